/*
 * Stand-in for JBox2D 2.0's BodyDef, which no registry serves at that version.
 */
package org.jbox2d.dynamics;

import org.jbox2d.common.Vec2;

public class BodyDef {
    public Vec2 position = new Vec2();
    public Object userData;
    public float linearDamping;
    /** Kept for the callers; every body here is checked the same way. */
    public boolean isBullet;
}
