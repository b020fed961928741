/*
 * Full-screen view that shows a paged HelpDialog with five help pages and sends every touch into
 * it. The dialog exists only after initialize(width, height) has run, and closing it finishes the
 * hosting HelpActivity.
 */
package com.ixvara.crazybricks.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ixvara.crazybricks.GameUtils;
import com.ixvara.crazybricks.GameView;
import com.ixvara.crazybricks.HelpActivity;
import com.ixvara.crazybricks.dialog.HelpDialog;
import com.ixvara.crazybricks.dialog.HelpDialogListener;

public class HelpView extends MenuViewBase {

	private HelpDialog _helpDialog = null;
	
	public HelpView(Context context) {
		super(context, true, false);
	}

	@Override
	public void initialize(int width, int height) {
		super.initialize(width, height);
		
		_helpDialog = new HelpDialog(new HelpDialog.HelpPage[]{
				HelpDialog.HelpPage.PAGE_HOW_TO_PLAY, 
				HelpDialog.HelpPage.PAGE_GAME_TOUCH, 
				HelpDialog.HelpPage.PAGE_GAME_TYPES,  
				HelpDialog.HelpPage.PAGE_GRAVITY,
				HelpDialog.HelpPage.PAGE_BONUSES}, 
				getContext().getApplicationContext(), width, height);
		// The cast requires this view to be hosted by a HelpActivity.
		_helpDialog.setButtonsListener(new HelpDialogListener(){
			@Override
			protected void onClose() {
				((HelpActivity)HelpView.this.getContext()).finish();
			}			
		});
		_helpDialog.setDialogOpacity(238);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The MotionEvent is copied into the game's own touch event type so that
		// GameUtils.processTouch can drive the dialog; the event is always reported as consumed.
		GameView.TouchEvent te = new GameView.TouchEvent();
		te.x = event.getX();
		te.y = event.getY();
		te.action = event.getAction();
		GameUtils.processTouch(te, _helpDialog);
		return true;
	}

	/**
	 * Does nothing, since all input goes through the dialog.
	 */
	@Override
	public void onSelectMenuItem(int selectedItemId) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dialog is drawn after the base drawing so that it appears on top.
		super.onDraw(canvas);
		_helpDialog.draw(canvas);
	}

}
