/*
 * Main menu activity that routes its child activities' results: a chosen game type starts a game,
 * a finished game clears the save and may open name entry for a high score, and a saved name opens
 * the score table with the new row selected.
 */
package com.ixvara.crazybricks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixvara.crazybricks.menu.HighscoresView;
import com.ixvara.crazybricks.menu.MainMenuView;
import com.ixvara.crazybricks.save.GameSaver;
import com.ixvara.gfw.registration.RegistrationHelper;

import java.util.ArrayList;

public class MainMenuActivity extends Activity {

	private MainMenuView view;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		view = (MainMenuView) findViewById(R.id.menu_view);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the menu, including after a game or a score screen closes.
		view.refreshRegisteredStatus(this);
		view.init = false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)	{
		// NewGameActivity returns the game type as its result code; 0, which a cancelled activity
		// also returns, means nothing was chosen.
		case NewGameActivity.SELECT_GAME_TYPE_CODE:{
			int gameType = resultCode;
			if( gameType != 0 ){

				final Intent intent = new Intent(this, GameActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("gameType", gameType);
				extras.putBoolean("startNewGame", true);
				intent.putExtras(extras);				
				// The game's result comes back under GAME_FINISHED_CODE and is handled in the next
				// case.
				startActivityForResult(intent, GameActivity.GAME_FINISHED_CODE);
				
				//почистим все после игры
				System.gc();
				System.runFinalization();				
				RegistrationHelper.incGameCounter(this);
			}
			break;
		}
		// A game that ended: the save is cleared and the score is offered to the table only if it
		// beats the last entry.
		case GameActivity.GAME_FINISHED_CODE: 
			// The result code equals the request code when a game ends; any other result leaves
			// the save in place.
			if( resultCode == GameActivity.GAME_FINISHED_CODE ){
				new GameSaver(getApplicationContext()).clear();
				int score = data.getExtras().getInt("score"); 
				int gameType = data.getExtras().getInt("gameType"); 
				ArrayList<HighscoresView.ScoreItem> scores = HighscoresView.getListHighscores(this, gameType);
				if( needSaveScore(score, scores) )
					SaveHighscoresActivity.openSaveHighscoresActivity(this, score, gameType);				
			}
			break;
		// The name entry's result carries a table position to highlight.
		case SaveHighscoresActivity.SAVE_HIGHSCORE_REQUEST_CODE:
			if( resultCode == SaveHighscoresActivity.SAVE_HIGHSCORE_RESULT_CODE ){
				int position = data.getExtras().getInt("position");
				int gameType = data.getExtras().getInt("gameType");
				HighscoreActivity.openHighscores(this, position, gameType);
			}
			break;

		case 56:

			// On RESULT_OK the game type selection opens, which reports back under
			// SELECT_GAME_TYPE_CODE.
			if(resultCode == RESULT_OK){				
				NewGameActivity.openNewGameActivity(this);
			}			

			break;
		}		
	}


	private boolean needSaveScore(int score, ArrayList<HighscoresView.ScoreItem> scores) {
		// Needs at least one entry, since get(-1) throws on an empty list; only the last entry is
		// compared, so a score equal to it does not qualify.
		final HighscoresView.ScoreItem lastScore = scores.get(scores.size() - 1);
		return lastScore._score < score;
	}

}
