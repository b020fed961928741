package com.ixvara.crazybricks.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvara.crazybricks.ITouchListener;
import com.ixvara.crazybricks.sound.MenuSounds;

/**
 * Base for dialogs painted straight onto a Canvas: a fixed 250x350 box centred on the screen, with
 * a back button at bottom left and a next button to its right. Touch events from ITouchListener
 * recompute _selectedButton, and draw reads it to highlight the pressed button. On release the
 * button under the finger is reported through onSelectButton, then the selection is cleared.
 * Subclasses override haveNextButton to hide the next button, draw to add content, or
 * onSelectButton to handle buttons without a listener.
 */
public abstract class CustomDialog implements ITouchListener {

    protected RectF _dialogRect;
    private Rect _backButtonPos;
    private Rect _nextButtonPos;

    private Bitmap _backButtonBitmap;
    private IDialogButtonListener _buttonsListener;

    public static final int SELECTED_BACK_BUTTON = 2;
    public static final int SELECTED_NEXT_BUTTON = 1;

    /**
     * 0 means no button is under the finger; otherwise SELECTED_BACK_BUTTON or
     * SELECTED_NEXT_BUTTON.
     */
    private int _selectedButton = 0;
    /**
     * Alpha of the green background fill passed to drawBackground.
     */
    private int _dialogOpacity = 0xbb;
    private Bitmap _nextButtonBitmap;
    private Context _context;

    private static final int DIALOG_WIDTH = 250;
    private static final int DIALOG_HEIGHT = 350;
    /**
     * Distance from the back button's left edge to the next button's right edge.
     */
    private static final int DIALOG_BUTTONS_SPACE = 200;

    /**
     * Shared by all dialogs; drawBackground sets its colour and style on every call, so no
     * leftover state matters.
     */
    private static Paint _backPaint = new Paint();

    protected Paint stdPaint = new Paint();
    protected Paint selectedPaint = new Paint();

    public CustomDialog(Context context, float screenWidth, float screenHeight, int backButtonBitmapId, int nextButtonBitmapId){
        // Example: on a 480x800 screen the box spans left 115, top 225, right 365, bottom 575.
        _dialogRect = getDialogRect( screenWidth, screenHeight );
        _backButtonBitmap = BitmapFactory.decodeResource(context.getResources(), backButtonBitmapId);
        _nextButtonBitmap = BitmapFactory.decodeResource(context.getResources(), nextButtonBitmapId);
        _backButtonPos = getBackButtonRect(_dialogRect, _backButtonBitmap);
        _nextButtonPos = getNextButtonRect(_dialogRect, _nextButtonBitmap);

        // Highlight paint: a blue glow, plus a filter that adds 0xff8000 to each pixel's RGB,
        // shifting the button toward orange.
        selectedPaint.setShadowLayer(2.f, 0, 0, Color.argb(0xaa, 0x00, 0x00, 0xff));
        selectedPaint.setColorFilter(new LightingColorFilter( Color.WHITE, 0xff8000 ));
        _context = context;
    }

    public void setButtonsListener( IDialogButtonListener buttonsListener ){
        _buttonsListener = buttonsListener;
    }

    public RectF getDialogRect(float width, float height){
        RectF rect = new RectF();
        rect.left = (width - DIALOG_WIDTH) / 2;
        rect.top = (height - DIALOG_HEIGHT) / 2;
        rect.bottom = rect.top + DIALOG_HEIGHT;
        rect.right = rect.left + DIALOG_WIDTH;
        return rect;
    }
    /**
     * Placed 25 px in from the box's left edge, with its bottom 10 px above the box's bottom.
     */
    public Rect getBackButtonRect(RectF rect, Bitmap button){
        Rect btnRect = new Rect();
        btnRect.left = (int) (rect.left + 25);
        btnRect.top = (int) (rect.bottom - button.getHeight() - 10);
        btnRect.right = btnRect.left + button.getWidth();
        btnRect.bottom = btnRect.top + button.getHeight();
        return btnRect;
    }
    /**
     * Example: box left 115 and a button 80 wide give left 115+25+200-80 = 260 and right 340,
     * sharing the back button's baseline.
     */
    public Rect getNextButtonRect(RectF rect, Bitmap button){
        Rect btnRect = new Rect();
        btnRect.left = (int) (rect.left + 25 + DIALOG_BUTTONS_SPACE - button.getWidth());
        btnRect.top = (int) (rect.bottom - button.getHeight() - 10);
        btnRect.right = btnRect.left + button.getWidth();
        btnRect.bottom = btnRect.top + button.getHeight();
        return btnRect;
    }

    @Override
    public void onMoveTouchScreen(int x, int y) {
        computeSelectedButtons(x, y);
    }

    @Override
    public void onTouchScreen(int x, int y) {
        computeSelectedButtons(x, y);
        // The click sound plays only when the press lands on a button.
        if (_selectedButton != 0){
            MenuSounds.getInstance(_context).buttonClick();
        }
    }

    @Override
    public void onUntouchScreen(int x, int y) {
        computeSelectedButtons(x, y);
        // Called on every release, with 0 when the finger is off both buttons, so listeners must
        // ignore 0. Resetting afterwards removes the highlight.
        onSelectButton(_selectedButton);
        _selectedButton = 0;
    }

    /**
     * Forwards the id and this dialog to the listener, if one is set; StartGameDialog overrides
     * this and handles buttons itself.
     */
    public void onSelectButton( int selectButtonId ){
        if ( _buttonsListener != null ){
            _buttonsListener.onSelectButton( selectButtonId, this );
        }
    }

    private void computeSelectedButtons(int x, int y){
        // Back is tested first, so if the two rectangles overlap back wins; a hidden next button
        // can never be selected.
        _selectedButton = 0;
        if ( _backButtonPos.contains( x, y ) ){
            _selectedButton = SELECTED_BACK_BUTTON;
        } else {
            if ( _nextButtonPos.contains( x, y )){
                if ( haveNextButton() )
                    _selectedButton = SELECTED_NEXT_BUTTON;
            }
        }
    }

    protected boolean haveNextButton(){
        return true;
    }

    /**
     * Fills the rounded box (corner radius 10) with translucent green, then strokes a 2 px black
     * outline over it.
     */
    public static void drawBackground(Canvas canvas, RectF dialogRect, int dialogOpacity){
        _backPaint.setColor(Color.argb(dialogOpacity, 0x3C, 0xC8, 0x77));
        _backPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(dialogRect, 10, 10, _backPaint);

        _backPaint.setColor(Color.BLACK );
        _backPaint.setStyle(Paint.Style.STROKE);
        _backPaint.setStrokeWidth( 2 );
        _backPaint.setAntiAlias(true);
        canvas.drawRoundRect(dialogRect, 10, 10, _backPaint);
    }

    public void draw(Canvas canvas){
        drawBackground(canvas, _dialogRect, _dialogOpacity);

        Paint p = _selectedButton == SELECTED_BACK_BUTTON ? selectedPaint : stdPaint;
        canvas.drawBitmap(_backButtonBitmap, _backButtonPos.left, _backButtonPos.top, p);

        if ( haveNextButton() ){
            p = _selectedButton == SELECTED_NEXT_BUTTON ? selectedPaint : stdPaint;
            canvas.drawBitmap(_nextButtonBitmap, _nextButtonPos.left, _nextButtonPos.top, p);
        }
    }

    /**
     * Drops the context reference; subclasses extend this to drop their own references.
     */
    public void close(){
        _context = null;
    }

    public void setDialogOpacity(int dialogOpacity) {
        _dialogOpacity = dialogOpacity;
    }
}
