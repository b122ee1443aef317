package elixir.ide.bytecode;

/**
 Defines a set of callback methods for a traversal
 of a class file tree structure.
 */
public interface Visitor {
    /**
     * Visits a package folder node.
     */
    void visit(FolderNode node);

    /**
     * Visits a ClassInfo node.
     */
    void visit(ClassInfo node);

    /**
     * Visits a FieldInfo node.
     */
    void visit(FieldInfo node);

    /**
     * Visits a MethodNode node.
     */
    void visit(MethodNode node);
}
