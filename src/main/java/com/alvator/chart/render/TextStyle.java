/*
 * Plain holder for a font's family, size, weight, style, scale and colors, all kept as strings.
 * set assigns all of them in one call, taking scale as its last argument.
 */
package com.alvator.chart.render;

final class TextStyle {

    String family;
    String size;
    String weight;
    String style;
    String scale;
    String color;
    String backgroundColor;

    public void set(String family, String size, String weight, String style, String color, String backgroundColor, String scale) {
        this.family = family;
        this.size = size;
        this.weight = weight;
        this.style = style;
        this.scale = scale;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

}
