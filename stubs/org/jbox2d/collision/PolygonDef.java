/*
 * Stand-in for JBox2D 2.0's PolygonDef, which no registry serves at that version, with the maker's
 * own setAsRectangle. Vertices are in body coordinates.
 */
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

import java.util.ArrayList;
import java.util.List;

public class PolygonDef extends ShapeDef {
    public List<Vec2> vertices = new ArrayList<Vec2>();

    public void addVertex(Vec2 v) {
        vertices.add(new Vec2(v.x, v.y));
    }

    /** A box of half-width hx and half-height hy centred on the body. */
    public void setAsBox(float hx, float hy) {
        setAsRectangle(-hx, -hy, 2 * hx, 2 * hy);
    }

    /** A rectangle from the body's origin to (width, height). */
    public void setAsRectangle(float width, float height) {
        setAsRectangle(0, 0, width, height);
    }

    /** A rectangle from (x, y) to (x + width, y + height). */
    public void setAsRectangle(float x, float y, float width, float height) {
        vertices.clear();
        addVertex(new Vec2(x, y));
        addVertex(new Vec2(x + width, y));
        addVertex(new Vec2(x + width, y + height));
        addVertex(new Vec2(x, y + height));
    }
}
