/*
 * Assigns stable replacement names to classes, methods and fields as a visitor walks the tree,
 * keeping every assignment and three name counters in one string table that can be saved to and
 * loaded from key=value text. Each visit skips items the access policy rejects, reuses a name
 * already stored under that item's key, and otherwise takes the next counter value, applies it and
 * records it. Loading before the visits lets a saved table, counters included, carry names and
 * numbering over.
 */
package elixir.ide.bytecode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class NameMapping implements Visitor {

    /**
     * Keys are prefixed by kind: "V " for counters, "C " for classes, "M " for methods, "F " for
     * fields.
     */
    protected Hashtable map = new Hashtable();

    protected AccessRules policy;

    public static final String classCountKey = "ClassCount";
    public static final String methodCountKey = "MethodCount";
    public static final String fieldCountKey = "FieldCount";

    public NameMapping(AccessRules policy) {
        // Counters start at 0; a loaded file holding the same keys replaces them.
        setVariable(classCountKey, "0");
        setVariable(methodCountKey, "0");
        setVariable(fieldCountKey, "0");

        this.policy = policy;
    }

    /**
     * An IOException ends reading silently and keeps what was read so far; blank lines and lines
     * starting with '#' after trimming are skipped.
     */
    public void load(BufferedReader in) {
        while (true) {
            String line;
            try {
                line = in.readLine();
            } catch (IOException e) {
                break;
            }
            if (line == null)
                break;

            line = line.trim();
            if (line.length() <= 0) // line was empty
                continue;
            if (line.charAt(0) == '#') // line was comment
                continue;

            parseLine(line);
        }
    }

    public void save(BufferedWriter out) throws IOException {
        // Hashtable enumeration order is unspecified, so entries come out in no fixed order;
        // counters are saved along with the names.
        Enumeration enumeration = map.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            String value = (String) map.get(key);
            out.write(key);
            out.write("=");
            out.write(value);
            out.newLine();
        }
    }

    private void parseLine(String line) {
        // Find the '=' sign
        int eqPos = line.indexOf('=');
        if (eqPos < 0) // catches -1
            return; // No '=' sign found

        // Splits at the first '=', so a value may itself hold '='; a repeated key keeps the last
        // value read.
        String key = line.substring(0, eqPos).trim();
        String value = line.substring(eqPos + 1).trim();
        map.put(key, value);
    }

    /**
     * Folders get no new names.
     */
    public void visit(FolderNode folder) {}

    public void visit(ClassInfo classInfo) {
        if (!policy.accepts(classInfo))
            return;

        String key = classKey(classInfo);
        String newName = (String) map.get(key);

        if (newName != null)
            classInfo.setSimpleName(newName);
        else {
            newName = newClassName(classInfo);
            classInfo.setSimpleName(newName);
            map.put(key, newName);
        }
    }

    public void visit(MethodNode method) {
        if (!policy.accepts(method))
            return;

        String key = methodKey(method);
        String newName = (String) map.get(key);

        if (newName != null)
            method.setNewName(newName);
        else {
            newName = newMethodName(method);
            method.setNewName(newName);
            map.put(key, newName);
        }
    }

    public void visit(FieldInfo field) {
        if (!policy.accepts(field))
            return;

        String key = fieldKey(field);
        String newName = (String) map.get(key);

        if (newName != null)
            field.setNewName(newName);
        else {
            newName = newFieldName(field);
            field.setNewName(newName);
            map.put(key, newName);
        }
    }

    protected String getVariable(String key) {
        // Upper-cases the name, so classCountKey is stored as "V CLASSCOUNT".
        key = "V " + key.toUpperCase();
        return (String) map.get(key);
    }

    protected void setVariable(String key, String value) {
        key = "V " + key.toUpperCase();
        map.put(key, value);
    }

    protected String classKey(ClassInfo classInfo) {
        return "C " + classInfo.getClassName();
    }

    protected String newClassName(ClassInfo classInfo) {
        // With the counter at 0 this returns "X0" and leaves the counter at "1".
        String countStr = getVariable(classCountKey);
        int count = (new Integer(countStr)).intValue(); // would be nice to catch a (numberFormatException)
        setVariable(classCountKey, Integer.toString(count + 1));
        return "X" + count;
    }

    protected String methodKey(MethodNode method) {
        // Includes owner class and descriptor, so overloads and same-named methods in other
        // classes get separate entries.
        return "M "
            + method.getOwnerClass().getClassName()
            + " "
            + method.getName()
            + " "
            + method.getDescriptor();
    }

    protected String newMethodName(MethodNode method) {
        String countStr = getVariable(methodCountKey);
        int count = (new Integer(countStr)).intValue(); // would be nice to catch a (numberFormatException)
        setVariable(methodCountKey, Integer.toString(count + 1));
        // Methods and fields use separate counters but the same lowercase prefix, so a method and
        // a field can both be named x0.
        return "x" + count;
    }

    protected String fieldKey(FieldInfo field) {
        return "F "
            + field.getOwnerClass().getClassName()
            + " "
            + field.getName()
            + " "
            + field.getDescriptor();
    }

    protected String newFieldName(FieldInfo field) {
        String countStr = getVariable(fieldCountKey);
        int count = (new Integer(countStr)).intValue(); // would be nice to catch a (numberFormatException)
        setVariable(fieldCountKey, Integer.toString(count + 1));
        return "x" + count;
    }
}
