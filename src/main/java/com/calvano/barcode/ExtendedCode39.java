/*
 * Rewrites input text so that characters outside the basic Code 39 set become two-character
 * sequences before encoding, and supplies the Code 39 symbol table used to draw them. prepareData
 * walks the input one character at a time, searches extendedTable linearly for an exact match, and
 * appends either the replacement or the character itself. The table is static, so every instance
 * and the 2:1 subclass share it; that subclass changes only symbolTable. toDisplayText returns its
 * argument unchanged.
 */
package com.calvano.barcode;

import java.io.Serializable;

/**
 * An implementation of the extended Code 39 symbology.
 *
 */
public class ExtendedCode39 extends BaseCode39 implements Serializable {
	/**
	 * Each entry pairs one character with its replacement text, and the first matching entry wins.
	 * Characters with no entry, such as space, digits and uppercase letters, are copied as they
	 * are. For example, 'a' (97) maps to "+A", so "ab" becomes "+A+B".
	 */
	private static CharMapping[] extendedTable = {
		new CharMapping((char) 0, "%U"),
		new CharMapping((char) 1, "$A"),
		new CharMapping((char) 2, "$B"),
		new CharMapping((char) 3, "$C"),
		new CharMapping((char) 4, "$D"),
		new CharMapping((char) 5, "$E"),
		new CharMapping((char) 6, "$F"),
		new CharMapping((char) 7, "$G"),
		new CharMapping((char) 8, "$H"),
		new CharMapping((char) 9, "$I"),
		new CharMapping((char) 10, "$J"),
		new CharMapping((char) 11, "$K"),
		new CharMapping((char) 12, "$L"),
		new CharMapping((char) 13, "$M"),
		new CharMapping((char) 14, "$N"),
		new CharMapping((char) 15, "$O"),
		new CharMapping((char) 16, "$P"),
		new CharMapping((char) 17, "$Q"),
		new CharMapping((char) 18, "$R"),
		new CharMapping((char) 19, "$S"),
		new CharMapping((char) 20, "$T"),
		new CharMapping((char) 21, "$U"),
		new CharMapping((char) 22, "$V"),
		new CharMapping((char) 23, "$W"),
		new CharMapping((char) 24, "$X"),
		new CharMapping((char) 25, "$Y"),
		new CharMapping((char) 26, "$Z"),
		new CharMapping((char) 27, "%A"),
		new CharMapping((char) 28, "%B"),
		new CharMapping((char) 29, "%C"),
		new CharMapping((char) 30, "%D"),
		new CharMapping((char) 31, "%E"),
		new CharMapping((char) 33, "/A"),
		new CharMapping((char) 34, "/B"),
		new CharMapping((char) 35, "/C"),
		new CharMapping((char) 36, "/D"),
		new CharMapping((char) 37, "/E"),
		new CharMapping((char) 38, "/F"),
		new CharMapping((char) 39, "/G"),
		new CharMapping((char) 40, "/H"),
		new CharMapping((char) 41, "/I"),
		new CharMapping((char) 42, "/J"),
		new CharMapping((char) 43, "/K"),
		new CharMapping((char) 44, "/L"),
		new CharMapping((char) 45, "-"),
		new CharMapping((char) 46, "."),
		new CharMapping((char) 47, "/O"),
		new CharMapping((char) 58, "/Z"),
		new CharMapping((char) 59, "%F"),
		new CharMapping((char) 60, "%G"),
		new CharMapping((char) 61, "%H"),
		new CharMapping((char) 62, "%I"),
		new CharMapping((char) 63, "%J"),
		new CharMapping((char) 64, "%V"),
		new CharMapping((char) 91, "%K"),
		new CharMapping((char) 92, "%L"),
		new CharMapping((char) 93, "%M"),
		new CharMapping((char) 94, "%N"),
		new CharMapping((char) 95, "%O"),
		new CharMapping((char) 96, "%W"),
		new CharMapping((char) 97, "+A"),
		new CharMapping((char) 98, "+B"),
		new CharMapping((char) 99, "+C"),
		new CharMapping((char) 100, "+D"),
		new CharMapping((char) 101, "+E"),
		new CharMapping((char) 102, "+F"),
		new CharMapping((char) 103, "+G"),
		new CharMapping((char) 104, "+H"),
		new CharMapping((char) 105, "+I"),
		new CharMapping((char) 106, "+J"),
		new CharMapping((char) 107, "+K"),
		new CharMapping((char) 108, "+L"),
		new CharMapping((char) 109, "+M"),
		new CharMapping((char) 110, "+N"),
		new CharMapping((char) 111, "+O"),
		new CharMapping((char) 112, "+P"),
		new CharMapping((char) 113, "+Q"),
		new CharMapping((char) 114, "+R"),
		new CharMapping((char) 115, "+S"),
		new CharMapping((char) 116, "+T"),
		new CharMapping((char) 117, "+U"),
		new CharMapping((char) 118, "+V"),
		new CharMapping((char) 119, "+W"),
		new CharMapping((char) 120, "+X"),
		new CharMapping((char) 121, "+Y"),
		new CharMapping((char) 122, "+Z"),
		new CharMapping((char) 123, "%P"),
		new CharMapping((char) 124, "%Q"),
		new CharMapping((char) 125, "%R"),
		new CharMapping((char) 126, "%S"),
		new CharMapping((char) 127, "%T")
	};

	/**
	 * Returns the inherited code39Symbols table; ExtendedCode39_2to1 overrides this to use the 2:1
	 * table while reusing prepareData unchanged.
	 */
	protected Symbol[] symbolTable() {
		return code39Symbols;
	}

	/**
	 * Each input character adds one or two characters, so the output is between n and 2n
	 * characters long. An empty string returns an empty string, and null data throws
	 * NullPointerException at data.length().
	 */
	protected String prepareData(String data) {
		String newData = "";

		for (int i = 0, n = data.length(); i < n; i++) {
			// If this character is in the table then replace it with the correct replacement.
			char thisChar = data.charAt(i);
			// Records whether the inner search matched, so that an unmatched character is appended
			// exactly once after the search.
			boolean found = false;

			for (int j = 0; j < extendedTable.length; j++) {
				if (thisChar == extendedTable[j].character) {
					newData += extendedTable[j].replacement;
					found = true;
					// Stopping at the first match ensures a character never receives two
					// replacements.
					break;
				}
			}

			// Any char absent from the table, including every char above 127, passes through
			// unchanged.
			if (!found) {
				newData += thisChar;
			}
		}

		return newData;
	}

	protected String toDisplayText(String barcodeText) {
		return barcodeText;
	}

	/**
	 * Holds one table entry; prepareData reads its two fields directly rather than through
	 * accessors.
	 */
	private static class CharMapping {
		public CharMapping(char character, String replacement) {
			this.character = character;
			this.replacement = replacement;
		}

		char character;
		String replacement;
	}

}
