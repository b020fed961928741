/*
 * Stand-in for JBox2D 2.0's Shape, which no registry serves at that version: a circle centred on
 * its body, or a polygon, which collides as the box around its vertices.
 */
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;
import org.jbox2d.common.XForm;
import org.jbox2d.dynamics.Body;

public class Shape {
    public float m_density;
    public float m_friction;
    public float m_restitution;
    public Shape m_next;
    /** The circle's radius; 0 for a polygon. */
    public float m_radius;
    /** The polygon's box in body coordinates. */
    public Vec2 m_min = new Vec2(Float.MAX_VALUE, Float.MAX_VALUE);
    public Vec2 m_max = new Vec2(-Float.MAX_VALUE, -Float.MAX_VALUE);
    private Body m_body;

    public Shape(ShapeDef def, Body body) {
        m_density = def.density;
        m_friction = def.friction;
        m_restitution = def.restitution;
        m_body = body;
        if (def instanceof CircleDef) {
            m_radius = ((CircleDef) def).radius;
            m_min = new Vec2(-m_radius, -m_radius);
            m_max = new Vec2(m_radius, m_radius);
        } else {
            for (Vec2 v : ((PolygonDef) def).vertices) {
                m_min.x = Math.min(m_min.x, v.x);
                m_min.y = Math.min(m_min.y, v.y);
                m_max.x = Math.max(m_max.x, v.x);
                m_max.y = Math.max(m_max.y, v.y);
            }
        }
    }

    public Shape getNext() {
        return m_next;
    }

    public Body getBody() {
        return m_body;
    }

    /** The box the shape covers with its body at xf; rotation is not taken into account. */
    public void computeAABB(AABB aabb, XForm xf) {
        aabb.lowerBound.x = xf.position.x + m_min.x;
        aabb.lowerBound.y = xf.position.y + m_min.y;
        aabb.upperBound.x = xf.position.x + m_max.x;
        aabb.upperBound.y = xf.position.y + m_max.y;
    }

    public float getArea() {
        if (m_radius > 0) {
            return (float) Math.PI * m_radius * m_radius;
        }
        return (m_max.x - m_min.x) * (m_max.y - m_min.y);
    }
}
