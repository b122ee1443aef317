/*
 * Supplies print features: each createFeatures call returns a new Java14PrintFeatures instance.
 */
package com.alvator.print;

public class PrintFeatureFactory {

    public PrintFeatures createFeatures() {
        return new Java14PrintFeatures();
    }
}
