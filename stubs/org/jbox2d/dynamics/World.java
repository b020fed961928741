/*
 * Stand-in for JBox2D 2.0's World, which no registry serves at that version, with the maker's own
 * destroy: a plain physics engine written for this game. Moving bodies fall, are damped and capped
 * in speed; touching shapes are pushed apart along the shallowest axis and bounce with the larger
 * restitution of the two, shared by mass. Each pair that starts touching is reported once.
 */
package org.jbox2d.dynamics;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.contacts.ContactPoint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class World {
    /** Box2D 2.0's cap on linear speed, in units a second. */
    private static final float MAX_LINEAR_VELOCITY = 200.0f;
    /** Bodies that meet slower than this do not bounce, so resting ones settle. */
    private static final float VELOCITY_THRESHOLD = 10.0f;

    public Vec2 m_gravity;

    private Body m_bodyList;
    private int m_bodyCount;
    private ContactListener m_contactListener;
    private Map<Long, ContactPoint> m_touching = new HashMap<Long, ContactPoint>();
    private final AABB m_aabb1 = new AABB();
    private final AABB m_aabb2 = new AABB();
    private final Vec2 m_normal = new Vec2();

    /** The bounds and the sleep flag are not used: bodies go to sleep only when told. */
    public World(AABB worldAABB, Vec2 gravity, boolean doSleep) {
        m_gravity = new Vec2(gravity.x, gravity.y);
    }

    /**
     * The body is empty here. In JBox2D this switches continuous collision, which this stub never
     * does.
     */
    public void setContinuousPhysics(boolean flag) {
    }

    public void setContactListener(ContactListener listener) {
        m_contactListener = listener;
    }

    public Body createBody(BodyDef def) {
        Body body = new Body(def, this, m_bodyCount++);
        body.m_next = m_bodyList;
        if (m_bodyList != null) {
            m_bodyList.m_prev = body;
        }
        m_bodyList = body;
        return body;
    }

    /** The removed body keeps its getNext(), so a loop that destroys as it walks goes on. */
    public void destroyBody(Body body) {
        if (body.m_world != this) {
            return;
        }
        if (body.m_prev != null) {
            body.m_prev.m_next = body.m_next;
        } else {
            m_bodyList = body.m_next;
        }
        if (body.m_next != null) {
            body.m_next.m_prev = body.m_prev;
        }
        body.m_world = null;
    }

    public Body getBodyList() {
        return m_bodyList;
    }

    public void destroy() {
        m_bodyList = null;
        m_contactListener = null;
        m_touching.clear();
    }

    public void step(float dt, int iterations) {
        for (Body b = m_bodyList; b != null; b = b.m_next) {
            if (!b.isMoving()) {
                continue;
            }
            Vec2 v = b.m_linearVelocity;
            float damping = Math.max(0.0f, Math.min(1.0f, 1.0f - dt * b.m_linearDamping));
            v.x = (v.x + m_gravity.x * dt) * damping;
            v.y = (v.y + m_gravity.y * dt) * damping;
            float speed = (float) Math.sqrt(v.x * v.x + v.y * v.y);
            if (speed > MAX_LINEAR_VELOCITY) {
                v.x *= MAX_LINEAR_VELOCITY / speed;
                v.y *= MAX_LINEAR_VELOCITY / speed;
            }
            b.m_xf.position.x += v.x * dt;
            b.m_xf.position.y += v.y * dt;
        }

        Map<Long, ContactPoint> touching = new LinkedHashMap<Long, ContactPoint>();
        for (int i = 0; i < iterations; i++) {
            // contacts with still bodies first, so a body resting on one meets the others at rest
            for (int bothMoving = 0; bothMoving < 2; bothMoving++) {
                for (Body a = m_bodyList; a != null; a = a.m_next) {
                    for (Body b = a.m_next; b != null; b = b.m_next) {
                        if ((a.isMoving() && b.isMoving()) == (bothMoving == 1)) {
                            collide(a, b, touching);
                        }
                    }
                }
            }
        }
        Map<Long, ContactPoint> previous = m_touching;
        m_touching = touching;
        for (Map.Entry<Long, ContactPoint> contact : touching.entrySet()) {
            if (!previous.containsKey(contact.getKey()) && m_contactListener != null) {
                m_contactListener.add(contact.getValue());
            }
        }
    }

    private void collide(Body a, Body b, Map<Long, ContactPoint> touching) {
        if (!a.isMoving() && !b.isMoving()) {
            return;
        }
        Vec2 normal = m_normal;
        for (Shape sa = a.m_shapeList; sa != null; sa = sa.m_next) {
            for (Shape sb = b.m_shapeList; sb != null; sb = sb.m_next) {
                float depth = overlap(sa, a, sb, b, normal);
                if (depth <= 0) {
                    continue;
                }
                long key = ((long) Math.min(a.m_id, b.m_id) << 32) | Math.max(a.m_id, b.m_id);
                if (!touching.containsKey(key)) {
                    touching.put(key, new ContactPoint(sa, sb));
                }
                if (a.m_sensor || b.m_sensor) {
                    continue;
                }
                if (a.m_sleeping && b.isMoving()) {
                    a.wakeUp();
                }
                if (b.m_sleeping && a.isMoving()) {
                    b.wakeUp();
                }
                resolve(a, b, Math.max(sa.m_restitution, sb.m_restitution), normal, depth);
            }
        }
    }

    /** Pushes the bodies apart by depth along normal (from a to b) and reflects their closing speed. */
    private void resolve(Body a, Body b, float restitution, Vec2 normal, float depth) {
        float invA = a.isMoving() ? 1.0f / a.m_mass : 0.0f;
        float invB = b.isMoving() ? 1.0f / b.m_mass : 0.0f;
        float invTotal = invA + invB;
        if (invTotal == 0) {
            return;
        }
        a.m_xf.position.x -= normal.x * depth * invA / invTotal;
        a.m_xf.position.y -= normal.y * depth * invA / invTotal;
        b.m_xf.position.x += normal.x * depth * invB / invTotal;
        b.m_xf.position.y += normal.y * depth * invB / invTotal;

        Vec2 va = a.m_linearVelocity;
        Vec2 vb = b.m_linearVelocity;
        float closing = (vb.x - va.x) * normal.x + (vb.y - va.y) * normal.y;
        if (closing >= 0) {
            return;
        }
        float e = -closing < VELOCITY_THRESHOLD ? 0.0f : restitution;
        float impulse = -(1 + e) * closing / invTotal;
        va.x -= normal.x * impulse * invA;
        va.y -= normal.y * impulse * invA;
        vb.x += normal.x * impulse * invB;
        vb.y += normal.y * impulse * invB;
    }

    /** How deep the two shapes overlap (0 or less when apart); normal is set to point from a to b. */
    private float overlap(Shape sa, Body a, Shape sb, Body b, Vec2 normal) {
        sa.computeAABB(m_aabb1, a.m_xf);
        sb.computeAABB(m_aabb2, b.m_xf);
        if (sa.m_radius > 0 && sb.m_radius > 0) {
            Vec2 pa = a.m_xf.position;
            Vec2 pb = b.m_xf.position;
            float dx = pb.x - pa.x;
            float dy = pb.y - pa.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            if (distance > 0) {
                normal.x = dx / distance;
                normal.y = dy / distance;
            } else {
                normal.x = 0;
                normal.y = 1;
            }
            return sa.m_radius + sb.m_radius - distance;
        }
        if (sb.m_radius > 0) {
            return circleInBox(b.m_xf.position, sb.m_radius, m_aabb1, normal);
        }
        if (sa.m_radius > 0) {
            float depth = circleInBox(a.m_xf.position, sa.m_radius, m_aabb2, normal);
            normal.x = -normal.x;
            normal.y = -normal.y;
            return depth;
        }
        float overlapX = Math.min(m_aabb1.upperBound.x, m_aabb2.upperBound.x) - Math.max(m_aabb1.lowerBound.x, m_aabb2.lowerBound.x);
        float overlapY = Math.min(m_aabb1.upperBound.y, m_aabb2.upperBound.y) - Math.max(m_aabb1.lowerBound.y, m_aabb2.lowerBound.y);
        if (overlapX <= 0 || overlapY <= 0) {
            return 0;
        }
        normal.x = 0;
        normal.y = 0;
        if (overlapX < overlapY) {
            normal.x = m_aabb2.lowerBound.x + m_aabb2.upperBound.x > m_aabb1.lowerBound.x + m_aabb1.upperBound.x ? 1 : -1;
            return overlapX;
        }
        normal.y = m_aabb2.lowerBound.y + m_aabb2.upperBound.y > m_aabb1.lowerBound.y + m_aabb1.upperBound.y ? 1 : -1;
        return overlapY;
    }

    /** Depth of a circle in a box; normal points from the box to the circle. */
    private static float circleInBox(Vec2 centre, float radius, AABB box, Vec2 normal) {
        float px = Math.max(box.lowerBound.x, Math.min(centre.x, box.upperBound.x));
        float py = Math.max(box.lowerBound.y, Math.min(centre.y, box.upperBound.y));
        float dx = centre.x - px;
        float dy = centre.y - py;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance > 0) {
            normal.x = dx / distance;
            normal.y = dy / distance;
            return radius - distance;
        }
        // the centre is inside: out through the nearest side
        float left = centre.x - box.lowerBound.x;
        float right = box.upperBound.x - centre.x;
        float top = centre.y - box.lowerBound.y;
        float bottom = box.upperBound.y - centre.y;
        float nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
        normal.x = nearest == left ? -1 : (nearest == right ? 1 : 0);
        normal.y = normal.x != 0 ? 0 : (nearest == top ? -1 : 1);
        return nearest + radius;
    }
}
