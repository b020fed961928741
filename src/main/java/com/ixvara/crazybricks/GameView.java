/*
 * Hosts the game on a SurfaceView driven by a dedicated graphics thread. Key and touch events
 * arrive on the UI thread, are copied into queues under locks, and are drained by the loop after
 * each frame's draw and physics step. Lifecycle calls for surface, focus, pause, resume and exit
 * set flags under the thread's monitor and notify it, and the loop blocks while any flag says it
 * cannot draw. Each frame runs under the surface holder's lock, which saving and destroying the
 * scene also take, so neither overlaps a frame.
 */
package com.ixvara.crazybricks;

import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvara.crazybricks.save.GameSaver;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Semaphore;

public class GameView extends SurfaceView implements SurfaceHolder.Callback  {


	/**
	 * Copy of a touch's position and action, so the loop can read it later on its own thread.
	 */
	public static class TouchEvent {
		public float x, y;
		public int action;
	}

	public static class MyKeyEvent {
		public int action;
		public int key;
	}

	/**
	 * Forwards the accelerometer's three axis values to the scene; readings are dropped until
	 * setScene supplies one.
	 */
	private static class MySensorListener implements SensorListener {

		private MainGameScene scene;
		
		public void setScene(MainGameScene scene){
			this.scene = scene;
		}
		
		public void onSensorChanged(int sensor, float[] values) {
			if( scene != null )
			    scene.onAccel(values[0],values[1],values[2]);
		}

		public void onAccuracyChanged(int sensor, int accuracy) {
		}

	};


	/**
	 * One permit: a new graphics thread does not enter its loop until the previous one has left
	 * run and released it.
	 */
	private static final Semaphore sGraphicsThreadSemaphore = new Semaphore(1);


	public class GraphicsThread extends Thread {

		public GraphicsThread(SurfaceHolder surfaceHolder, MainGameScene scene, GameSaver saver) {
			this.surfaceHolder = surfaceHolder;
			this.scene = scene;
			// Key codes the scene wants; onKeyDown and onKeyUp queue only these.
			_processKeyCodes = scene.getProcessCodes();
			_saver = saver;
			mDone = false;
		}


		public void saveGameState(){
			Log.d("crazybricks", "save game state");
			// Writes through a fresh saver; save() is reached only if scene.save returns, and a
			// failure is rethrown as a RuntimeException.
			GameSaver saver = new GameSaver(getContext().getApplicationContext());
			saver.startEdit();
			try {
			    scene.save(saver);
			} catch (Exception e) {
				Log.e("crazybricks","Can't make save: " + e.getMessage(), e);
			    throw new RuntimeException(e);
			}

			saver.save();
		}

		public void destroyGameScene(){
			// Between two frames, so a frame never meets a half-destroyed or missing scene.
			synchronized (surfaceHolder) {
				Log.d("crazybricks", "destroy game scene");
				scene.destroyScene();
				scene = null;
			}
		}

