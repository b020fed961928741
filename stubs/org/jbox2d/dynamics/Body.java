/*
 * Stand-in for JBox2D 2.0's Body, which no registry serves at that version, with the maker's own
 * setSensor. A body without mass is static: only setXForm moves it. Rotation stays as set.
 */
package org.jbox2d.dynamics;

import org.jbox2d.collision.MassData;
import org.jbox2d.collision.Shape;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Sweep;
import org.jbox2d.common.Vec2;
import org.jbox2d.common.XForm;

public class Body {
    public Object m_userData;
    public XForm m_xf = new XForm();
    public Sweep m_sweep = new Sweep();
    public float m_mass;
    public float m_I;
    public Vec2 m_linearVelocity = new Vec2();
    public float m_angularVelocity;
    public Shape m_shapeList;

    float m_angle;
    float m_linearDamping;
    boolean m_sleeping;
    boolean m_sensor;
    final int m_id;
    World m_world;
    Body m_prev;
    Body m_next;

    Body(BodyDef def, World world, int id) {
        m_userData = def.userData;
        m_xf.position = new Vec2(def.position.x, def.position.y);
        m_linearDamping = def.linearDamping;
        m_world = world;
        m_id = id;
    }

    public World getWorld() {
        return m_world;
    }

    public Body getNext() {
        return m_next;
    }

    public Shape getShapeList() {
        return m_shapeList;
    }

    public Shape createShape(ShapeDef def) {
        Shape shape = new Shape(def, this);
        shape.m_next = m_shapeList;
        m_shapeList = shape;
        return shape;
    }

    /** Mass from the shapes' densities and areas; the centre and inertia are taken about the origin. */
    public void setMassFromShapes() {
        m_mass = 0;
        m_I = 0;
        for (Shape s = m_shapeList; s != null; s = s.m_next) {
            float mass = s.m_density * s.getArea();
            float w = s.m_max.x - s.m_min.x;
            float h = s.m_max.y - s.m_min.y;
            m_mass += mass;
            m_I += mass * (w * w + h * h) / 12;
        }
    }

    public void setMass(MassData massData) {
        m_mass = massData.mass;
        m_I = massData.I;
        m_sweep.localCenter = new Vec2(massData.center.x, massData.center.y);
    }

    public void setXForm(Vec2 position, float angle) {
        m_xf.position = new Vec2(position.x, position.y);
        m_xf.R.set(angle);
        m_angle = angle;
    }

    public Vec2 getPosition() {
        return m_xf.position;
    }

    public float getAngle() {
        return m_angle;
    }

    public Vec2 getLinearVelocity() {
        return m_linearVelocity;
    }

    public void setLinearVelocity(Vec2 v) {
        m_linearVelocity = new Vec2(v.x, v.y);
    }

    public float getAngularVelocity() {
        return m_angularVelocity;
    }

    public void setAngularVelocity(float w) {
        m_angularVelocity = w;
    }

    public boolean isSleeping() {
        return m_sleeping;
    }

    /** Stops the body until wakeUp or a touch by a moving body. */
    public void putToSleep() {
        m_sleeping = true;
        m_linearVelocity = new Vec2();
        m_angularVelocity = 0;
    }

    public void wakeUp() {
        m_sleeping = false;
    }

    /** The body's contacts are reported, but it neither pushes nor is pushed. */
    public void setSensor() {
        m_sensor = true;
    }

    boolean isMoving() {
        return m_mass > 0 && !m_sleeping;
    }
}
