/*
 * Stand-in for JBox2D 2.0's AABB, which no registry serves at that version: an axis-aligned box.
 */
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

public class AABB {
    public Vec2 lowerBound;
    public Vec2 upperBound;

    public AABB() {
        this(new Vec2(), new Vec2());
    }

    public AABB(Vec2 lower, Vec2 upper) {
        lowerBound = new Vec2(lower.x, lower.y);
        upperBound = new Vec2(upper.x, upper.y);
    }
}
