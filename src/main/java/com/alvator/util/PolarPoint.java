/*
 * A mutable point held as a radius and an angle in radians. It is built either from those values
 * or from integer Cartesian coordinates, and converts back to whole-number x and y or an AWT
 * Point.
 */
package com.alvator.util;

import java.awt.Point;

public final class PolarPoint implements Cloneable {

    private double radius;
    private double angle;

    public PolarPoint(double radius, double angle) {
        this.radius = radius;
        this.angle = angle;
    }

    public PolarPoint(int x, int y) {
        this.radius = Math.sqrt(x * x + y * y);
        // x equal to zero is handled apart so the division below never divides by zero. The origin
        // gets angle π/2 with radius 0.
        if (x == 0)
            this.angle = y >= 0 ? Math.PI / 2 : 3 * Math.PI / 2;
        else
            // atan only covers the right half-plane; shift for negative x
            this.angle = Math.atan((double) y / (double) x) + (x < 0 ? Math.PI : 0);
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getRadius() {
        return radius;
    }

    public double getAngle() {
        return angle;
    }

    public Point toPoint() {
        return new Point(getX(), getY());
    }

    public int getX() {
        // The int cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return (int) (Math.cos(angle) * radius);
    }

    public int getY() {
        return (int) (Math.sin(angle) * radius);
    }

    public Object clone() {
        return new PolarPoint(radius, angle);
    }

}
