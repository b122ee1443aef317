package com.alvator.report.datasource.xml2;

import java.util.ArrayList;
import java.util.List;

/**
 * A PlaceholderResolver replaces strings of the form <code>${name=default}</code>
 * with the value found for the name by the Lookup passed in on the
 * constructor.
 */
public class PlaceholderResolver {

    private Lookup lookup;

    public interface Lookup {

        public String lookup(String name);
    }

    /**
     * Create a PlaceholderResolver that resolves placeholders
     * in strings passed to the <code>resolve</code> method.  Placeholder names
     * will be looked up using the supplied lookup.
     */
    public PlaceholderResolver(Lookup lookup) {
        this.lookup = lookup;
    }

    /**
     * Replace placeholders in input with values looked up via the
     * <code>lookup</code> method.
     * @param input a string
     * @return a string with any placeholders replaced.
     */
    public String resolve(String input) {
        // Quick exit when there is no '$'. A null input throws.
        if (input.indexOf('$') < 0) {
            return input;
        }
        String parts[] = splitPlaceholders(input);
        // Text with '$' but no ${...} comes back unchanged.
        if (parts.length == 0) {
            return input;
        }
        return replacePlaceholders(input, parts);
    }

    private String lookupValue(String input) {
        return lookup.lookup(input);
    }

    /**
     * Returns each whole placeholder with its delimiters, e.g. "a${x=1}b" gives ["${x=1}"]. A
     * backslash skips the next character, so "\${x}" is not collected. A '$' not followed by '{'
     * is passed over.
     */
    private String[] splitPlaceholders(String input) {
        // Scan the characters for ${...} placeholders.
        com.alvator.util.StringCursor is = new com.alvator.util.StringCursor(input);
        List parts = new ArrayList();
        while (true) {
            char c = is.peekChar();
            // The scanner is read until it reports '\0'.
            if (c == '\0') {
                break;
            }
            if (c == '\\') {
                // escaped char
                is.advance();
                is.advance();
                continue;

            }
            if (c == '$') {
                is.advance();
                char next = is.peekChar();
                if (next == '{') {
                    is.advance();
                    // This looks like a substitution

                    int start = is.getPosition();

                    // Loop until the next '}', skipping escaped chars as we go
                    while (is.peekChar() != '}' && is.peekChar() != '\0') {
                        if (is.peekChar() == '\\') {
                            is.advance();
                        }
                        is.advance();
                    }
                    if (is.peekChar() == '\0') {
                        break;
                    }
                    // start-2 steps back over "${" and position()+1 takes in the closing '}'. The
                    // '}' itself is consumed on the next outer pass.
                    parts.add(input.substring(start-2, is.getPosition() + 1));
                }
            }
            else {
                is.advance();
            }
        }

        String[] result = new String[parts.size()];
        parts.toArray(result);
        return result;
    }

    private String replacePlaceholders(String input, String[] parts) {
        String tempInput = input;
        for (int i = 0; i < parts.length; i++) {
            // Strips "${" and "}" to get the lookup text, e.g. "${x=1}" becomes "x=1". A null
            // result leaves that placeholder text in place.
            String value = lookupValue(parts[i].substring(2, parts[i].length() - 1));
            if (value != null) {
                tempInput = com.alvator.util.Strings.replace(tempInput, parts[i], value);
            }
        }

        return tempInput;
    }
}
