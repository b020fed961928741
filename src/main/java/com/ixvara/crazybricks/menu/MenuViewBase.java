/*
 * Shared base for the game's full-screen menus. It draws the title image or a plain background, an
 * optional footer line and a list of bitmap items, and turns touches into item selections. Setup
 * waits until the first onDraw, when the view's size is known, and subclasses extend initialize to
 * build their items. Every draw schedules another invalidate 50 ms later through a Handler, so the
 * view keeps redrawing while shown. Touch handling tracks the item under the finger in
 * _selectedItem and calls the subclass's onSelectMenuItem when the finger lifts.
 */
package com.ixvara.crazybricks.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.dialog.HelpDialog;
import com.ixvara.crazybricks.sound.MenuSounds;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuViewBase extends View {

	/**
	 * id is what a selection reports, with 0 reserved for "none"; _rect serves as both the touch
	 * area and the layout box; autoDraw lets a subclass skip an item in its own drawing loop.
	 */
	protected static class MainMenuItem{
        public int id;
        public Bitmap _bitmap;
        public Rect  _rect;
		public boolean autoDraw = true;
        public MainMenuItem(int id){
            this.id = id;
        }
    }

	public MenuViewBase(Context context, boolean withGameTitle, boolean withGameVersion) {
		super(context);
		setFocusable(true);
		_withGameTitle = withGameTitle;
		_withGameVersion = withGameVersion;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(lp);
	}

	public MenuViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
	    _withGameTitle = true;
	    _withGameVersion = true;
    }

    protected int _selectedItem = 0;
    protected List<MainMenuItem> _menuItems = new ArrayList<MainMenuItem>();
    public boolean init = false;
    protected boolean	_withGameTitle;
    protected boolean   _withGameVersion;

	private RefreshHandler    mRedrawHandler = new RefreshHandler();

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs once. Subclass onDraw code that comes after super.onDraw can therefore rely on its
		// initialize fields being set.
		if(!init){
			initialize(getWidth(), getHeight());
			init = true;
		}
        if(_withGameTitle){
		    canvas.drawBitmap(_gameTitle, _gameTitleX , _gameTitleY, stdPaint);
        }else{
            canvas.drawColor(BACKGROUND_COLOR);
        }

        if(_withGameVersion)
		    canvas.drawText("(c) 2009 Example Studio", getWidth()/2, copyrightY, copyrightPaint);


		// Each frame queues the next one, giving a continuous redraw loop of about 20 frames per
		// second.
		mRedrawHandler.sleep(50);
	}

	protected void drawMenuRectangle(Canvas canvas, RectF rect) {
		HelpDialog.drawBackground(canvas, rect, 187);
	}

	private static final int BACKGROUND_COLOR = Color.rgb(135, 189, 241);
	private Bitmap _gameTitle;
	private int _gameTitleX;
	private int _gameTitleY;
	public static final int GAME_TITLE_Y = 50;

	private Paint copyrightPaint = new Paint();
	private Paint versionPaint = new Paint();
	private int copyrightY;
	protected Paint stdPaint = new Paint();
	protected Paint selectedMenuItemPaint = new Paint();

	public void initialize(int wreal, int hreal){
        if(_withGameTitle){
            _gameTitle = BitmapFactory.decodeResource(getContext().getApplicationContext()
                    .getResources(), R.drawable.crazy_bricks_title);

            // The title is centered on both axes of the view.
            _gameTitleX = (wreal-_gameTitle.getWidth())/2;
            _gameTitleY = (hreal-_gameTitle.getHeight())/2;
        }

        setVersionTextPaint(copyrightPaint); 
		setVersionTextPaint(versionPaint); versionPaint.setTextAlign(Paint.Align.RIGHT);
        copyrightPaint.setTextAlign(Paint.Align.CENTER);
		// The footer baseline sits 10 pixels above the bottom edge.
		copyrightY = hreal - 10;

		// Highlight for the selected item: a blue shadow glow plus a LightingColorFilter that
		// keeps the colors and adds a fixed tint.
		selectedMenuItemPaint.setShadowLayer(2, 0, 0, Color.argb(170, 0, 0, 255));
		selectedMenuItemPaint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00ff8400));

        mRedrawHandler.sleep(50);
	}

	protected void drawMenuItem(Canvas canvas, MainMenuItem mi, int x, int y, int selectedItem){
		if(selectedItem == mi.id)
			canvas.drawBitmap(mi._bitmap , x, y, selectedMenuItemPaint);
		else
			canvas.drawBitmap(mi._bitmap , x, y, stdPaint);
	}

	private void setVersionTextPaint(Paint p) {
		p.setColor(Color.rgb(84, 111, 247));
		p.setColor(Color.WHITE);
		p.setTextSize(12);
		p.setTypeface(Typeface.SANS_SERIF);
		p.setAntiAlias(true);
	}

    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	MenuViewBase.this.invalidate();
       }

        /**
         * Removing the pending message first keeps at most one redraw queued. initialize and
         * onDraw both call this, yet only one invalidate follows.
         */
        public void sleep(long delayMillis) {
        	this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
       }
   }

	/**
	 * The first item whose rect contains the point wins, and the result is 0 when none does. Every
	 * item needs a non-null _rect before touches arrive.
	 */
	private boolean computeCurrentMenuItem(float x, float y) {
		boolean find = false;
		_selectedItem = 0;
		for(MainMenuItem mi: _menuItems){
			if(mi._rect.contains((int)x, (int)y)){
				_selectedItem = mi.id;
				find = true;
				break;
			}
		}
		return find;
	}

	/**
	 * Draws each item's rect as a panel and centers its bitmap inside. For example, a 140-wide
	 * rect with a 100-wide bitmap puts the bitmap 20 pixels in.
	 */
	protected void drawMenuItemByRect(Canvas canvas, int selectedItem) {
		for(int i=0; i<_menuItems.size(); i++){
			MainMenuItem mi = _menuItems.get(i);
			RectF r = new RectF(mi._rect);
			drawMenuRectangle(canvas, r);
			int x = (int)(mi._rect.left + (r.width()-mi._bitmap.getWidth())/2);
			int y = (int)(mi._rect.top + (r.height()-mi._bitmap.getHeight())/2);
			drawMenuItem(canvas, mi, x, y, selectedItem);
		}
	}

	abstract public void onSelectMenuItem(int selectedItem);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// DOWN selects an item and clicks only on a hit. MOVE re-selects, so sliding off an item
		// cancels it. UP acts on the last DOWN or MOVE result without rechecking, then clears it.
		// Returning true keeps the rest of the gesture coming.
		switch (event.getAction()) {
		 case MotionEvent.ACTION_DOWN:
			 if(computeCurrentMenuItem(x, y))
				 MenuSounds.getInstance(getContext()).buttonClick();
			 break;
		 case MotionEvent.ACTION_UP:
			 if(_selectedItem != 0){
				 this.onSelectMenuItem(_selectedItem);
			 }
			 _selectedItem = 0;
			 break;
		 case MotionEvent.ACTION_MOVE:
			 computeCurrentMenuItem(x, y);
			 break;
		}
		return true;
	}
	
}
