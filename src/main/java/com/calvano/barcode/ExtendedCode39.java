package com.calvano.barcode;

import java.io.Serializable;

/**
 * An implementation of the extended Code 39 symbology.
 *
 */
public class ExtendedCode39 extends BaseCode39 implements Serializable {
	private static CharMapping[] extendedTable = {
		new CharMapping((char) 0, ""),
		new CharMapping((char) 1, ""),
		new CharMapping((char) 2, ""),
		new CharMapping((char) 3, ""),
		new CharMapping((char) 4, ""),
		new CharMapping((char) 5, ""),
		new CharMapping((char) 6, ""),
		new CharMapping((char) 7, ""),
		new CharMapping((char) 8, ""),
		new CharMapping((char) 9, ""),
		new CharMapping((char) 10, ""),
		new CharMapping((char) 11, ""),
		new CharMapping((char) 12, ""),
		new CharMapping((char) 13, ""),
		new CharMapping((char) 14, ""),
		new CharMapping((char) 15, ""),
		new CharMapping((char) 16, ""),
		new CharMapping((char) 17, ""),
		new CharMapping((char) 18, ""),
		new CharMapping((char) 19, ""),
		new CharMapping((char) 20, ""),
		new CharMapping((char) 21, ""),
		new CharMapping((char) 22, ""),
		new CharMapping((char) 23, ""),
		new CharMapping((char) 24, ""),
		new CharMapping((char) 25, ""),
		new CharMapping((char) 26, ""),
		new CharMapping((char) 27, ""),
		new CharMapping((char) 28, ""),
		new CharMapping((char) 29, ""),
		new CharMapping((char) 30, ""),
		new CharMapping((char) 31, ""),
		new CharMapping((char) 33, ""),
		new CharMapping((char) 34, ""),
		new CharMapping((char) 35, ""),
		new CharMapping((char) 36, ""),
		new CharMapping((char) 37, ""),
		new CharMapping((char) 38, ""),
		new CharMapping((char) 39, ""),
		new CharMapping((char) 40, ""),
		new CharMapping((char) 41, ""),
		new CharMapping((char) 42, ""),
		new CharMapping((char) 43, ""),
		new CharMapping((char) 44, ""),
		new CharMapping((char) 45, ""),
		new CharMapping((char) 46, ""),
		new CharMapping((char) 47, ""),
		new CharMapping((char) 58, ""),
		new CharMapping((char) 59, ""),
		new CharMapping((char) 60, ""),
		new CharMapping((char) 61, ""),
		new CharMapping((char) 62, ""),
		new CharMapping((char) 63, ""),
		new CharMapping((char) 64, ""),
		new CharMapping((char) 91, ""),
		new CharMapping((char) 92, ""),
		new CharMapping((char) 93, ""),
		new CharMapping((char) 94, ""),
		new CharMapping((char) 95, ""),
		new CharMapping((char) 96, ""),
		new CharMapping((char) 97, ""),
		new CharMapping((char) 98, ""),
		new CharMapping((char) 99, ""),
		new CharMapping((char) 100, ""),
		new CharMapping((char) 101, ""),
		new CharMapping((char) 102, ""),
		new CharMapping((char) 103, ""),
		new CharMapping((char) 104, ""),
		new CharMapping((char) 105, ""),
		new CharMapping((char) 106, ""),
		new CharMapping((char) 107, ""),
		new CharMapping((char) 108, ""),
		new CharMapping((char) 109, ""),
		new CharMapping((char) 110, ""),
		new CharMapping((char) 111, ""),
		new CharMapping((char) 112, ""),
		new CharMapping((char) 113, ""),
		new CharMapping((char) 114, ""),
		new CharMapping((char) 115, ""),
		new CharMapping((char) 116, ""),
		new CharMapping((char) 117, ""),
		new CharMapping((char) 118, ""),
		new CharMapping((char) 119, ""),
		new CharMapping((char) 120, ""),
		new CharMapping((char) 121, ""),
		new CharMapping((char) 122, ""),
		new CharMapping((char) 123, ""),
		new CharMapping((char) 124, ""),
		new CharMapping((char) 125, ""),
		new CharMapping((char) 126, ""),
		new CharMapping((char) 127, "")
	};

	protected Symbol[] symbolTable() {
		return symbolTable;
	}

	protected String prepareData(String data) {
		String newData = "";

		for (int i = 0, n = data.length(); i < n; i++) {
			// If this character is in the table then replace it with the correct replacement.
			char thisChar = data.charAt(i);
			boolean found = false;

			for (int j = 0; j < extendedTable.length; j++) {
				if (thisChar == extendedTable[j].character) {
					newData += extendedTable[j].replacement;
					found = true;
					break;
				}
			}

			if (!found) {
				newData += thisChar;
			}
		}

		return newData;
	}

	protected String toDisplayText(String barcodeText) {
		return barcodeText;
	}

	private static class CharMapping {
		public CharMapping(char character, String replacement) {
			this.character = character;
			this.replacement = replacement;
		}

		char character;
		String replacement;
	}

}
