/*
 * Stand-in for JBox2D 2.0's Mat22, which no registry serves at that version: a 2x2 rotation held
 * as two columns.
 */
package org.jbox2d.common;

public class Mat22 {
    public Vec2 col1 = new Vec2(1, 0);
    public Vec2 col2 = new Vec2(0, 1);

    /** Makes this the rotation by angle radians. */
    public void set(float angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        col1 = new Vec2(c, s);
        col2 = new Vec2(-s, c);
    }
}
