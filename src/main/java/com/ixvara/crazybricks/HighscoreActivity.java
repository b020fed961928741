/*
 * Shows the high-score table in a title-less activity, optionally highlighting one row for one
 * game type. Both openHighscores variants start it; the three-argument one passes row and game
 * type as extras, which onCreate reads and hands to the view.
 */
package com.ixvara.crazybricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixvara.crazybricks.menu.HighscoresView;
import com.ixvara.crazybricks.menu.NewGameView;

public class HighscoreActivity extends Activity {

	public final static String SELECT_POSITION = "position";
	public final static String GAME_TYPE_KEY = "gameType";
	
	private HighscoresView _highscoresView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Defaults used when opened without extras: -1 selects no row, the touch game.
		int selectPosition = -1;//не требуется выбор
		int gameType = NewGameView.TOUCH_GAME;
		
		
		final Bundle bundle = getIntent().getExtras();
		// With extras present, a missing key reads as 0 rather than the defaults above.
		if( bundle != null){
			selectPosition = bundle.getInt(SELECT_POSITION);
			gameType = bundle.getInt(GAME_TYPE_KEY);
		}

		setContentView(R.layout.highscores);	
		_highscoresView = (HighscoresView)findViewById(R.id.highscores_view);
		_highscoresView.setOptions(selectPosition, gameType);		
	}


	public static void openHighscores(Context context){
		context.startActivity(new Intent(context, HighscoreActivity.class));
	}

	public static void openHighscores(Context context, int position, int gameType){
		final Intent i = new Intent(context, HighscoreActivity.class);
		i.putExtra(GAME_TYPE_KEY, gameType);
		i.putExtra(SELECT_POSITION, position);
		context.startActivity(i);
	}


}
