package com.ixvara.crazybricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixvara.crazybricks.save.GameSaver;

/**
 * The game screen. A new game is started with its type; a continued one takes its type from the
 * save, which the view loads on its first frame. Its class name also names the preferences file
 * that GameSaver and the sound setting share.
 */
public class GameActivity extends Activity {

	public static final String GAME_TYPE_KEY = "gameType";
	public static final String START_NEW_GAME_KEY = "startNewGame";
	public static final String SCORE_KEY = "score";
	/** The result code of a game that has ended. */
	public static final int GAME_FINISHED_CODE = 2;

	private GameView _gameView;
	private int _gameType;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This must come before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Both ways of starting this activity put extras. A missing START_NEW_GAME_KEY reads as
		// false, which continues the saved game.
		Bundle extras = getIntent().getExtras();
		_gameType = extras.getInt(GAME_TYPE_KEY);
		if (extras.getBoolean(START_NEW_GAME_KEY)) {
			_gameView = new GameView(this, _gameType, null);
		} else {
			GameSaver saver = new GameSaver(getApplicationContext());
			// The saved type replaces the intent's, because continueGame passes no type.
			_gameType = saver.getGameType();
			_gameView = new GameView(this, _gameType, saver);
		}
		setContentView(_gameView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// saves the game
		_gameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_gameView.onResume();
	}

	/**
	 * Called from the graphics thread once an ended game is touched; the result goes back on the
	 * UI thread.
	 */
	public void finishGame(final int score) {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent result = new Intent();
				result.putExtra(SCORE_KEY, score);
				result.putExtra(GAME_TYPE_KEY, _gameType);
				// The same constant is the request code that continueGame uses.
				setResult(GAME_FINISHED_CODE, result);
				finish();
			}
		});
	}

	public static void continueGame(Context context) {
		Intent intent = new Intent(context, GameActivity.class);
		// No game type is passed, since onCreate reads it from the save.
		intent.putExtra(START_NEW_GAME_KEY, false);
		((Activity) context).startActivityForResult(intent, GAME_FINISHED_CODE);
	}
}
