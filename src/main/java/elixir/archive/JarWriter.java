package elixir.archive;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * low level class to construct jar files.
 */
public class JarWriter {
    /**
     * The file, buffer and zip streams are opened here and closed only by finish; the jar is
     * incomplete until finish runs.
     */
    FileOutputStream file;
    BufferedOutputStream buffer;
    ZipOutputStream zip;
    /**
     * Manifest text in the order it was added: plain lines from addEntry and, when digests are on,
     * one section per stored file. It is written out only in finish.
     */
    Vector entries = new Vector();
    boolean writeDigests;

    private static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";
    /**
     * Manifest lines end with CR LF.
     */
    private static final String LINE_END = "\r\n";
    
    /**
     * constructor.
     * @param path name of the file to create.
     * @param enableSignatures true if digests are to be written to the manifest.
     */
    public JarWriter( String path, boolean enableSignatures )
        throws IOException {
        file = new FileOutputStream( path );
        buffer = new BufferedOutputStream( file );
        zip = new ZipOutputStream( buffer );
        writeDigests = enableSignatures;
    }

    /**
     * add a line to the manifest.
     */
    public void addEntry( String line ) {
        // The line is written verbatim, so the caller supplies its own LINE_END. Lines land in the
        // manifest in call order, mixed with the digest sections of files added in between.
        entries.addElement( new Entry( line ) );
    }
    
    /**
     * add a file to the jar.
     * @param pathname the path for both the name in the jar and the file.
     */
    public void addFile( String pathname ) throws IOException {
        addFile( pathname, pathname );
    }

    /**
     * add a file to the jar.
     * @param path name of the file.
     * @param listname name in the jar.
     */
    public void addFile( String path, String listname )
        throws IOException {
        // The whole file is read into memory so the same bytes feed both the entry and its
        // digests.
        FileInputStream in = new FileInputStream( path );
        byte[] data;
        try {
            data = readStream( in );
        }
        finally {
            in.close();
        }
        writeEntry( listname, data );
        if( writeDigests )
            entries.addElement( new DigestEntry( listname, data ) );
    }
    
    /**
     * add the data as jar entry with the given name. 
     */
    public void addData( byte[] data, String listname )
      throws IOException {
        writeEntry( listname, data );
        if( writeDigests )
            entries.addElement( new DigestEntry( listname, data ) );
    }

    /**
     * complete the jar and save.
     */
    public void finish() throws IOException {
        // write the manifest from the collected entries.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // This local buffer hides the field of the same name, hence this.buffer below.
        DataOutputStream fileB = new DataOutputStream( buffer );
        for( int i = 0, n = entries.size(); i < n; ++i )
            ((Entry)entries.elementAt( i )).write( fileB );
        fileB.flush();
        // The manifest goes in last, after every file, because digest sections are gathered while
        // files are added.
        writeEntry( MANIFEST_PATH, buffer.toByteArray() );
        // Order matters: zip.finish writes the central directory into the buffer, the flush pushes
        // it to the file, and only then is the file closed. Closing the file alone would leave
        // buffered bytes unwritten.
        zip.finish();
        this.buffer.flush();
        file.close();
    }
    
    /////////////////////////////////////////////////////////////////////
    //  PRIVATE
    /////////////////////////////////////////////////////////////////////
    
    /**
     * writes the data as a new entry with the name. This handles the crc
     * computation and standard zip stuff.
     */
    private void writeEntry( String listname, byte[] data )
      throws IOException {
        // fix the name.
        String entryname = listname.replace( '\\', '/' );
        // Backslashes become slashes and one leading slash is dropped, so \dir\a.txt is stored as
        // dir/a.txt. An empty name throws at charAt(0).
        if( entryname.charAt( 0 ) == '/' )
            entryname = entryname.substring( 1 );

        // setup
        ZipEntry entry = new ZipEntry( entryname );
        // The CRC is computed over the full data and stored on the entry before the entry is
        // opened.
        CRC32 crc = new CRC32();
        crc.update( data );
        entry.setCrc( crc.getValue() );

        // write it
        zip.putNextEntry( entry );
        zip.write( data, 0, data.length );
        zip.closeEntry();
    }

    /**
     * reads until EOF.
     */
    private byte[] readStream( FileInputStream file )
      throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[ 1024 ];
        int n;
        // Reads in 1 KB blocks until read returns -1 or 0.
        while( (n = file.read( data )) > 0 )
            buffer.write( data, 0, n );
        return buffer.toByteArray();
    }

    static class DigestEntry extends Entry {
        private String name;
        private String sha1;
        private String md5;

        public DigestEntry( String what, byte[] data ) {
            // fix the name 
            name = what.replace( '\\', '/' );
            // Same normalisation as writeEntry, so the Name line matches the stored entry name.
            if( name.charAt( 0 ) == '/' )
                name = name.substring( 1 );

            sha1 = computeDigest( "SHA-1", data );
            md5 = computeDigest( "MD5", data );

            StringBuffer lines = new StringBuffer();
            lines.append( "Name: " );
            lines.append( name );
            lines.append( LINE_END );
            lines.append( "Digest-Algorithms: " );
            // An algorithm that is unavailable is left out of both the algorithm list and the
            // digest lines. Each list item keeps a trailing space.
            if( sha1 != null )
                lines.append( "SHA " );
            if( md5 != null )
                lines.append( "MD5 " );
            lines.append( LINE_END );
            if( sha1 != null ) {
                lines.append( "SHA-Digest: " );
                lines.append( sha1 );
                lines.append( LINE_END );
            }
            if( md5 != null ) {
                lines.append( "MD5-Digest: " );
                lines.append( md5 );
                lines.append( LINE_END );
            }
            // The blank line ends this manifest section.
            lines.append( LINE_END );
            content = lines.toString();
        }

        private String computeDigest( String scheme, byte[] data ) {
            try {
                MessageDigest md = MessageDigest.getInstance( scheme );
                md.update( data );
                byte[] hash = md.digest();
                // A 20-byte SHA-1 hash becomes 28 Base64 characters and a 16-byte MD5 hash 24. The
                // hibyte 0 constructor maps each byte to one char.
                return new String( Base64.encode( hash ), 0 );
            }
            catch( NoSuchAlgorithmException e ) {
                return null;
            }
        }
    }

    /**
     * no frills helper class holding text to be written into the manifest.
     */
    static class Entry {
        protected String content;
        
        public Entry( String line ) {
            content = line;
        }

        protected Entry() {
        }
        
        public void write( DataOutputStream to )
          throws IOException {
            // writeBytes writes one byte per char, its low eight bits.
            to.writeBytes( content );
        }
    }
}
