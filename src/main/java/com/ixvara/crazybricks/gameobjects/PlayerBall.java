/*
 * Draws the ball bitmap centred on its Box2D body and, while the body sleeps, animates up to three
 * rising "Z" symbols above it. sleep() puts the body to sleep and clears the symbols. draw() then
 * calls processSleep each frame, which spawns a new symbol at most once every 30 frames.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.jbox2d.common.Vec2;

public class PlayerBall extends GameObjectBase {
	public float _radius;
	
	private static final int SLEEP_INIT_COUNTER = 30;
	private static final int SLEEP_SYMBOLS_COUNT = 3;
	
	private int lastInitCounter = 0;
		
	private Paint ballPaint;
	private SleepSymbol [] _sleepSymbols;
	
	public PlayerBall (){
		ballPaint = new Paint ();
		_sleepSymbols = new SleepSymbol[SLEEP_SYMBOLS_COUNT];
		for (int i =0; i < _sleepSymbols.length; i++){
					_sleepSymbols[i] = new SleepSymbol ();
		}
	}
	
	public GameObjectTypes getType(){
		return GameObjectTypes.BALL;
	}
	
    public void draw (Canvas c){
    	// The body position is the ball centre, so the bitmap is shifted up and left by the
    	// radius.
    	c.drawBitmap(_bitmap, _body.m_xf.position.x-_radius, _body.m_xf.position.y-_radius, ballPaint);
    	if (_body.isSleeping()){
    			processSleep (c);
    	}   	
    }
    
    public void fire (int x, int y){
		Vec2 v = new Vec2 ();
		Vec2 position = _body.getPosition();
		// The velocity is the raw offset to the target, so a tap 100 px right of the ball sets a
		// speed of 100 along x.
		v.x = x - position.x;
		v.y = y - position.y;
		_body.setLinearVelocity(v);		
	}

	private void processSleep (Canvas c) {
		// A sleeping ball above the top edge is woken instead of showing symbols.
		if (_body.m_xf.position.y<0){
			_body.wakeUp();
			return;
		}			
		
		int activeCount = 0; 
		for (int i = 0; i < _sleepSymbols.length; i++){
			   SleepSymbol ss = _sleepSymbols[i];
			   if (ss.active){
				   ss.draw(c);
				   activeCount++;
			   }
		}
		// The counter keeps going down on every frame, including while all three symbols are
		// active.
		if (lastInitCounter >0 || activeCount >= SLEEP_SYMBOLS_COUNT){
			lastInitCounter--;
			return;
		}
		
		for (int i = 0; i < _sleepSymbols.length; i++){
			   SleepSymbol ss = _sleepSymbols[i];
			   if (!ss.active){
				   ss.init(_body.m_xf.position.x, _body.m_xf.position.y);
				   lastInitCounter = SLEEP_INIT_COUNTER;
				   break;
			   }
		}
	}
	
	public void sleep (){				
		// The first symbol appears after a few sleeping frames rather than at once.
		lastInitCounter = 3;
		_body.putToSleep();
		for (int i = 0; i < _sleepSymbols.length; i++){
			_sleepSymbols[i].active = false;
		}
	}
}
