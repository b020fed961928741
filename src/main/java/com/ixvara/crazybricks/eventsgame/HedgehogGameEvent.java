/*
 * Runs a hedgehog that rises out of the ground while the player board is away and hides when the
 * board comes close. initEvent asks the scene for a new hedgehog. Each processEvent call then
 * moves its body two units in y by setting its transform directly. Once scared, the hedgehog sinks
 * to its hidden y, and then its body is destroyed and the active flag is cleared.
 */
package com.ixvara.crazybricks.eventsgame;

import android.content.Context;

import com.ixvara.crazybricks.MainGameScene;
import com.ixvara.crazybricks.factories.HedgehogFactory;
import com.ixvara.crazybricks.gameobjects.Hedgehog;
import com.ixvara.crazybricks.gameobjects.PlayerBoard;

import org.jbox2d.common.Vec2;

public class HedgehogGameEvent extends GameEventBase
{
	public static final int PLAYER_DIST = 60;
	private Hedgehog hedgehog;
	private boolean _playerScare;
	private static int HEDGEHOG_SPEED = 2;
	
	@Override
	public void initEvent(MainGameScene scene, Context context) 
	{
		super.initEvent(scene, context);

		hedgehog = scene.createHedgehog();
		_playerScare = false;
	}
	
	@Override
	public int getEventPeriod() 
	{
		return 20;
	}
	
	private void downHedgehog() 
	{
		hedgehog._body.setXForm(new Vec2(hedgehog._body.m_xf.position.x, hedgehog._body.m_xf.position.y + HEDGEHOG_SPEED), 0); 
	}

	private void upHedgehog() 
	{
		hedgehog._body.setXForm(new Vec2(hedgehog._body.m_xf.position.x, hedgehog._body.m_xf.position.y - HEDGEHOG_SPEED), 0); 
	}

	@Override
	public void processEvent(MainGameScene scene, Context context) 
	{
		super.processEvent(scene, context);

		// Scare is latched: once the board reaches x ≤ 130 (70 + 60), later calls keep sinking
		// even if the board moves away.
		if (!_playerScare && !isPlayerFar(scene))
			_playerScare = true;

		if (_playerScare) 
		{
			// y grows downward here: down adds to y, so sinking runs until y reaches _notVisibleY,
			// the start position.
			if (hedgehog._body.m_xf.position.y < hedgehog._notVisibleY) 
				downHedgehog(); 
			else 
				killHedgehog(scene);
		}
		else
		{
			if (hedgehog._downCounter > 0)     //замедление после вылезания
			{
				downHedgehog();
				hedgehog._downCounter--;
			}
			else			
				if (hedgehog._body.m_xf.position.y > hedgehog._fullVisibleY)
					upHedgehog();
		}
	}
	
	public void killHedgehog(MainGameScene scene) 
	{
		// Destroys through the scene's world, while reset uses the body's own world; both leave
		// the event inactive.
		scene._boxWorld.destroyBody(hedgehog._body);
		hedgehog._body=null; 
		hedgehog=null;
		_active = false;
	}

	/**
	 * A hedgehog still out is taken out of its world, so a restarted event leaves no body behind.
	 */
	@Override
	public void reset() 
	{
		if (hedgehog != null && hedgehog._body != null)
			hedgehog._body.getWorld().destroyBody(hedgehog._body);
		hedgehog = null;
		super.reset();
	}

	/**
	 * A null board counts as near, so no hedgehog starts without a board, and one that is out
	 * starts hiding.
	 */
	public boolean isPlayerFar(MainGameScene scene)
	{
		PlayerBoard player = scene.getPlayerBoard();
		if (player != null)
			return (player._body.m_xf.position.x > HedgehogFactory.HEDGEHOG_X + PLAYER_DIST);
		
		return false;
	}

	@Override
    public boolean possiblyActiveEvent(MainGameScene scene)
	{
		return isPlayerFar(scene);
	}
	
}
