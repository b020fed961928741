/*
 * Stand-in for JBox2D 2.0's XForm, which no registry serves at that version: a body's position
 * and rotation.
 */
package org.jbox2d.common;

public class XForm {
    public Vec2 position = new Vec2();
    public Mat22 R = new Mat22();
}
