/*
 * Callbacks for touch down, up and move with pixel coordinates, fed by GameUtils.processTouch.
 */
package com.ixvara.crazybricks;

public interface ITouchListener {

	public void onTouchScreen(int x, int y);

	public void onUntouchScreen(int x, int y);

	public void onMoveTouchScreen(int x, int y);

}
