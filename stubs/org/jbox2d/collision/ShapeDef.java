/*
 * Stand-in for JBox2D 2.0's ShapeDef, which no registry serves at that version: what every shape
 * is made of.
 */
package org.jbox2d.collision;

public class ShapeDef {
    public float density;
    public float friction;
    public float restitution;
}
