/*
 * Writes a one-entry jar with JarWriter and reads it back through java.util.jar. It checks that
 * the entry's bytes come back unchanged and that the manifest holds that entry's SHA-1 and MD5
 * digests in Base64.
 */
package elixir.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarWriterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void jarIsReadBackWithItsDataAndManifestDigests() throws Exception {
        File jar = tmp.newFile("t.jar");
        byte[] data = "report body\n".getBytes("UTF-8");
        JarWriter w = new JarWriter(jar.getPath(), true);
        // Only the main manifest section is given here, so the per-entry section with the digests
        // read below must be added by the writer.
        w.addEntry("Manifest-Version: 1.0\r\n\r\n");
        // The name has backslashes and a leading separator, yet it is looked up below as
        // dir/a.txt, so the writer must turn it into a relative jar path.
        w.addData(data, "\\dir\\a.txt");
        w.finish();

        try (JarFile jf = new JarFile(jar)) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            try (InputStream in = jf.getInputStream(jf.getEntry("dir/a.txt"))) {
                for (int b; (b = in.read()) != -1; ) read.write(b);
            }
            assertArrayEquals(data, read.toByteArray());

            Attributes a = jf.getManifest().getAttributes("dir/a.txt");
            java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
            // Both digests are compared as standard Base64 of the raw digest bytes, the form jar
            // manifests use.
            assertEquals(b64.encodeToString(MessageDigest.getInstance("SHA-1").digest(data)), a.getValue("SHA-Digest"));
            assertEquals(b64.encodeToString(MessageDigest.getInstance("MD5").digest(data)), a.getValue("MD5-Digest"));
        }
    }
}
