package com.ixvara.crazybricks.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ixvara.crazybricks.MainGameScene;
import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.menu.NewGameView;

/**
 * Pre-game dialog that shows the chosen mode's start title. The back slot holds a help button and
 * the next slot holds a go button. It overrides onSelectButton, so it drives the MainGameScene
 * directly instead of using a button listener. Go starts the get-ready mode and closes the dialog;
 * help asks the scene to open the help dialog.
 */
public class StartGameDialog extends CustomDialog{

    private MainGameScene _scene;

    public static final int BLOCK_X = 7;
    public static final int BLOCK_Y = 7;

    private Bitmap _startGameTitle;

    public StartGameDialog(Context context, float screenWidth, float screenHeight, int gameMode, MainGameScene scene) {
        super(context, screenWidth, screenHeight, R.drawable.help_btn, R.drawable.go_btn );

        switch (gameMode){
            case NewGameView.LIMIT_GAME: _startGameTitle = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.start_limit_game_title );
                break;
            case NewGameView.UNLIMIT_GAME: _startGameTitle = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.start_unlimited_game_title );
                break;
            case NewGameView.SPEED_GAME: _startGameTitle = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.start_speed_game_title );
                break;
            case NewGameView.TOUCH_GAME: _startGameTitle = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.start_touch_game_title );
                break;
        }
        _scene = scene;
    }

    /**
     * Replaces the base version, so any listener set on this dialog is never called; id 0 falls
     * through both branches.
     */
    public void onSelectButton( int selectButtonId ){
        if ( selectButtonId == SELECTED_NEXT_BUTTON ){
            // The get-ready mode is started before the scene closes this dialog.
            _scene.startGetReadyMode();
            _scene.closeCustomDialog();
        } else if ( selectButtonId == SELECTED_BACK_BUTTON ){
            _scene.openHelpDialog();
        }
    }

    /**
     * Drops the scene reference after the base class drops the context.
     */
    public void close(){
        super.close();
        _scene = null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The mode title is drawn over the background and buttons, offset 7 px into the box.
        canvas.drawBitmap( _startGameTitle, _dialogRect.left + BLOCK_X, _dialogRect.top + BLOCK_Y, stdPaint);
    }
}
