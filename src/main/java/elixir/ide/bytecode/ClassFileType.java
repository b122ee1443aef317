package elixir.ide.bytecode;

import elixir.ide.editor.SourceFileNode;
import elixir.project.DocumentType;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;

import java.io.File;

/**
 * toString returns "Class File", which is also the label shown for this type.
 */
public class ClassFileType implements DocumentType {
    public String toString() {
        return getExtension();
    }

    public String getExtension() {
        return "Class File";
    }

    public String getDescription() {
        return "class";
    }

    /**
     * Matches only names ending in ".class", case-sensitive.
     */
    public boolean accepts(String file) {
        return file.endsWith("." + getDescription());
    }

    public ExtendedNode resolveFile(ExtendedNode parent, File f) {
        return new SourceFileNode(parent, f);
    }

    public ViewComponent createDocument(String name) {
        return new ClassFileView(name, this);
    }

    public boolean isEditable() {
        return false;
    }
}
