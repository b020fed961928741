/*
 * Base for screens that take text from an on-screen keyboard. Subclasses supply the allowed
 * characters, the grid shape, the gaps and the start point, and initialize lays the characters out
 * as buttons. Touches are tracked continuously to highlight the button under the finger. Lifting
 * the finger over a button passes its character to onSelectButton, which appends it to _textBuffer
 * up to getMaxTextSize. Both the buffer and the button map exist only after initialize, which the
 * base view runs on the first draw.
 */
package com.ixvara.crazybricks.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.ixvara.crazybricks.texts.MainTextDrawer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jbox2d.common.Vec2;

public abstract class MenuSceneWithTextInput extends MenuViewBase {
	
	public static final int BUTTON_WIDTH = 40;
	public static final int BUTTON_HEIGHT = 45;
	public static final int BUTTON_SPACE = 10;
	
	/**
	 * Maps each character to its button's top-left corner. Draw order is not fixed, and a repeated
	 * character keeps only its last position.
	 */
	private HashMap<Character, Vec2> _buttonPos = new HashMap<Character, Vec2>();
	private Paint selectedButtonPaint = new Paint();
	private Character selectButtonChar = null;
	protected Paint _enterTextPaint = new Paint();
	protected StringBuffer _textBuffer;
	protected MainTextDrawer _textDrawer;
	
	public MenuSceneWithTextInput(Context context) {
		super(context, false, false);
	}
	
	protected abstract int getMaxTextSize();

	protected abstract Set<Integer> listEmptyButtonPositions();

	protected abstract Character[] listAllowedCharacters();

	protected abstract Vec2 getButtonsStartPosition(int wreal, int hreal);

	protected abstract int getColNumber();
	
	/**
	 * Characters past the maximum length are dropped silently, so the buffer never exceeds
	 * getMaxTextSize.
	 */
	protected void onSelectButton(Character character){
		if(_textBuffer.length() < getMaxTextSize())
			_textBuffer.append(character);
	}
	
	@Override
	public void initialize(int wreal, int hreal) {
		super.initialize(wreal, hreal);

		_textDrawer = new MainTextDrawer(getContext().getApplicationContext());
		Set<Integer> emptyPositions = listEmptyButtonPositions();
		Character[] characters = listAllowedCharacters();
		
		Vec2 startPos = getButtonsStartPosition(wreal, hreal);
		int colNumber = getColNumber();
		int currentRow = 0;
		int currentCol = 0;
		int currentChar = 0;
		// Walks the grid slots in row-major order, and each slot holds either a character or a
		// gap. With 3 columns, gaps {1} and characters A, B: slot 0 puts A in column 0, slot 1
		// stays empty, and slot 2 puts B in column 2, 100 pixels to the right.
		int countPos = characters.length + emptyPositions.size();
		for(int i=0;i<countPos;i++){
			// empty positions leave a gap in the button grid
			if(!emptyPositions.contains(i)){
				Vec2 currentPos = new Vec2(startPos.x + currentCol * (BUTTON_WIDTH+BUTTON_SPACE),
										   startPos.y + currentRow * (BUTTON_HEIGHT+BUTTON_SPACE));
				
				_buttonPos.put(characters[currentChar], currentPos);
				currentChar++;
			}
			currentCol++;
			if(currentCol>=colNumber){
				currentCol = 0;
				currentRow++;
			}
		}
		selectedButtonPaint.setShadowLayer(2, 0, 0, Color.argb(170, 0, 0, 255));
		// Same highlight as selected menu items: a blue glow plus an additive color tint.
		selectedButtonPaint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00ff8400));

		_textBuffer = new StringBuffer(getMaxTextSize());

		_enterTextPaint.setColor(Color.WHITE);
		_enterTextPaint.setAntiAlias(true);
		_enterTextPaint.setTextSize(30);
		_enterTextPaint.setTextAlign(Paint.Align.CENTER);
		_enterTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(Map.Entry<Character, Vec2> btn: _buttonPos.entrySet()){
			Character c = btn.getKey();
			Vec2 pos = btn.getValue();
			drawButtonRect(canvas, pos, c);
		}
	}
	
	private RectF buttonRect = new RectF();
	
	private void drawButtonRect(Canvas canvas, Vec2 pos, Character c) {
		buttonRect.left = pos.x;
		buttonRect.top = pos.y;
		buttonRect.right = pos.x + (BUTTON_WIDTH);
		buttonRect.bottom = pos.y + (BUTTON_HEIGHT);
		drawMenuRectangle(canvas, buttonRect);

		Bitmap symbolBitmap = _textDrawer.getSymbolBitmap(c);
		// Centers the symbol inside the BUTTON_WIDTH by BUTTON_HEIGHT frame.
		float sx = pos.x + (BUTTON_WIDTH-symbolBitmap.getWidth())/2;
		float sy = pos.y + (BUTTON_HEIGHT-symbolBitmap.getHeight())/2;
		if(selectButtonChar != null && selectButtonChar.equals(c)){
			canvas.drawBitmap(symbolBitmap , sx, sy, selectedButtonPaint);
		}else{
			canvas.drawBitmap(symbolBitmap , sx, sy, stdPaint);
		}
	}

	protected void removeSymbol() {
		if(_textBuffer.length() > 0)
			_textBuffer.deleteCharAt(_textBuffer.length()-1);
	}

    /**
     * These screens have no menu items; input goes through onSelectButton instead.
     */
    @Override
	public void onSelectMenuItem(int selectedItem) {
		
	}


	/**
	 * Cleared first, so touching a gap removes the highlight. Bounds include all four edges, and
	 * BUTTON_SPACE keeps a point from falling inside two buttons.
	 */
	public void computeCurrentButton(float x, float y) {
		selectButtonChar = null;
		for(Map.Entry<Character, Vec2> btn: _buttonPos.entrySet()){
			Vec2 pos = btn.getValue();
			if(pos.x <= x && (pos.x + BUTTON_WIDTH) >= x
			&& pos.y <= y && (pos.y + BUTTON_HEIGHT) >= y){
				selectButtonChar = btn.getKey();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base menu tracking still runs. Returning true keeps the rest of the gesture coming,
		// and a character is taken only on ACTION_UP over a button, after which the highlight is
		// cleared.
		super.onTouchEvent(event);
		final float x = event.getX();
		final float y = event.getY();

		computeCurrentButton(x, y);
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(selectButtonChar != null){
				onSelectButton(selectButtonChar);
				selectButtonChar = null;
			}
		}
		return true;
	}
}
