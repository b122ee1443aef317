package elixir.ide.editor;

import javax.swing.text.AbstractDocument;
import javax.swing.text.StringContent;

public class EditorDocument extends TokenDocument {

    /**
     * Field initializers run only after super(data) returns, so this is still null if the
     * superclass constructor calls getTokenizer.
     */
    private Tokenizer delegate = new TokenDocument.NullTokenizer(); 

    /**
     * Constructs a new editor model.
     */
    public EditorDocument() {
        this(new StringContent());
    }

    /**
     * Constructs a new editor model. This instance will use
     * the specified storage mechanism.
     *
     * @param data   The storage mechanism to use for content operations
     */
    protected EditorDocument(AbstractDocument.Content data) {
        super(data);
    }

    /**
     * Returns a tokenizer for this document.
     * @return a tokenizer
     */
    public Tokenizer getTokenizer() {
        // Covers that window during construction by creating the default tokenizer on first use.
        if (delegate == null) {
            delegate = new TokenDocument.NullTokenizer();
        }
        return delegate;
    }
    
}
