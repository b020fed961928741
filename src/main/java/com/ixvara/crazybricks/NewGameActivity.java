/*
 * Lets the player pick a game type and hands it back to the caller as the activity's result code.
 */
package com.ixvara.crazybricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixvara.crazybricks.menu.NewGameView;

public class NewGameActivity extends Activity {

	public static final int SELECT_GAME_TYPE_CODE = 1;

	private NewGameView _newGameView;

	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        _newGameView = new NewGameView(this);
        setContentView(_newGameView);
    }
	
	/**
	 * context must be an Activity, since the choice returns through startActivityForResult to its
	 * onActivityResult under SELECT_GAME_TYPE_CODE.
	 */
	public static void openNewGameActivity(Context context){
		((Activity)context).startActivityForResult(new Intent(context, NewGameActivity.class), SELECT_GAME_TYPE_CODE);
	}
	
	/**
	 * The result code is the game type itself, so a real type must be non-zero to differ from a
	 * cancel.
	 */
	public void finish(int gameType){
		setResult(gameType);
		finish();
	}

}
