/*
 * Declares an empty public class that has no fields or methods.
 */
package com.alvator.print;

public class PrintSupportMarker {
}
