/*
 * Interleaved 2 of 5 variant that keeps the parent's checksum, even-length padding and start/stop
 * characters, and changes only the symbol table. In that table, every 3 in the parent's patterns
 * becomes 2.
 */
package com.calvano.barcode;

import java.io.Serializable;

/**
 * An implementation of the interleaved 2 of 5 barcode symbology.
 * It uses 2:1 narrow/wide ratio which is more compact than 3:1
 */
public class Interleaved25_2to1 extends Interleaved25 implements Serializable {
    /**
     * Characters and index values match the parent table, so digit values are unchanged.
     */
    private static Symbol[] alternateTable = {
        new Symbol('0', new byte[] {1, 1, 2, 2, 1}, 0),
        new Symbol('1', new byte[] {2, 1, 1, 1, 2}, 1),
        new Symbol('2', new byte[] {1, 2, 1, 1, 2}, 2),
        new Symbol('3', new byte[] {2, 2, 1, 1, 1}, 3),
        new Symbol('4', new byte[] {1, 1, 2, 1, 2}, 4),
        new Symbol('5', new byte[] {2, 1, 2, 1, 1}, 5),
        new Symbol('6', new byte[] {1, 2, 2, 1, 1}, 6),
        new Symbol('7', new byte[] {1, 1, 1, 2, 2}, 7),
        new Symbol('8', new byte[] {2, 1, 1, 2, 1}, 8),
        new Symbol('9', new byte[] {1, 2, 1, 2, 1}, 9),
        new Symbol('A', new byte[] {1, 1, 1, 1}, -1),
        new Symbol('B', new byte[] {2, 1, 1}, -1)
    };

    /**
     * Overriding this method alone switches every parent method that uses symbolTable().
     */
    protected Symbol[] symbolTable() {
        return alternateTable;
    }
}
