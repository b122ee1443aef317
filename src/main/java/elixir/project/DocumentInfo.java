/*
 * Read-only description of a document: its title, path and kind.
 */
package elixir.project;

public interface DocumentInfo {

    String getTitle();

    String getPath();

    String getKind();
}
