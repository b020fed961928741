/*
 * Stand-in for JBox2D 2.0's ContactListener, which no registry serves at that version: only the
 * start of a contact is reported.
 */
package org.jbox2d.dynamics;

import org.jbox2d.dynamics.contacts.ContactPoint;

public interface ContactListener {
    /** Called from inside World.step once for each pair of bodies that starts touching. */
    void add(ContactPoint point);
}
