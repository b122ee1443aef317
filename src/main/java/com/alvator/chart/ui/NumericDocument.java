package com.alvator.chart.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that accepts only numeric input
 */
public final class NumericDocument extends PlainDocument {
    /**
     * Validator to check the integer and decimal only entry in the text field
     */
    interface CharacterValidator {
        /**
         * Validate this offset, text and attribute set for the current element
         *
         * @param offset an integer
         * @param string a textual string
         * @param aset an attribute set
         * @exception BadLocationException buffer location error
         */
        public void validate(int offset, String string,
                        AttributeSet aset)
                throws BadLocationException;
    }
    
    /**
     * Character validator for integer numbers
     */
    private final class IntegerValidator implements CharacterValidator {
        public void validate(int offset, String text,
                        AttributeSet attr)
                throws BadLocationException {
            for(int i = 0; i < text.length(); i++) {
                if(!Character.isDigit(text.charAt(i))) {
                    // This unchecked exception leaves insertString before super.insertString, so
                    // none of the text is inserted.
                    throw new NumberFormatException();
                }
            }
        }
    }
    
    /**
     * Character validator for decimal point number
     */
    private final class DecimalValidator implements CharacterValidator {
        public void validate(int offset, String text,
                        AttributeSet attr)
                throws BadLocationException {
            for(int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                
                // Checks only the inserted characters, one by one, not the resulting document
                // text. Pasted text containing any other character is rejected as a whole.
                if(Character.isDigit(ch) || (ch == '.')) {
                } else {
                    throw new NumberFormatException();
                }
            }
        }
    }
    
    /**
     * Only these two values select a validator in the int constructor.
     */
    public static final int INTEGER = 0;
    public static final int DECIMAL = 2;
    
    CharacterValidator validator;
    
    /**
     * Default decimal point number
     */
    public NumericDocument() {
        validator = new DecimalValidator();
    }
    
    /**
     * Construct a document to hold input of the given number type
     *
     * @param numberType either decimal or integer
     */
    public NumericDocument(int numberType) {
        // numberType must be INTEGER or DECIMAL; any other value leaves validator null.
        if(numberType == DECIMAL) {
            validator = new DecimalValidator();
        } else if(numberType == INTEGER) {
            validator = new IntegerValidator();
        }
    }
    
    /**
     * Insert validated data into the document
     *
     * @param offset an integer
     * @param text a text string
     * @param attr an attribute set
     * @exception BadLocationException buffer location error
     */
    public void insertString(int offset, String text,
                    AttributeSet attr)
            throws BadLocationException {
        // Validation happens before insertion; an empty string has no characters to check and
        // always passes.
        validator.validate(offset, text, attr);
        super.insertString(offset, text, attr);
    }
}
