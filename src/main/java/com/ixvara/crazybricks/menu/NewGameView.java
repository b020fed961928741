/*
 * Shows the game modes as four framed image buttons and hands the chosen mode id back to the
 * hosting NewGameActivity. initialize, run once by the base on the first draw, places one wide
 * button above a pair and a single button below the pair. Drawing and touch tracking come from the
 * base class.
 */
package com.ixvara.crazybricks.menu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixvara.crazybricks.NewGameActivity;
import com.ixvara.crazybricks.R;

public class NewGameView extends MenuViewBase {
	
	private static final int MENU_ITEM_Y = 260;
	public static final int MENU_ITEM_WIDTH = 140;
	public static final int MENU_ITEM_HEIGHT = 68;
	public static final int MENU_ITEM_WIDTH_T = 200;
	public static final int MENU_ITEM_HEIGHT_T = 100;
	public static final int MENU_ITEM_SPACE = 11;
	
	public static final int LIMIT_GAME = 1;
	public static final int UNLIMIT_GAME = 2;
	public static final int SPEED_GAME = 3;
	public static final int TOUCH_GAME = 4;
	
	public NewGameView(Context context) {
		super(context, true, true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMenuItemByRect(canvas, _selectedItem);
	}

	public void initialize(int wreal, int hreal){
		super.initialize(wreal, hreal);
		
		int menuItemY = MENU_ITEM_Y;
		// Centers the pair with the gap between them. At width 320: x = (320-291)/2 = 14, so the
		// speed item spans 14..154 and the limit item spans 165..305.
		int menuItemX = (wreal - (MENU_ITEM_WIDTH*2 + MENU_ITEM_SPACE))/2;
		Context context = getContext().getApplicationContext();

		MainMenuItem touchGameItem = new MainMenuItem(TOUCH_GAME);
		touchGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.touch_game_title);
		int tx = (wreal - (MENU_ITEM_WIDTH_T))/2;
		// The top is 260-111 = 149, so the 100-pixel item ends at 249, leaving the same 11-pixel
		// gap above the pair.
		int ty = MENU_ITEM_Y - 111;
		touchGameItem._rect = new Rect(tx, ty, tx + MENU_ITEM_WIDTH_T, ty + MENU_ITEM_HEIGHT_T);
		_menuItems.add(touchGameItem);
		
		MainMenuItem speedGameItem = new MainMenuItem(SPEED_GAME);
		speedGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.speed_game_title);
		speedGameItem._rect = new Rect(menuItemX, menuItemY, menuItemX + MENU_ITEM_WIDTH, menuItemY + MENU_ITEM_HEIGHT);
		_menuItems.add(speedGameItem);
		
		MainMenuItem limitGameItem = new MainMenuItem(LIMIT_GAME);
		limitGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.limit_game_title);
		limitGameItem._rect = new Rect(menuItemX + MENU_ITEM_WIDTH + MENU_ITEM_SPACE, menuItemY, menuItemX + MENU_ITEM_WIDTH*2 + MENU_ITEM_SPACE, menuItemY + MENU_ITEM_HEIGHT);
		_menuItems.add(limitGameItem);
		
		menuItemX = (wreal - (MENU_ITEM_WIDTH ))/2;
		
		MainMenuItem unlimGameItem = new MainMenuItem(UNLIMIT_GAME);
		unlimGameItem._bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlim_game_title);
		// Placed one gap below the pair, from 260+68+11 = 339 to 407, and centered on its own at x
		// = (320-140)/2 = 90 for width 320.
		unlimGameItem._rect = new Rect(menuItemX, limitGameItem._rect.bottom + MENU_ITEM_SPACE, menuItemX + MENU_ITEM_WIDTH, limitGameItem._rect.bottom + MENU_ITEM_SPACE + MENU_ITEM_HEIGHT);
		_menuItems.add(unlimGameItem);
	}
	
	@Override
	public void onSelectMenuItem(int selectedItem) {
		((NewGameActivity)getContext()).finish(selectedItem);
	}
}
