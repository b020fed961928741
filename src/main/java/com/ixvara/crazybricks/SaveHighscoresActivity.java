/*
 * Takes a finished game's score and game type from the launching intent and shows a
 * SaveHighscoresView for entering a name. When saveScores runs, the new score is merged into that
 * game type's stored list, which keeps its length. The name is stored through GameSaver, and the
 * activity finishes with result code 2, carrying the game type and the list position. Callers
 * start it through openSaveHighscoresActivity, so the extras are present and the result reaches
 * their onActivityResult under request code 3.
 */
package com.ixvara.crazybricks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvara.crazybricks.menu.HighscoresView;
import com.ixvara.crazybricks.menu.SaveHighscoresView;
import com.ixvara.crazybricks.save.GameSaver;

import java.util.ArrayList;

public class SaveHighscoresActivity extends Activity {

    private int _gameType;
    private int _score;

    public static final int SAVE_HIGHSCORE_REQUEST_CODE = 3;
    public static final int SAVE_HIGHSCORE_RESULT_CODE = 2;

    public static final String GAME_TYPE_KEY = "gameType";
    public static final String SCORE_KEY = "score";
    public static final String SAVE_HIGHSCORE_POSITION = "position";

    private SaveHighscoresView _saveHighscoresView;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Both extras are put by openSaveHighscoresActivity; getInt yields 0 for a key that is
        // absent.
        _gameType = getIntent().getExtras().getInt(GAME_TYPE_KEY);
        _score = getIntent().getExtras().getInt(SCORE_KEY);

        _saveHighscoresView = new SaveHighscoresView( this );
        setContentView( _saveHighscoresView );
    }

    public static void openSaveHighscoresActivity(Activity activity, int score, int gameType){
        Intent intent = new Intent(activity, SaveHighscoresActivity.class);
        intent.putExtra(SaveHighscoresActivity.SCORE_KEY, score);
        intent.putExtra(SaveHighscoresActivity.GAME_TYPE_KEY, gameType);
        activity.startActivityForResult(intent, SAVE_HIGHSCORE_REQUEST_CODE );
    }

    public void saveScores( String playerName ){
        ArrayList<HighscoresView.ScoreItem> listHighscores = HighscoresView.getListHighscores(this, _gameType);
        ArrayList<HighscoresView.ScoreItem> newHighScores = new ArrayList<HighscoresView.ScoreItem>();
        int countScores = listHighscores.size();
        int position = 0;
        boolean addedScore = false;
        // the new score is inserted before the first lower one; the lowest old score drops off the list
        for(int i = 0; newHighScores.size() < countScores; ){
            HighscoresView.ScoreItem si = listHighscores.get(i);
            // The strict comparison puts a new score that ties an old one after it. Example: old
            // list 50, 30, 10 and a score of 40. 50 is copied, 40 is inserted at index 1 without
            // advancing i, then 30 is copied and the loop stops at three items, so 10 drops off.
            if ( si._score < _score && !addedScore ){
                newHighScores.add( new HighscoresView.ScoreItem( playerName, _score ) );
                position = newHighScores.size() - 1;
                addedScore = true;
            } else {
                newHighScores.add(si);
                i++;
            }
        }

        // newHighScores has exactly as many items as the loaded list, so the stored list never
        // grows.
        HighscoresView.saveListHighscores( this, _gameType, newHighScores );

        // The entered name is handed to GameSaver as the default player name.
        GameSaver gameSaver = new GameSaver(this);
        gameSaver.setDefaultPlayerName(playerName);

        Intent result = new Intent();
        result.putExtra(GAME_TYPE_KEY, _gameType);
        result.putExtra( SAVE_HIGHSCORE_POSITION, position );
        // The caller tells this result apart by SAVE_HIGHSCORE_RESULT_CODE and reads the inserted
        // index from SAVE_HIGHSCORE_POSITION.
        this.setResult( SAVE_HIGHSCORE_RESULT_CODE, result );
        this.finish();
    }
}
