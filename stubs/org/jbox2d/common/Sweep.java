/*
 * Stand-in for JBox2D 2.0's Sweep, which no registry serves at that version: only the body's
 * local centre of mass is kept.
 */
package org.jbox2d.common;

public class Sweep {
    public Vec2 localCenter = new Vec2();
}
