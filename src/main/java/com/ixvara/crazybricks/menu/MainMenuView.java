/*
 * Draws the game's main menu as a column of image buttons inside a panel below the title, plus a
 * sound toggle icon in the bottom-left corner, and sends taps to the matching screens. The base
 * view calls initialize once, on the first draw. initialize builds the items from the save and
 * registration state, sizes and centers the panel around them, and then places each item. Because
 * of that, _registeredGame must already be set by refreshRegisteredStatus before the first draw.
 * Taps arrive through the base class's touch handling as item ids in onSelectMenuItem, which opens
 * an activity or flips and persists the sound setting.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ixvara.crazybricks.GameActivity;
import com.ixvara.crazybricks.GameMode;
import com.ixvara.crazybricks.HelpActivity;
import com.ixvara.crazybricks.HighscoreActivity;
import com.ixvara.crazybricks.NewGameActivity;
import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.save.GameSaver;
import com.ixvara.crazybricks.sound.MenuSounds;
import com.ixvara.gfw.registration.RegistrationActivity;
import com.ixvara.gfw.registration.RegistrationHelper;

import java.util.ArrayList;

public class MainMenuView extends MenuViewBase {

	private static final int MAIN_MENU_START_Y = 130;
	private static final int MAIN_MENU_WIDTH = 226;
	private static final int MAIN_MENU_ITEM_HEIGHT = 32;
	private static final int MAIN_MENU_ITEM_MARGIN = 20;
	private static final int SOUND_ICON_X = 10;
	private static final int SOUND_ICON_NY = 25;

    /**
     * Ids are compared with _selectedItem, where 0 means no item, so each id here is non-zero and
     * distinct.
     */
    public static final int START_GAME = 1;
    public static final int HELP = 2;
    public static final int SCORES = 3;
    public static final int EXIT = 4;
    public static final int CONTINUE_GAME = 5;
    public static final int SOUND = 6;
    public static final int REGISTER = 7;

	private RectF _menuRect;
	private int _menuHeight;
	private boolean _sound;
	
	private boolean _registeredGame;

	private Paint freeGamePaint = new Paint();
	
	private String _gameRemainingString;
	private int _gameRemaining;
	
	/**
	 * Constructor used by layout inflation; it reads the stored sound flag, but _registeredGame
	 * stays false until refreshRegisteredStatus is called.
	 */
	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
        MenuSounds.getInstance(context);
		_sound = new GameSaver(context.getApplicationContext()).hasSound();
    }

	public MainMenuView(Context context) {
		super(context, true, true);
	    MenuSounds.getInstance(context);
	    _sound = new GameSaver(context.getApplicationContext()).hasSound();
	    refreshRegisteredStatus(context);
	}

	/**
	 * Re-reads the registration state. When unregistered, the remaining count is 25 minus the
	 * stored game counter, e.g. a counter of 3 gives "22 free demo games remaining". Calling this
	 * after initialize updates the text only, because the register item was already added or left
	 * out.
	 */
	public void refreshRegisteredStatus(Context context){
		_registeredGame = RegistrationHelper.gameRegistered(context.getApplicationContext());
		if(!_registeredGame){
			_gameRemaining = 25 - RegistrationHelper.getGameCounter(context);
			_gameRemainingString = _gameRemaining + " free demo games remaining";
			freeGamePaint.setColor(Color.RED);
			freeGamePaint.setTextSize(13);
			freeGamePaint.setTypeface(Typeface.DEFAULT_BOLD);
			freeGamePaint.setAntiAlias(true);
			freeGamePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMenuRectangle(canvas, _menuRect);
		// Only autoDraw items are drawn in this loop. The sound item is drawn at its fixed icon
		// spot below, while its touch rect is a separate 50-pixel square in the bottom-left
		// corner.
		for(MainMenuItem mi: _menuItems){
			if (mi.autoDraw)
				drawMenuItem(canvas, mi, mi._rect.left , mi._rect.top, _selectedItem);
		}
		canvas.drawBitmap(soundMenuItem._bitmap, SOUND_ICON_X, getHeight() - SOUND_ICON_NY, stdPaint);
		if(!_registeredGame){
			drawRemainingFreeGames(canvas);
		}
	}

	private void drawRemainingFreeGames(Canvas canvas) {
		// The text is centered horizontally, with its baseline one item margin above the panel
		// top.
		canvas.drawText(_gameRemainingString, getWidth()/2, _menuRect.top - MAIN_MENU_ITEM_MARGIN, freeGamePaint);
	}

	public void initialize(int wreal, int hreal) {
		super.initialize(wreal, hreal);
		
		initMenuItems(wreal,hreal);
		
		// Counts only the column items, because the sound item is added afterwards. For example,
		// five items give 5*32 + 2*20 = 200.
		_menuHeight = _menuItems.size()*MAIN_MENU_ITEM_HEIGHT + MAIN_MENU_ITEM_MARGIN*2;

		int menuX = (wreal-MAIN_MENU_WIDTH)/2;
		// The panel is centered horizontally and centered vertically in the space below
		// MAIN_MENU_START_Y. On a 320x480 view with height 200: x = (320-226)/2 = 47 and y = 130 +
		// (480-130-200)/2 = 205.
		int menuY = MAIN_MENU_START_Y + (hreal-MAIN_MENU_START_Y-_menuHeight)/2;
		
		_menuRect = new RectF(menuX, menuY, menuX+MAIN_MENU_WIDTH, menuY + _menuHeight);
		
		setMenuItemPositions(wreal, hreal);

		// Added after setMenuItemPositions so it is not placed in the column and keeps its own
		// corner rect.
		soundMenuItem = new MainMenuItem(SOUND);
		setSoundMenuItemImage();
		soundMenuItem._rect = new Rect(0, hreal - 50, 50, hreal);
		soundMenuItem.autoDraw = false;
		_menuItems.add(soundMenuItem);
	}
	
	private MainMenuItem soundMenuItem;
	
	/**
	 * Runs at initialize and on every toggle. It decodes the sheet each time, keeps the slice
	 * chosen by _sound, and recycles the full sheet.
	 */
	private void setSoundMenuItemImage() {
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getApplicationContext()
				.getResources(), R.drawable.sound_icon);
		// the icon holds the "on" and "off" images side by side, 22 px each
		soundMenuItem._bitmap = Bitmap.createBitmap(bitmap, _sound?0:22, 0, 22, bitmap.getHeight());
		bitmap.recycle();
	}

	private void setMenuItemPositions(int wreal, int hreal) {
		for(int i=0; i< _menuItems.size(); i++){
			MainMenuItem mi = _menuItems.get(i);
			// Each row is MAIN_MENU_ITEM_HEIGHT tall, and the bitmap is centered vertically in its
			// row and horizontally in the view. For a 24-pixel bitmap in row 0 with the panel top
			// at 205: offset (32-24)/2 = 4, so ty = 205 + 4 + 20 = 229.
			int menuItemStartY = (MAIN_MENU_ITEM_HEIGHT-mi._bitmap.getHeight())/2;
			int tx = (wreal-mi._bitmap.getWidth())/2;
			int ty = (int)_menuRect.top + i*MAIN_MENU_ITEM_HEIGHT + menuItemStartY + MAIN_MENU_ITEM_MARGIN;
			mi._rect = new Rect(tx, ty, tx + mi._bitmap.getWidth(), ty + mi._bitmap.getHeight());
		}
	}
	
	/**
	 * Each item is a full-width horizontal band cut from one sprite sheet. List order is display
	 * order: continue, start, help, register, scores, exit.
	 */
	private void initMenuItems(int wreal, int hreal){
		_menuItems = new ArrayList<MainMenuItem>();
		Context context = getContext().getApplicationContext();
		Bitmap menuItemsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_menu_items);
		
		GameSaver gs = new GameSaver(context);
		// A save is offered only when its mode is GAME or GET_READY. A save in any other mode is
		// cleared here instead.
		if(gs.hasGameSave()){
			GameMode gm = gs.getGameMode();
			if(gm == GameMode.GAME || gm == GameMode.GET_READY ){
				MainMenuItem contGameItem = new MainMenuItem(CONTINUE_GAME);
				contGameItem._bitmap = Bitmap.createBitmap(menuItemsBitmap, 0, 101, menuItemsBitmap.getWidth(), 23);
				_menuItems.add(contGameItem);
			}else{
				gs.clear();
			}
		}

		MainMenuItem startGameItem = new MainMenuItem(START_GAME);
		startGameItem._bitmap = Bitmap.createBitmap(menuItemsBitmap, 0, 0, menuItemsBitmap.getWidth(), 24);
		_menuItems.add(startGameItem);
		
		MainMenuItem helpItem = new MainMenuItem(HELP);
		helpItem._bitmap = Bitmap.createBitmap(menuItemsBitmap, 0, 25, menuItemsBitmap.getWidth(), 24);
		_menuItems.add(helpItem);
		
		// Depends on _registeredGame having been set before initialize runs.
		if(!_registeredGame){
			MainMenuItem registerItem = new MainMenuItem(REGISTER);
			registerItem._bitmap = Bitmap.createBitmap(menuItemsBitmap, 0, 127, menuItemsBitmap.getWidth(), 24);
			_menuItems.add(registerItem);
		}
		
		MainMenuItem scoresItem = new MainMenuItem(SCORES);
		scoresItem._bitmap = Bitmap.createBitmap(menuItemsBitmap, 0, 51, menuItemsBitmap.getWidth(), 24);
		_menuItems.add(scoresItem);

		MainMenuItem exitItem = new MainMenuItem(EXIT);
		exitItem._bitmap = Bitmap.createBitmap(menuItemsBitmap, 0, 78, menuItemsBitmap.getWidth(), 24);
		_menuItems.add(exitItem);
	}

	
	@Override
	public void onSelectMenuItem(int selectedItem) {
		switch (selectedItem) {
			case START_GAME:  
			    Context context = getContext().getApplicationContext();
			    // When the free games are used up, the registration screen opens instead of the
			    // new game screen.
			    if(RegistrationHelper.endFreeGames(context)){
					RegistrationActivity.openActivity(getContext(), 56);
			    }else{
			    	NewGameActivity.openNewGameActivity(getContext());
			    }
				break;
			case REGISTER:  
				RegistrationActivity.openActivity(getContext(), 55);
				break;
			case CONTINUE_GAME:  
				GameActivity.continueGame(getContext());
				break;
			case SCORES:  
				HighscoreActivity.openHighscores(getContext());
				break;
			case HELP:  
				HelpActivity.openHelp(getContext());
				break;
			case EXIT:  
				((Activity)getContext()).finish();
				break;
			case SOUND:
				// The toggle updates the preferences, the live menu sounds, the icon slice and the
				// GameSaver flag that the constructors read. The new icon appears on the next
				// scheduled redraw.
				_sound = !_sound;
				saveSoundState(_sound);
				MenuSounds.getInstance(getContext()).setEnabled(_sound);
				setSoundMenuItemImage();
				new GameSaver(getContext().getApplicationContext()).setSound(_sound);
				break;
			default:
				break;
		}		
	}

	private void saveSoundState(boolean _sound){
        // The preferences file is named after GameActivity's class and stores the value under
        // "sound"; commit writes it synchronously.
        SharedPreferences pref = getContext().getSharedPreferences(GameActivity.class.getName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("sound", _sound);
        edit.commit();
	}
}
