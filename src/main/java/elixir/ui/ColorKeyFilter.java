package elixir.ui;

import java.awt.image.RGBImageFilter;

/**
 * An ImageFilter class for the RGB model which replaces a specified
 * color (pixel value) with a transparent pixel.
 */
public class ColorKeyFilter extends RGBImageFilter
{
    /**
     * The color we are using as the key for transparency.
     *
     */
    private int keyColor = 0;

    /**
     * Construct a filter using an extended RGB color.
     *
     * @param color the color we are using as the transparent color
     */
    public ColorKeyFilter(int color)
    {
        keyColor = color;
        // Safe to filter the palette directly, since the result depends only on the color, not on
        // x or y.
        canFilterIndexColorModel = true;
    }

    /**
     * Filters RGB pixel to a transparent pixel (32-bit ARGB) if it matches the
     * color we are using for testing.
     */
    public int filterRGB(int x, int y, int rgb)
    {
        int alpha;

        // Only the low 24 bits are compared, so keyColor must carry no alpha bits, as callers
        // ensure with & 0xffffff.
        if ((rgb & 0x00FFFFFF) == keyColor)
            alpha = 0x00;
        else
            alpha = 0xFF;

        // Source alpha is discarded. Matching pixels become fully transparent and all others fully
        // opaque.
        return (rgb & 0x00FFFFFF) | ((alpha & 0x000000FF) << 24);
    }
}
