package com.calvano.barcode;

import java.io.Serializable;

/**
 * An implementation of the interleaved 2 of 5 barcode symbology.
 *
 */
public class Interleaved25 extends AbstractBarcodeStrategy implements Serializable {
	public int requiresChecksum() {
		return CHECKSUM_REQUIRED;
	}

	protected Symbol[] symbolTable() {
		return symbolTable;
	}

	protected String addChecksum(String data) throws BarcodeException {
		int sum = 0;
		int sumTimesThree = 0;
		int length = data.length();
		int checkDigit;

		// Values at even positions are summed, values at odd positions are summed and
		// multiplied by three. Symbols without a value are skipped. The total is subtracted
		// from the next higher number ending in zero. That value is the check digit.
		for (int i = 0; i < length; i++) {
			Symbol thisSymbol = findSymbol(data.charAt(i));

			if (thisSymbol == null) {
				throw new BarcodeException("Invalid character in barcode");
			} else if (thisSymbol.index > 0) { // skip symbols without a value
				if ((i + length) % 2 == 0) { // quick test for character position
					sum += thisSymbol.index;
				} else {
					sumTimesThree += thisSymbol.index;
				}
			}
		}

		checkDigit = (10 - ((sum + (sumTimesThree * 3)) % 10)) % 10;

		return data + (new Integer(checkDigit)).toString();
	}

	protected String normalize(String data) {
		// The number of characters must be even. Add a leading '0' to the data if necessary.
		if (data.length() % 2 != 0) {
			data = "0" + data;
		}

		return data;
	}

	protected String prepareData(String data) {
		return data;
	}

	protected boolean isTwoWidth() {
		return true;
	}

	protected char prefixChar() {
		return 'A';
	}

	protected char stopChar() {
		return 'B';
	}

	protected String toDisplayText(String barcodeText) {
		return barcodeText;
	}

	protected byte quietZoneWidth() {
		return 11;
	}

	private static Symbol[] symbolTable = {
		new Symbol('0', new byte[] {1, 1, 3, 3, 1}, 0),
		new Symbol('1', new byte[] {3, 1, 1, 1, 3}, 1),
		new Symbol('2', new byte[] {1, 3, 1, 1, 3}, 2),
		new Symbol('3', new byte[] {3, 3, 1, 1, 1}, 3),
		new Symbol('4', new byte[] {1, 1, 3, 1, 3}, 4),
		new Symbol('5', new byte[] {3, 1, 3, 1, 1}, 5),
		new Symbol('6', new byte[] {1, 3, 3, 1, 1}, 6),
		new Symbol('7', new byte[] {1, 1, 1, 3, 3}, 7),
		new Symbol('8', new byte[] {3, 1, 1, 3, 1}, 8),
		new Symbol('9', new byte[] {1, 3, 1, 3, 1}, 9),
		new Symbol('A', new byte[] {1, 1, 1, 1}, -1),
		new Symbol('B', new byte[] {3, 1, 1}, -1)
	};
}
