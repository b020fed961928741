/*
 * Base for the factories: keeps the physics world they build bodies in and the context for
 * resources.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;

import org.jbox2d.dynamics.World;

public class AbstractWorldFactory 
{
	public World _world;
	
	protected Context _context;
	
	public AbstractWorldFactory(final World world, final Context context)
	{
		_world = world;
		_context = context;
	}
	
	
}
