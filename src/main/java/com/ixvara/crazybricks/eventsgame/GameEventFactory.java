/*
 * Runs the random game events of one scene. Each processEvents call advances the active events
 * through processEvent. Inactive events may start only on every sixteenth call, and only after a
 * random roll and their own possiblyActiveEvent check. destroy drops the scene and context
 * references.
 */
package com.ixvara.crazybricks.eventsgame;

import android.content.Context;

import com.ixvara.crazybricks.MainGameScene;

import java.util.Random;

public class GameEventFactory 
{
	private Random rnd = new Random();
	private MainGameScene _scene; 
	private Context _context;
	private int _initEventCounter = 0;
	/**
	 * Static, so event state is shared by every factory and lasts between games; the constructor
	 * resets each event for that reason.
	 */
	private static GameEventBase[] _events = new GameEventBase[]
	        {  new HedgehogGameEvent(), 
			   new BonusGameEvent()
			};

	public GameEventFactory(final MainGameScene scene, final Context context) 
	{
		_scene = scene;
		_context = context;
		for (int i=0;i<_events.length;i++)
		{
			GameEventBase event = _events[i];
			event.reset();
		}
	}
	
	public void destroy() 
	{
		_scene = null;
		_context = null;
	}
	
	/**
	 * Only a running event is restarted, by reset then initEvent; an inactive one is left alone,
	 * and the first class match ends the search.
	 */
	public void activateEventByClass(Class<? extends GameEventBase> clazz) 
	{
		for (int i = 0; i < _events.length; i++) 
		{
			if (clazz.equals(_events[i].getClass())) 
            {
                GameEventBase event = _events[i];
                if (event.active())
                {
                    event.reset();
                    event.initEvent(_scene, _context);
                }
				break;
            }
		}
	}
	
	public void processEvents() 
	{
        _initEventCounter++;

        boolean allowInitEvent = false;         //можно инициировать события
        // The counter reaches 16 on the sixteenth call, so start rolls happen on one call in
        // sixteen.
        if (_initEventCounter > 15)
        {
            _initEventCounter = 0;
            allowInitEvent = true;
        }

		for (int i = 0; i < _events.length; i++) 
		{
			GameEventBase event = _events[i];
			if (!event.active()) 
            {
                //задействуем события если сейчас период инициирования
                if (allowInitEvent && Math.abs(rnd.nextInt() % event.getEventPeriod()) == 1)
                {
                    if (event.possiblyActiveEvent(_scene))
                        event.initEvent(_scene, _context);
                }
            }
			else 
				event.processEvent(_scene, _context);
		}
	}
	
	
}
