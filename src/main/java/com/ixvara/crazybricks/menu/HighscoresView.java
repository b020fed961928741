/*
 * Shows the high score table for one game type and lets the user switch type with four buttons at
 * the bottom. Scores are stored in one SharedPreferences file per game type. getListHighscores
 * reads and sorts them and saveListHighscores writes them; both are static, so other screens can
 * call them. After setOptions or the first constructor picks the type and the row to highlight,
 * initialize loads the list and lays out the title, rows and buttons. onSelectMenuItem reloads the
 * list for the tapped type, and a press above the button area finishes the activity.
 */
package com.ixvara.crazybricks.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvara.crazybricks.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HighscoresView extends MenuViewBase {
	private static final String PREF_KEY_COUNT_NAMES = "countNames";
	private static final String PREF_KEY_SCORE = "playerScore";
	private static final String PREF_KEY_NAME = "playerName";
	private static final String DEFAULT_SCORE_PLAYER = "ANDROID";

	/**
	 * Nine placeholder entries named ANDROID, scoring 0, 200, ... 1600, used when nothing is saved
	 * for a game type.
	 */
	private static final ArrayList<ScoreItem> DEFAULT_SCORES;
	static {
		DEFAULT_SCORES = new ArrayList<ScoreItem>();
		for (int i=0; i<9; i++)
			DEFAULT_SCORES.add(new ScoreItem(DEFAULT_SCORE_PLAYER, 200*i)) ;
	};
	/**
	 * The game type is appended to this name, giving one preferences file per type.
	 */
	private static final String HIGHSCORES_PREF_NAME = HighscoresView.class.getName();

	public static final int MENU_ITEM_BOTTOM_SPACE = 10;
	public static final int MENU_ITEM_HEIGHT = 50;
	public static final int MENU_ITEM_SPACE = 10;
	public static final int MENU_ITEM_WIDTH = 140;

	private static final int HIGHSCORE_ITEMS_Y = 102;
	private static final int HIGHSCORE_ITEMS_DY = 25;
	private static final int HIGHSCORE_TITLE_Y = 50;
	private static final int HIGHSCORE_ITEMS_WIDTH = 280;

	public static class ScoreItem {
		public String _name;
		public int _score;
		/**
		 * Text form of the score, stored so that drawing does not format it on every frame.
		 */
		public String _strScore;

		public ScoreItem() {
			super();
		}
		public ScoreItem(String name, int score){
			super();
			_name = name;
			_score = score;
			_strScore = String.valueOf(score);
		}
	}

	public ArrayList<ScoreItem> _items;


	// sorts by score, highest first
	private static Comparator<ScoreItem> SCORES_COMPARATOR  = new Comparator<ScoreItem>() {
		public int compare(ScoreItem object1, ScoreItem object2) {
			int thisVal = object1._score;
			int anotherVal = object2._score;
			// The reversed comparison gives descending order; Collections.sort is stable, so equal
			// scores keep their stored order.
			return (thisVal<anotherVal ? 1 : (thisVal==anotherVal ? 0 : -1));
		}
	};

	private Bitmap _highscoresText;
	private int _highscoresX;
	private int _highscoresY;

	private Paint namePaint = new Paint();
	private Paint scorePaint = new Paint();
	private Paint selectNamePaint = new Paint();
	private Paint selectScorePaint = new Paint();

	private int _currentGameType = NewGameView.LIMIT_GAME;
	private int _scoresItemX;
	private int _width;
	private int _selectGameType;
	/**
	 * Row index to highlight, used only while _currentGameType equals _selectGameType.
	 */
	private int _selectGamePosition;

	public HighscoresView(Context context, int selectPosition, int gameType) {
		super(context, false, false);
		_currentGameType = gameType;
		_selectGameType = gameType;
		_selectGamePosition = selectPosition;
	}

	/**
	 * Layout constructor: it leaves the game type at LIMIT_GAME and the selection fields at 0, so
	 * setOptions should be called before initialize.
	 */
	public HighscoresView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_withGameTitle = false;
		_withGameVersion = false;
	}

	/**
	 * initialize loads the list for _currentGameType. If this is called afterwards, the type and
	 * highlight change but _items is not reloaded.
	 */
	public void setOptions(int selectPosition, int gameType){
		_currentGameType = gameType;
		_selectGameType = gameType;
		_selectGamePosition = selectPosition;
	}

	@Override
	public void initialize(int width, int height){
		super.initialize(width, height);
		Context context = getContext().getApplicationContext();
		_width = width;
		_items = getListHighscores(context, _currentGameType);

		_highscoresText = BitmapFactory.decodeResource(context.getResources(), R.drawable.highscores_title);
		// The title bitmap is centred horizontally at y 50.
		_highscoresX = (width - _highscoresText.getWidth())/2;
		_highscoresY = HIGHSCORE_TITLE_Y;

		// Left edge of a 280 px wide column. Names start here and scores are right-aligned at
		// width minus this value, for example 20 and 300 on a 320 px wide view.
		_scoresItemX = (width - HIGHSCORE_ITEMS_WIDTH)/ 2;

		namePaint.setColor(Color.WHITE);
		namePaint.setAntiAlias(true);
		namePaint.setTextSize(20);

		scorePaint.setColor(Color.WHITE);
		scorePaint.setAntiAlias(true);
		scorePaint.setTextSize(20);
		scorePaint.setTextAlign(Paint.Align.RIGHT);
		scorePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// The copies are made after scorePaint and namePaint are set up, so the red highlight
		// paints keep their size, alignment and bold style.
		selectScorePaint = new Paint(scorePaint);
		selectScorePaint.setColor(Color.RED);

		selectNamePaint = new Paint(namePaint);
		selectNamePaint.setColor(Color.RED);


		// two rows of game type buttons at the bottom
		int menuItemY = height - 2 * (MENU_ITEM_HEIGHT + MENU_ITEM_SPACE);
		// For height 480 and width 320, the first row starts at y 360 and x 15. The second row
		// starts 10 px below it and ends at 470, leaving 10 px above the bottom.
		int menuItemX = (width - (MENU_ITEM_WIDTH*2 + MENU_ITEM_SPACE)) / 2;
		// The ids are game types, passed back through onSelectMenuItem.
		MainMenuItem touchGameItem = new MainMenuItem(NewGameView.TOUCH_GAME);
		touchGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.touch_game_title_small);
		touchGameItem._rect = new Rect(menuItemX, menuItemY, menuItemX + MENU_ITEM_WIDTH, menuItemY + MENU_ITEM_HEIGHT);
		_menuItems.add(touchGameItem);

		MainMenuItem speedGameItem = new MainMenuItem(NewGameView.SPEED_GAME);
		speedGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.speed_game_title);
		// The right-hand button sits one button width plus the gap to the right of the first.
		speedGameItem._rect = new Rect(menuItemX + MENU_ITEM_WIDTH + MENU_ITEM_SPACE, menuItemY, menuItemX + ((MENU_ITEM_WIDTH*2) + MENU_ITEM_SPACE), menuItemY + MENU_ITEM_HEIGHT);
		_menuItems.add(speedGameItem);

		menuItemY = speedGameItem._rect.bottom + MENU_ITEM_SPACE;

		MainMenuItem limitGameItem = new MainMenuItem(NewGameView.LIMIT_GAME);
		limitGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.limit_game_title);
		limitGameItem._rect = new Rect(menuItemX, menuItemY, menuItemX + MENU_ITEM_WIDTH, menuItemY + MENU_ITEM_HEIGHT);
		_menuItems.add(limitGameItem);

		MainMenuItem unlimGameItem = new MainMenuItem(NewGameView.UNLIMIT_GAME);
		unlimGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlim_game_title);
		unlimGameItem._rect = new Rect(menuItemX + MENU_ITEM_WIDTH + MENU_ITEM_SPACE, menuItemY, menuItemX + ((MENU_ITEM_WIDTH*2) + MENU_ITEM_SPACE), menuItemY + MENU_ITEM_HEIGHT);
		_menuItems.add(unlimGameItem);
	}


	public static ArrayList<ScoreItem> getListHighscores(Context context, int gameType){
		// Keys are indexed by position, for example playerName0 and playerScore0 for the first
		// entry.
		SharedPreferences pref = context.getSharedPreferences(HIGHSCORES_PREF_NAME + gameType, Context.MODE_PRIVATE);
		int countNames = pref.getInt(PREF_KEY_COUNT_NAMES, 0);
		ArrayList<ScoreItem> res = null;
		// Nothing is saved for this type. The default list is copied so callers can change the
		// list, but the ScoreItem objects are shared with DEFAULT_SCORES.
		if (countNames == 0){
			res = new ArrayList<ScoreItem>(DEFAULT_SCORES);
		}
		else {
			res = new ArrayList<ScoreItem>();
			for (int i=0;i<countNames;i++){
				ScoreItem item = new ScoreItem();
				// Missing keys fall back to an empty name and a score of 0.
				item._name = pref.getString(PREF_KEY_NAME+i, "");
				item._score = pref.getInt(PREF_KEY_SCORE+i, 0);
				item._strScore = String.valueOf(item._score);
				res.add(item);
			}

		}
		// The list is sorted on every read, so the stored order matters only among equal scores.
		Collections.sort(res, SCORES_COMPARATOR);
		return res;
	}

	public static void saveListHighscores(Context context, int gameType, ArrayList<ScoreItem> scores){
		SharedPreferences pref = context.getSharedPreferences(HIGHSCORES_PREF_NAME + gameType, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		// The count and entries are written in list order. Keys beyond a smaller new count stay in
		// the file but are never read, because reading stops at the count.
		e.putInt(PREF_KEY_COUNT_NAMES, scores.size());
		for (int i=0;i<scores.size();i++){
			ScoreItem item = scores.get(i);
			e.putString(PREF_KEY_NAME+i, item._name);
			e.putInt(PREF_KEY_SCORE+i, item._score);
		}
		// commit writes synchronously before it returns.
		e.commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Base handling runs first. Then a press above height - 140 (340 on a 480 px view) closes
		// the screen; presses lower down do not.
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if (event.getY() < getHeight() - 110 - 30){
				((Activity)getContext()).finish();
			}
		}
		return true;
	}

	@Override
	public void onSelectMenuItem(int selectedItemId) {
		// The button id is the game type, so the list is reloaded from that type's preferences.
		_currentGameType = selectedItemId;
		_items = getListHighscores(getContext().getApplicationContext(), _currentGameType);
	}

	@Override
	public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawBitmap(_highscoresText, _highscoresX, _highscoresY, stdPaint);

        // Rows start at baseline 102 and step by 25 px, numbered from 1.
        int ty = HIGHSCORE_ITEMS_Y;
        for (int i=0;i<_items.size();i++){
        	ScoreItem item = _items.get(i);
        	Paint np = namePaint;
        	Paint sp = scorePaint;
        	// A row is highlighted only when the shown type is the one the selection was made for.
        	if (_currentGameType == _selectGameType && i == _selectGamePosition)
        	{
        		np = selectNamePaint;
        		sp = selectScorePaint;
        	}
        	canvas.drawText("" + (i+1) + "." + " " + item._name, _scoresItemX, ty, np);
        	canvas.drawText(item._strScore, _width - _scoresItemX, ty, sp);
        	ty += HIGHSCORE_ITEMS_DY;
        }

    	// Button ids equal game types, so this passes the id of the button for the shown table.
    	drawMenuItemByRect(canvas, _currentGameType);


    }

}
