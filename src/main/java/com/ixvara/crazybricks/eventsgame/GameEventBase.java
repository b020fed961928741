/*
 * Base for random game events. initEvent sets the active flag and reset clears it; while the flag
 * is set, the factory calls processEvent on each pass instead of rolling to start the event.
 */
package com.ixvara.crazybricks.eventsgame;

import android.content.Context;

import com.ixvara.crazybricks.MainGameScene;

public abstract class GameEventBase 
{
	protected boolean _active = false;

	public void initEvent(MainGameScene scene, Context context) 
	{
		_active = true;
	}

	public void processEvent(MainGameScene scene, Context context) 
	{}
	
	public void reset() 
	{
		_active = false;
	}
	
	abstract public boolean possiblyActiveEvent(MainGameScene scene);
	
	public boolean active() 
	{ 
		return _active; 
	}
	
	abstract public int getEventPeriod();
	
	
}
