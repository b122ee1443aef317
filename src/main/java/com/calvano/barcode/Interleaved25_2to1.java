package com.calvano.barcode;

import java.io.Serializable;

/**
 * An implementation of the interleaved 2 of 5 barcode symbology.
 * It uses 2:1 narrow/wide ratio which is more compact than 3:1
 */
public class Interleaved25_2to1 extends Interleaved25 implements Serializable {
    private static Symbol[] alternateTable = {};

    protected Symbol[] symbolTable() {
        return alternateTable;
    }
}
