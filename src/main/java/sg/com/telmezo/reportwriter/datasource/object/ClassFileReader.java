/*
 * Reads a compiled Java class file and lists its public methods that return a value, as names plus
 * readable type strings. loadClassFile opens the file and hands the stream to parseClass, which
 * uses ClassFileParser for the class name and for each method's access flags, name and descriptor.
 * Descriptors are decoded by readType, readClassName and readArrayType, which all pull characters
 * from one SignatureReader and turn JVM type codes into Java names such as int or
 * java.lang.String. The result is a ClassInfo holding one MethodEntry per accepted method, with
 * the parameter list kept as its secondary name.
 */
package sg.com.telmezo.reportwriter.datasource.object;

import elixir.ide.bytecode.ClassFileParser;
import elixir.ide.bytecode.ClassFormatException;
import elixir.ide.bytecode.ClassParseException;
import elixir.util.ReaderGuard;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackReader;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.JOptionPane;

import sg.com.telmezo.reportwriter.ui.WindowManager;

final class ClassFileReader {

    public ClassFileReader() {
    }

    /**
     * Returns null when the file cannot be opened or parsed, after telling the user in an error
     * dialog, so callers must check for null; the stream is closed in every case.
     */
    public ClassInfo loadClassFile(String path) {
        ClassInfo info = null;
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(path);
               info = parseClass(fin);

        } catch(Exception ex) {
            JOptionPane.showMessageDialog(WindowManager.current().getMainFrame(),"Cannot import " + path,"alert",JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ignored) {
                }
            }
        }
        return info;
    }

    public ClassInfo parseClass(InputStream in) throws ClassFormatException {

        ClassFileParser parser = null;

        try {
            parser = new ClassFileParser(in);
            // readClassName stops at a ';', so one is appended here as its terminator; slashes in
            // the name then become dots.
            SignatureReader sigReader = new SignatureReader(parser.getConstant(parser.thisClass) + ";");
            String className = readClassName(sigReader);
            ClassInfo info = new ClassInfo(className);
            for (int i = 0, n = parser.getMethodCount(); i < n; i++)
                // only public methods are listed
                if ((parser.getMethodAccessFlags(i) & Modifier.PUBLIC) != 0)
                {
                   String name = parser.getMethodName(i);
                   String signature = parser.getMethodDescriptor(i);
                   // The descriptor splits at ')': the part before it holds '(' and the parameter
                   // codes, and the part from it on holds ')' and the return code.
                   int returnStart = signature.indexOf(")");
                   String args = "";
                   String rt   = signature.substring(returnStart,signature.length());

                   try {
                       // The leading '(' decodes to an empty string, and each type gets the
                       // separator left by the previous pass. For "(ILjava/lang/String;" the
                       // passes add "", "int," and "java.lang.String,", and the trailing comma is
                       // trimmed to "int,java.lang.String"; for "(" args stays empty and no trim
                       // happens because it does not end with ",".
                       sigReader = new SignatureReader(signature.substring(0, returnStart));
                       String sep = "";

                       for(; sigReader.hasMore(); sep = ","){
                           args += readType(sigReader) + sep;
                       }

                       if(args.endsWith(sep))
                           args = args.substring(0,args.length()-1);

                       // The ')' decodes to an empty string, so the loop keeps the last type read,
                       // which is the return type; void methods, constructors included, are
                       // dropped just below.
                       sigReader = new SignatureReader(rt);
                       String l = "";

                       for(; sigReader.hasMore();)
                           l = readType(sigReader);

                       if(l.equals("void"))
                           continue;
                       info.addMethod(name, l,args);
                   }
                   catch(Exception ex) {
                       // A method whose descriptor fails to decode is logged and skipped; the
                       // remaining methods are still read.
                       System.err.println("RiteRevenge getClass " + ex);
                       ex.printStackTrace(System.err);
                    }
                }
            return info;
        }
        catch (ClassParseException cpe) {
            // Parser and I/O failures reach the caller as ClassFormatException carrying the
            // original message text.
            throw new ClassFormatException(cpe.toString());
        }
        catch (IOException ioe) {
            throw new ClassFormatException(ioe.toString());
        }
    }

    /**
     * Reads characters up to the ';', consuming but not keeping it, then converts the
     * slash-separated name to dotted form; the text must contain a ';' because the loop has no
     * other exit.
     */
    private static String readClassName(SignatureReader r) throws IOException
    {
        StringBuffer buf = new StringBuffer();
        do
        {
            char c = r.readChar();
            if(c != ';')
                buf.append(c);
             else
                break;
        } while(true);
        for(int i = 0; i < buf.length(); i++)
            if(buf.charAt(i) == '/')
                buf.setCharAt(i, '.');

        return buf.toString();
    }



    /**
     * Called after readType has consumed the first '['. Each further character read adds one "[
     * ]", and the final non-'[' character adds one too, standing in for the consumed '[', before
     * it is pushed back for readType. Example: "[[I" reads '[' then 'I', builds "[ ][ ]" and
     * returns "int[ ][ ]".
     */
    private static String readArrayType(SignatureReader r)
        throws IOException
    {
        String arraysuffix = "";
        do
        {
            char c = r.readChar();
            arraysuffix += "[ ]";
            if(c == '[');
            else
                break;
        } while(true);
        r.unreadChar();
        String type = readType(r);
        return type + arraysuffix;
    }



    /**
     * Maps one JVM type code to its Java name; object types continue into readClassName and arrays
     * into readArrayType. Any other character, such as '(' or ')', is consumed and yields "",
     * which parseClass relies on to skip the descriptor delimiters.
     */
    private static String readType(SignatureReader r)
        throws IOException
    {
        char q = r.readChar();
        switch(q)
        {
        case 66: // 'B'
            return "byte";

        case 67: // 'C'
            return "char";

        case 68: // 'D'
            return "double";

        case 70: // 'F'
            return "float";

        case 73: // 'I'
            return "int";

        case 74: // 'J'
            return "long";

        case 76: // 'L'
            return readClassName(r);

        case 83: // 'S'
            return "short";

        case 86: // 'V'
            return "void";

        case 90: // 'Z'
            return "boolean";

        case 91: // '['
            return readArrayType(r);
        }
        return "";
    }

    /**
     * Forward-only cursor over a descriptor fragment. position counts consumed characters so
     * hasMore knows when the text is exhausted, and lastChar keeps the last read so one character
     * can be pushed back, the default capacity of a PushbackReader.
     */
    static class SignatureReader
    {

        String text;
        PushbackReader reader;
        int length;
        int position;
        int lastChar;

        public SignatureReader(String text)
        {
            reader = null;
            length = 0;
            position = 0;
            this.text = text;
            reader = new PushbackReader(new StringReader(this.text));
            length = this.text.length();
            position = 0;
        }

        public char readChar()
            throws IOException
        {
            // Checks through ReaderGuard that characters remain before reading.
            ReaderGuard.assertTrue(hasMore());
            position++;
            char c = (char)(lastChar = reader.read());
            return c;
        }

        public void unreadChar()
            throws IOException
        {
            reader.unread(lastChar);
            position--;
        }

        public boolean hasMore()
        {
            return position < length;
        }
    }

    /**
     * A decoded class: its dotted name and its method entries in the order parseClass added them.
     */
    final static class ClassInfo
    {

        Vector methods;
        String name;

        public void addMethod(String name, String returnType, String params)
        {
            methods.addElement(new MethodEntry(this, name, returnType, params));
        }

        /**
         * Copies the entries into a fresh array, so changes to the array do not reach the stored
         * list.
         */
        public MethodEntry[] getMethods()
        {
            MethodEntry res[] = new MethodEntry[methods.size()];
            for(int i = 0; i < res.length; i++)
                res[i] = (MethodEntry)methods.elementAt(i);

            return res;
        }

        public String getName()
        {
            return name;
        }

        public ClassInfo(String name)
        {
            methods = new Vector();
            this.name = name;
        }
    }

    /**
     * One decoded method; secondaryName carries the parameter type list, which is empty for
     * no-argument methods or when the three-argument constructor is used.
     */
    static class MethodEntry
    {
        ClassInfo owner;
        String name ="";
        String returnType ="";
        String secondaryName ="";

        public String getName()
        {
            return name;
        }

        public String getSecondaryName()
        {
            return secondaryName;
        }

        public String getReturnType()
        {
            return returnType;
        }

        /**
         * Column 1 yields the return type; every other column index yields the method name.
         */
        public Object valueAt(int column)
        {
            if(column == 1)
                return returnType;
            else
                return name;
        }

        public MethodEntry(ClassInfo owner, String name, String label)
        {
            this.owner = owner;
            this.name = name;
            returnType = label;
        }

        public MethodEntry(ClassInfo owner, String name, String label, String param)
        {
            this.owner = owner;
            this.name = name;
            returnType = label;
            secondaryName = param;
        }
    }

}
