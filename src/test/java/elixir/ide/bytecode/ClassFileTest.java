/*
 * Reads classes compiled by this build from the test JVM's class path with ClassFileView and
 * checks the parsed model: the super class, methods found by name and descriptor, constant-pool
 * rows, disassembled code and the last attribute. A second test disassembles the lambda factory
 * below to check that decoding steps over an invokedynamic correctly. A third test renames a
 * class, its eligible methods and its fields through NameMapping and writes the class with
 * ClassGenerator. It then parses the bytes back and defines them in a fresh ClassLoader, so the
 * JVM itself must accept the output.
 */
package elixir.ide.bytecode;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ClassFileTest {

    /**
     * Opens the named class on the running JVM's own class path, so the bytes parsed are the ones
     * this build produced.
     */
    static ClassInfo readOwn(String className) throws Exception {
        return ClassFileView.read(new ClassPath(System.getProperty("java.class.path")).openStream(className));
    }

    @Test
    public void readsThisBuildsClassFile() throws Exception {
        ClassInfo ci = readOwn("elixir.ide.bytecode.ClassPath");
        assertEquals("java/lang/Object", ci.getSuperName());
        MethodNode open = ci.findMethod("openStream", "(Ljava/lang/String;)Ljava/io/DataInputStream;");
        assertNotNull(open);

        ConstantPoolModel model = new ConstantPoolModel(ci.getConstantPool());
        boolean found = false;
        // The match needs a row whose type column reads Utf8 and whose value column shows the
        // string with its quotes.
        for (int row = 1; row < model.getRowCount(); row++)
            found |= "\"Could not locate \"".equals(model.getValueAt(row, 2)) && "Utf8".equals(model.getValueAt(row, 1));
        assertTrue(found);

        CodeAttribute code = (CodeAttribute) open.getAttribute("Code");
        String text = new ByteCodeViewer(ci.getConstantPool(), code.getCode()).getText();
        // The expected opening, null stored into local 2, depends on how openStream's body
        // compiles, so a change to that method can break this check.
        assertTrue(text, text.startsWith("0: aconst_null\n1: astore_2\n"));
        assertTrue(text, text.contains(": invokevirtual #"));
        // Resolved method references are printed after the pool index as owner.name followed by
        // the descriptor.
        assertTrue(text, text.contains(" java/lang/String.replace (CC)Ljava/lang/String;\n"));
        assertTrue(text, text.contains(": new #"));
        assertTrue(text.trim().endsWith("athrow"));
        // The nested source classes are listed by the parsed InnerClasses attribute.
        RawAttribute[] attrs = ci.getAttributes();
        assertTrue(attrs[attrs.length - 1] instanceof InnerClassesAttribute);
    }

    /**
     * The body compiles to an invokedynamic at offset 0, which takes five bytes with its opcode,
     * so areturn must appear at offset 5.
     */
    static Runnable lambda() {
        return () -> { };
    }

    /** A lambda's invokedynamic has four operand bytes, so the instruction after it is read whole. */
    @Test
    public void showsTheCodeAfterAnInvokedynamic() throws Exception {
        ClassInfo ci = readOwn("elixir.ide.bytecode.ClassFileTest");
        CodeAttribute code = (CodeAttribute) ci.findMethod("lambda", "()Ljava/lang/Runnable;").getAttribute("Code");
        String text = new ByteCodeViewer(ci.getConstantPool(), code.getCode()).getText();
        assertTrue(text, text.endsWith("5: areturn\n"));
    }

    @Test
    public void writesRenamedClassThatLoads() throws Exception {
        ClassInfo ci = readOwn("elixir.ide.bytecode.ClassPath");
        ci.setProjectMember(true);
        AccessRules rules = new AccessRules();
        rules.setClassLevel(5);
        rules.setMethodLevel(15);
        rules.setFieldLevel(15);
        NameMapping names = new NameMapping(rules);
        names.visit(ci);
        MethodNode[] methods = ci.getMethods();
        // Only eligible methods are renamed, and the checks below show that openStream becomes x0
        // while the constructor keeps <init>.
        for (int i = 0; i < methods.length; i++)
            if (methods[i].isEligible())
                names.visit(methods[i]);
        FieldInfo[] fields = ci.getFields();
        for (int i = 0; i < fields.length; i++)
            names.visit(fields[i]);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ClassGenerator(ci, 52).write(out);
        final byte[] bytes = out.toByteArray();

        // Parsing the written bytes with the same reader shows that the renaming took effect in
        // the class name, the method and the first field.
        ClassInfo back = ClassFileView.read(new ByteArrayInputStream(bytes));
        assertEquals("elixir/ide/bytecode/X0", back.getClassName());
        assertNotNull(back.findMethod("x0", "(Ljava/lang/String;)Ljava/io/DataInputStream;"));
        assertNotNull(back.findMethod("<init>", "(Ljava/lang/String;)V"));
        assertEquals("x0", back.getFields()[0].getName());
        // The JVM accepts the written file.
        Class c = new ClassLoader(getClass().getClassLoader()) {
            Class load() {
                // The binary name must agree with the renamed internal name
                // elixir/ide/bytecode/X0, or defineClass throws NoClassDefFoundError.
                return defineClass("elixir.ide.bytecode.X0", bytes, 0, bytes.length);
            }
        }.load();
        assertNotNull(c.getDeclaredMethod("x0", new Class[] { String.class }));
    }
}
