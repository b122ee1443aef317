package sg.com.telmezo.reportwriter.engine;

/**
 * A set of constant strings for use as resource keys, so that they may be
 * referenced by several different classes.
 */
public interface PrintStrings {

    /**
     * Keys are compared by exact, case-sensitive value, so pairs that differ only in case, such as
     * "cR" and "CR", "dr" and "dR", or "dP" and "dp", are distinct keys. Each is a compile-time
     * constant, so classes using it hold the value itself and must be rebuilt when it changes.
     */
    public static final String lookupKey01 = "tL";
    public static final String lookupKey02 = "cR"; //$NON-NLS-1$
    public static final String lookupKey03 = "CR"; //$NON-NLS-1$
    public static final String lookupKey04 = "cA"; //$NON-NLS-1$
    public static final String lookupKey05 = "dr"; //$NON-NLS-1$
    public static final String lookupKey06 = "dA"; //$NON-NLS-1$
    public static final String lookupKey07 = "dB"; //$NON-NLS-1$
    public static final String lookupKey08 = "dC"; //$NON-NLS-1$
    public static final String lookupKey09 = "dL"; //$NON-NLS-1$
    public static final String lookupKey10 = "dO"; //$NON-NLS-1$
    public static final String lookupKey11 = "dP"; //$NON-NLS-1$
    public static final String lookupKey12 = "dp"; //$NON-NLS-1$
    public static final String lookupKey13 = "dR"; //$NON-NLS-1$
    public static final String lookupKey14 = "rU"; //$NON-NLS-1$
    public static final String lookupKey15 = "dS"; //$NON-NLS-1$
    public static final String lookupKey16 = "dI"; //$NON-NLS-1$
    public static final String lookupKey17 = "fr"; //$NON-NLS-1$
    public static final String lookupKey18 = "fA"; //$NON-NLS-1$
    public static final String lookupKey19 = "fO"; //$NON-NLS-1$
    public static final String lookupKey20 = "fP"; //$NON-NLS-1$
    public static final String lookupKey21 = "fR"; //$NON-NLS-1$
    public static final String lookupKey22 = "fU"; //$NON-NLS-1$
    public static final String lookupKey23 = "sC"; //$NON-NLS-1$
    public static final String lookupKey24 = "sL"; //$NON-NLS-1$
    public static final String lookupKey25 = "sF"; //$NON-NLS-1$
    public static final String lookupKey26 = "pB"; //$NON-NLS-1$
    public static final String lookupKey27 = "rK"; //$NON-NLS-1$
}
