/*
 * Decides whether a class, field or method may be renamed by testing the node's JVM access flags
 * against a per-kind mask of allowed levels, which the three setters replace. Package folders are
 * never accepted.
 */
package elixir.ide.bytecode;

/**
 Defines the rules by which elements of a class file may be
 renamed. Each level is a bit mask: 1 public, 2 protected,
 4 package, 8 private.
 */
public class AccessRules implements AccessFlags {
    /**
     * Defaults: classes at 4, package only; methods and fields at 12, package and private.
     */
    private int classLevel = 4;
    private int methodLevel = 12;
    private int fieldLevel = 12;

    public void setClassLevel(int level) {
        classLevel = level;
    }

    public void setMethodLevel(int level) {
        methodLevel = level;
    }

    public void setFieldLevel(int level) {
        fieldLevel = level;
    }

    public boolean accepts(FolderNode node) {
        return false;
    }

    /**
     * Classes are only split into public and not public, and a class that is not public is checked
     * against the package bit.
     */
    public boolean accepts(ClassInfo node) {
        int access = node.getAccessFlags();
        if (hasFlag(access, 1)) {
            return hasFlag(classLevel, 1);
        } else {
            return hasFlag(classLevel, 4);
        }
    }

    /**
     * JVM flag 1 maps to level 1, flag 4 (protected) to level 2 and flag 2 (private) to level 8,
     * and no flag falls to the package bit; e.g. a private field with flags 0x0002 and the default
     * level 12 gives 12 & 8 != 0, so it is accepted.
     */
    public boolean accepts(FieldInfo node) {
        int access = node.getAccessFlags();
        if (hasFlag(access, 1)) {
            return hasFlag(fieldLevel, 1);
        } else if (hasFlag(access, 4)) {
            return hasFlag(fieldLevel, 2);
        } else if (hasFlag(access, 2)) {
            return hasFlag(fieldLevel, 8);
        } else {
            return hasFlag(fieldLevel, 4);
        }
    }

    public boolean accepts(MethodNode node) {
        int access = node.getAccessFlags();
        if (hasFlag(access, 1)) {
            return hasFlag(methodLevel, 1);
        } else if (hasFlag(access, 4)) {
            return hasFlag(methodLevel, 2);
        } else if (hasFlag(access, 2)) {
            return hasFlag(methodLevel, 8);
        } else {
            return hasFlag(methodLevel, 4);
        }
    }

    private boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }
}