		private SurfaceHolder surfaceHolder;
		private List<MyKeyEvent> _keyEvents = new ArrayList<MyKeyEvent>();
		private List<TouchEvent> _motionEvents = new ArrayList<TouchEvent>();
		private GameSaver _saver;

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			// Keys outside the set return false, leaving them to the normal key handling.
			if( _processKeyCodes.contains(keyCode) ){
				synchronized (this) {
					MyKeyEvent ke = new MyKeyEvent();
					ke.action = event.getAction();
					ke.key = keyCode;
					_keyEvents.add(ke);
					handled = true;
				}
			}
			return handled;
		}

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			boolean handled = false;
			if( _processKeyCodes.contains(keyCode) ){
				synchronized (this) {
					MyKeyEvent ke = new MyKeyEvent();
					ke.action = event.getAction();
					ke.key = keyCode;
					_keyEvents.add(ke);
					handled = true;
				}
			}
			return handled;
		}

		public boolean onTouchEvent(MotionEvent event) {
			TouchEvent te = new TouchEvent();
			te.x = event.getX();
			te.y = event.getY();
			te.action = event.getAction();

			synchronized (_motionEvents) {
				_motionEvents.add(te);
				try {
					// Blocks the UI thread until the loop drains the queue and notifies, or 100 ms
					// pass; wait releases the lock so the loop can take it, so touches are not
					// queued faster than the loop drains them.
					_motionEvents.wait(100);
				} catch (InterruptedException e) {					
				}
			}
			return true;
		}

		private void oneStep() {            
			Canvas c = null;
			try {
				c = surfaceHolder.lockCanvas();				
				synchronized (surfaceHolder) {   

					if(scene != null ) {
						//TODO перерисовывать экран только если произошли изменения..
						if( !scene.isInitialized() ){
							initScene(c, scene, _saver, surfaceHolder);
							_saver = null;
						}
						scene.doDraw(c);
						// Fixed step of 1/15 s per frame whatever time actually passed; input is
						// applied after drawing, so its effect shows on the next frame.
						scene.step(1.0f/15.0f);
						processKeyEvents();
						processMotionEvents();
					}
				}				
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}


		@Override
		public void run() {
			try {
				// If interrupted while waiting for the permit, the loop never runs.
				GameView.sGraphicsThreadSemaphore.acquire();
				gameLoop();
			} catch (InterruptedException e) {
				// fall thru and exit normally
			} finally {
				GameView.sGraphicsThreadSemaphore.release();
			}

		}

		public void pause() {
		}   
		private boolean mDone;

		private void gameLoop() throws InterruptedException {

			// Asks the Dalvik runtime for a heap of at least 10 MB and collects garbage once
			// before the first frame.
			VMRuntime.getRuntime().setMinimumHeapSize(10 * 1024 * 1024);
			System.gc();
			System.runFinalization();

			while (!mDone) {

				boolean needStart = false;
				synchronized (this) {
					// A pause is noted and the scene paused here; once the wait ends the scene is
					// unpaused outside the monitor, unless the loop is exiting.
					if (mPaused) {
						scene.pause();
						needStart = true;
					}

					if (needToWait()) {
						while (needToWait()) {
							wait();
						}
					}
					if (mDone) {
						break;
					}
				}

				if (needStart) {
					scene.unpause();
				}

				final long newTime =  System.currentTimeMillis(); 
				oneStep();
				// Targets 30 ms per frame: a 12 ms frame sleeps 18 ms, while a 35 ms frame gives
				// -5 and only yields.
				long sleepTime = 30L - (System.currentTimeMillis() - newTime);
				if( sleepTime > 0)
					try {
						sleep(sleepTime);
					} catch (InterruptedException e) {
					} 
				else
					Thread.yield();
			}
		}


		private void processMotionEvents() {
			synchronized (_motionEvents) {
				if (_motionEvents.size() > 0) {
					for (int i = 0; i < _motionEvents.size(); i++) {
						TouchEvent event = _motionEvents.get(i);
						scene.processTouchEvent(event);
					}
					_motionEvents.clear();
				}
				// Notifies even when the queue was empty, waking a touch caller blocked in
				// onTouchEvent.
				_motionEvents.notify();
			}
		}

		/**
		 * Called only from oneStep under the holder lock; the list is read and cleared under this
		 * thread's monitor, which onKeyDown and onKeyUp add under.
		 */
		private void processKeyEvents() {
			synchronized (this) {
				if (_keyEvents.size() > 0) {
					for (int i = 0; i < _keyEvents.size(); i++) {
						MyKeyEvent event = _keyEvents.get(i);
						int action = event.action;
						int keyCode = event.key;

						if (action == KeyEvent.ACTION_DOWN)
							scene.keyDown(keyCode);
						else if (action == KeyEvent.ACTION_UP)
							scene.keyUp(keyCode);
					}
					_keyEvents.clear();
				}
			}
		}

		/**
		 * Pauses the game loop and saves the game state
		 */
		public void onPause() {
			// Saves while holding the holder lock, so no frame runs mid-save, and then the monitor,
			// so the loop cannot start another pause cycle mid-save. A scene that has not had its
			// first frame has nothing to save yet.
			synchronized (surfaceHolder) {
				// Holder lock first, then the monitor, the same order oneStep uses when it reaches
				// processKeyEvents, so the two cannot deadlock.
				synchronized (this) {
					mPaused = true;
					if (scene.isInitialized())
						saveGameState();
				}
			}
		}

		/**
		 * Resumes the game loop
		 */
		public void onResume() {
			synchronized (this) {
				mPaused = false;
				// Wakes the loop; it still waits while focus or surface is missing.
				notify();
			}
		}


		/**
		 * Tells the thread running the animation that the surface has been
		 * created and can be drawn on.
		 */
		public void surfaceCreated() {
			synchronized (this) {
				mHasSurface = true;
				mContextLost = false;
				notify();
			}
		}
		/**
		 * Tells the thread that the surface has been destroyed.
		 */
		public void surfaceDestroyed() {
			synchronized (this) {
				mHasSurface = false;
				notify();
			}
		}
		/**
		 * The loop waits while paused, unfocused, without a surface or with a lost context, but
		 * not once exit is requested. mHasFocus starts false, so the first frame waits for window
		 * focus as well as a surface.
		 */
		private boolean needToWait() {
			return (mPaused || (!mHasFocus) || (!mHasSurface) || mContextLost) && (!mDone);
		}

		private boolean mHasSurface;
		private boolean mContextLost;
		private boolean mPaused;
		private boolean mHasFocus;

		public void onWindowFocusChanged(boolean hasFocus) {
			synchronized (this) {
				mHasFocus = hasFocus;

				if (mHasFocus == true) {
					notify();
				}
			}
		}
		/**
		 * Asks the thread to exit, and waits for it to finish gracefully.
		 */
		public void requestExitAndWait() {
			// notify wakes a loop blocked in wait; with mDone set needToWait returns false and the
			// loop breaks. join then blocks the caller until run returns; an interrupt during join
			// is set again on the calling thread.
			synchronized(this) {
				mDone = true;
				notify();
			}

			try {
				join();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}

		private HashSet<Integer> _processKeyCodes;
		private MainGameScene scene;
	}


	private GraphicsThread thread;
	private MainGameScene scene;

	private void initScene(Canvas canvas, MainGameScene sceneInit, GameSaver saver, SurfaceHolder surfaceHolder){
		// Keeps 120 px at the bottom out of the play area: a 320x480 canvas gives initialize(320,
		// 360, 480).
		int height = canvas.getHeight() - 120;
		int width = canvas.getWidth();

		sceneInit.initialize(width,height, canvas.getHeight());

		Log.i("crazybricks", "screen size: " + getHeight());
		// saver is null for a new game; a load failure is rethrown as a RuntimeException.
		if( saver != null ){
			try {
				sceneInit.load(saver);
			} catch (Exception e) {
				Log.e("crazybricks","Can't load game: " + e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
		System.gc();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}



	public void surfaceCreated(SurfaceHolder holder) {
		thread.surfaceCreated();

		setFocusable(true);
		setClickable(true);
	}


	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.surfaceDestroyed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		return thread.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return thread.onKeyUp(keyCode, event);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return thread.onTouchEvent(event);
	}   


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow(); 		
		// Blocks the UI thread until the graphics thread has exited.
		thread.requestExitAndWait(); 
	}

	public MainGameScene getScene(){
		return scene;		
	}

	public void destroyGameScene(){
		thread.destroyGameScene();
		// Clears both the thread's and the view's reference; later frames skip drawing because the
		// thread's scene is null.
		scene = null;
	}

	public void onPause() {
		thread.onPause();
	}   

	public void onResume() {
		thread.onResume();
	} 

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		thread.onWindowFocusChanged(hasFocus);
	}

	private SensorManager mSensorManager;
	private final MySensorListener mSensorAccelerometer = new MySensorListener();


	/**
	 * Starts the thread at once; it waits inside its loop until the surface exists and the window
	 * has focus.
	 */
	public GameView(GameActivity gameActivity, int gameType, GameSaver savedGame) {
		super(gameActivity);        
		scene = new MainGameScene(gameActivity, gameType);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		initAccel();

		thread = new GraphicsThread(holder, scene, savedGame);
		thread.setName("graphics thread");
		thread.start();        

	}

	public void initAccel(){
	}

	public void registerListener(){
		mSensorManager.registerListener(mSensorAccelerometer, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		// Until this runs the listener has no scene and drops readings.
		mSensorAccelerometer.setScene(scene);
	}

	public void unregisterListener(){
		mSensorManager.unregisterListener(mSensorAccelerometer);
	}

	public GraphicsThread getThread() {
		return thread;
	}

}
