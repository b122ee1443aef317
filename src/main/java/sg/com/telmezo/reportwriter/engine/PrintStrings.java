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
    public static final String TRANSLATE = "tL";
    public static final String CLEAR_RECT = "cR"; //$NON-NLS-1$
    public static final String CLIP_RECT = "CR"; //$NON-NLS-1$
    public static final String COPY_AREA = "cA"; //$NON-NLS-1$
    public static final String DRAW_3D_RECT = "dr"; //$NON-NLS-1$
    public static final String DRAW_ARC = "dA"; //$NON-NLS-1$
    public static final String DRAW_BYTES = "dB"; //$NON-NLS-1$
    public static final String DRAW_CHARS = "dC"; //$NON-NLS-1$
    public static final String DRAW_LINE = "dL"; //$NON-NLS-1$
    public static final String DRAW_OVAL = "dO"; //$NON-NLS-1$
    public static final String DRAW_POLYGON = "dP"; //$NON-NLS-1$
    public static final String DRAW_POLYLINE = "dp"; //$NON-NLS-1$
    public static final String DRAW_RECT = "dR"; //$NON-NLS-1$
    public static final String DRAW_ROUND_RECT = "rU"; //$NON-NLS-1$
    public static final String DRAW_STRING = "dS"; //$NON-NLS-1$
    public static final String DRAW_IMAGE = "dI"; //$NON-NLS-1$
    public static final String FILL_3D_RECT = "fr"; //$NON-NLS-1$
    public static final String FILL_ARC = "fA"; //$NON-NLS-1$
    public static final String FILL_OVAL = "fO"; //$NON-NLS-1$
    public static final String FILL_POLYGON = "fP"; //$NON-NLS-1$
    public static final String FILL_RECT = "fR"; //$NON-NLS-1$
    public static final String FILL_ROUND_RECT = "fU"; //$NON-NLS-1$
    public static final String SET_CLIP = "sC"; //$NON-NLS-1$
    public static final String SET_COLOR = "sL"; //$NON-NLS-1$
    public static final String SET_FONT = "sF"; //$NON-NLS-1$
    public static final String lookupKey26 = "pB"; //$NON-NLS-1$
    public static final String RESOURCE_KEY = "rK"; //$NON-NLS-1$
}
