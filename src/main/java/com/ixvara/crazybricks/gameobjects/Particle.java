package com.ixvara.crazybricks.gameobjects;

/**
 * Plain state for one particle; the fields are updated by code that uses it.
 */
public class Particle {
    public int direction_x, direction_y;
	public  boolean active; // is the particle active/alive?
    public  int life; // particle life
    public  int fade; // decay
    public  int coord_x, coord_y; // X,Y position
    public  int alpha;
}
