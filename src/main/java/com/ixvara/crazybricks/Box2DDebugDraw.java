package com.ixvara.crazybricks;

/**
 * Debug drawing of the physics world; only the time the frame rate was last fixed is kept.
 */
public class Box2DDebugDraw {
	/**
	 * A long field, so it holds 0 until something assigns it.
	 */
	public long lastFixedFPS;
}
