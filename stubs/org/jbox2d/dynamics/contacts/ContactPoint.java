/*
 * Stand-in for JBox2D 2.0's ContactPoint, which no registry serves at that version: the two
 * shapes that touch.
 */
package org.jbox2d.dynamics.contacts;

import org.jbox2d.collision.Shape;

/**
 * Holds only the two shapes; JBox2D's class also carries position, normal and separation.
 */
public class ContactPoint {
    public Shape shape1;
    public Shape shape2;

    public ContactPoint(Shape shape1, Shape shape2) {
        this.shape1 = shape1;
        this.shape2 = shape2;
    }
}
