/*
 * Base for physics scenes: initialize builds a JBox2D world sized to the play area and step
 * advances it. The world bounds are static and rebuilt on each initialize, so the latest scene to
 * initialize sets them for all.
 */
package com.ixvara.crazybricks;

import android.content.Context;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

/*
 * Базовый класс любой физической сцены
 */
public abstract class PhysicGameSceneBase {

	
	protected Context _context;
	
	public PhysicGameSceneBase(Context context){
		this._context = context;
	}
	
	public World _boxWorld;
	protected Box2DDebugDraw _debugDraw;
	
	/*
	 *  Границы игрового мира 
	 */
	public static Vec2 WORLD_MIN_VECTOR;
	public static Vec2 WORLD_MAX_VECTOR; 
	
	/*
	 * Максимальное значение силы гравитации 
	 */

	public static float MAX_GRAVITY = 40.0f;
	
	/*
	 * Минимальное значение силы гравитации 
	 */
	public static float MIN_GRAVITY = 10.0f;
	
	
	
	/*
	 * диапазон упругости шаров
	 */
	public static float MAX_BALL_RESTITUTION = 1.6f;
	public static float MIN_BALL_RESTITUTION = 1.1f;
	
	/**
	 * Computed once at class load from the limits above: (40 - 10) / 10 = 3 and (1.6 - 1.1) / 10 =
	 * 0.05, up to float rounding; changing the limits later does not update the steps.
	 */
	public static float GRAVITY_STEP = (MAX_GRAVITY - MIN_GRAVITY) / 10.0f;  
	public static float RESTITUTION_STEP = (MAX_BALL_RESTITUTION - MIN_BALL_RESTITUTION) / 10.0f;

	
	
	public int _height;
	public int _width;

	
	public void initialize(int width, int height){
		//инициализация физического мира
		this._width = width;
		this._height = height;
		
		// The world reaches 20 units past each side, 60 above and 200 below the play area.
		WORLD_MIN_VECTOR = new Vec2(-20.0f, -60.0f);
		WORLD_MAX_VECTOR = new Vec2(_width + 20, _height + 200.0f);
		
		final AABB aabb = new AABB(WORLD_MIN_VECTOR, WORLD_MAX_VECTOR);
		// Positive y pulls down the screen, starting at the minimum gravity.
		final Vec2 gravity = new Vec2(0.0f, MIN_GRAVITY);
		// With sleeping off, resting bodies keep being simulated; continuous collision is turned
		// off too.
		boolean doSleep = false;
		_boxWorld = new World(aabb, gravity, doSleep);
		_boxWorld.setContinuousPhysics(false);		
		_debugDraw = new Box2DDebugDraw();
	}
	

	public void step(final float dt){
		// 4 is the solver iteration count per step.
		_boxWorld.step(dt, 4);
	}




}
