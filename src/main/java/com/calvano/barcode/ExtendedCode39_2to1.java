package com.calvano.barcode;

import java.io.Serializable;

/**
 * An implementation of the extended Code 39 symbology.
 * It uses narrow/wide ratio of 2:1 which is more compact than 3:1
 *
 */
public class ExtendedCode39_2to1 extends ExtendedCode39 implements Serializable {
    protected Symbol[] symbolTable() {
        return code39Symbols2to1;
    }
}
