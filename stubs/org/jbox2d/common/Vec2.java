/*
 * Stand-in for JBox2D 2.0's Vec2, which no registry serves at that version: own code, with only
 * the members the game calls.
 */
package org.jbox2d.common;

public class Vec2 {
    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
