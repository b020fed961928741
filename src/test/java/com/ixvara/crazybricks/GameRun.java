package com.ixvara.crazybricks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import com.ixvara.crazybricks.gameobjects.Block;
import com.ixvara.crazybricks.gameobjects.GameObjectTypes;
import com.ixvara.crazybricks.gameobjects.PlayerBall;
import com.ixvara.crazybricks.menu.Screen;
import com.ixvara.crazybricks.save.GameSaver;

import org.jbox2d.common.Vec2;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * A game as the menu starts it, on a surface given by ShadowBitmapSurfaceView; its graphics thread
 * runs in real time.
 */
public class GameRun {
	/** The start dialog's buttons on a 320x480 screen. */
	public static final int GO_X = 215, HELP_X = 105, DIALOG_BUTTONS_Y = 387;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GameView view;
	public final ShadowBitmapSurfaceView.BitmapHolder holder;

	public GameRun(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		view = (GameView) Screen.content(activity);
		holder = (ShadowBitmapSurfaceView.BitmapHolder) view.getHolder();
		// The surface and focus callbacks are called directly to start the graphics thread
		// drawing.
		view.surfaceCreated(holder);
		view.onWindowFocusChanged(true);
		// Up to 15 s for the first frame to set up the scene.
		waitFor(() -> scene().isInitialized());
	}

	public static GameRun newGame(int gameType) throws Exception {
		return new GameRun(newGameIntent(gameType));
	}

	/** The intent the menu starts a new game with. */
	public static Intent newGameIntent(int gameType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra("gameType", gameType);
		intent.putExtra("startNewGame", true);
		return intent;
	}

	/** Saves this game, changes the save, and continues it the way the menu does. */
	public GameRun continueWith(Consumer<SharedPreferences.Editor> change) throws Exception {
		// The edits go to the game's own save, which the continued game reads.
		SharedPreferences.Editor edit = saved().edit();
		change.accept(edit);
		edit.commit();
		// The old thread must end before the new game starts.
		stop();
		Intent intent = new Intent(activity, GameActivity.class);
		// No game type is passed, so the continued activity takes it from the save.
		intent.putExtra("startNewGame", false);
		return new GameRun(intent);
	}

	public MainGameScene scene() {
		return view.getScene();
	}

	/** Go in the start dialog, then the get-ready pause. */
	public GameRun play() throws Exception {
		tap(GO_X, DIALOG_BUTTONS_Y);
		waitForMode(GameMode.GAME);
		return this;
	}

	public void touch(int action, float x, float y) {
		// Both times and the meta state are 0, and each call builds a new event.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Down and up at one point, with no move between them.
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Runs between two steps of the graphics thread. */
	public void between(Runnable change) {
		// This relies on the graphics thread stepping under the same lock.
		synchronized (holder) {
			change.run();
		}
	}

	/** The game's state as its own save holds it. */
	public SharedPreferences saved() {
		synchronized (holder) {
			// The state is written under the lock, so its values belong to one moment.
			view.getThread().saveGameState();
		}
		// A fresh GameSaver reads the preferences that saveGameState just wrote.
		return new GameSaver(activity.getApplicationContext()).getPref();
	}

	@SuppressWarnings("unchecked")
	public List<PlayerBall> balls() {
		return (List<PlayerBall>) scene().listActiveObject(GameObjectTypes.BALL);
	}

	public Block waitForBrick() throws Exception {
		waitFor(() -> scene().getCountBrick() > 0);
		synchronized (holder) {
			// The first active block, read under the lock so the list does not change meanwhile.
			return (Block) scene().listActiveObject(GameObjectTypes.BLOCK).get(0);
		}
	}

	/** Drops the ball onto the floor beside the board, below the play area. */
	public void loseBall() {
		between(() -> {
			PlayerBall ball = balls().get(0);
			ball._body.setXForm(new Vec2(60, 365), 0);
			ball._body.setLinearVelocity(new Vec2(0, 50));
		});
	}

	/** Puts a block in the bare part of the left wall, between the grounds. */
	public void pushIntoLeftWall(final Block block) {
		between(() -> {
			block._body.setXForm(new Vec2(-5, 75), 0);
			// The velocity is zeroed so the block stays in the gap.
			block._body.setLinearVelocity(new Vec2(0, 0));
		});
	}

	public int pixel(int x, int y) {
		synchronized (holder) {
			// frame is the last picture drawn, and the lock keeps it from being read mid-draw.
			return holder.frame.getPixel(x, y);
		}
	}

	public void waitForMode(final GameMode mode) throws Exception {
		waitFor(() -> scene()._gameMode == mode);
	}

	/** Checks the condition between steps until it holds. */
	public void waitFor(Callable<Boolean> condition) throws Exception {
		// The test fails after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			synchronized (holder) {
				// The condition is checked under the lock, so it sees the state between steps.
				if (condition.call()) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs UI-thread work, such as the result that finishGame posts.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public void savePicture(String name) throws Exception {
		// Written under target/, relative to the working directory.
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		synchronized (holder) {
			holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		out.close();
	}

	/** Ends the graphics thread, which would keep the next game's thread waiting. */
	public void stop() {
		// Blocks until the thread has ended.
		view.getThread().requestExitAndWait();
	}
}
