/*
 * Shows a name-entry screen for saving a high score: a title bitmap, a framed field holding the
 * typed name, a grid of letter buttons set up through the protected getters, and OK and DEL
 * buttons. initialize must run before onDraw, because it decodes the title, computes the field
 * rectangle and prefills the buffer with the stored default player name. DEL calls removeSymbol,
 * and OK passes the buffer to the hosting SaveHighscoresActivity.
 */
package com.ixvara.crazybricks.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.SaveHighscoresActivity;
import com.ixvara.crazybricks.save.GameSaver;

import java.util.HashSet;
import java.util.Set;

import org.jbox2d.common.Vec2;

public class SaveHighscoresView extends MenuSceneWithTextInput
{
    private static final int MAX_NAME_SIZE = 10;

    /**
     * Lowercase letters in keyboard row order, 26 in all with no digits; onDraw shows the name in
     * upper case, but the buffer keeps these lowercase characters.
     */
    private static final Character[] CHARS =
    {
            'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p',
            'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l',
            'z', 'x', 'c', 'v', 'b', 'n', 'm'
    };

    private static final int NUMBER_COL = 6;

    /**
     * Grid positions reported by listEmptyButtonPositions; the set is shared by every instance and
     * is not changed after the static block.
     */
    private static final HashSet<Integer> emptyButtonsPos;

    static
    {
        emptyButtonsPos = new HashSet<Integer>();
        emptyButtonsPos.add(4);
        emptyButtonsPos.add(5);
    }

    private static final int OK_BUTTON = 1;
    private static final int DEL_BUTTON = 2;
    private static final int ENTERED_TEXT_WIDTH = 270;
    private static final int ENTERED_TEXT_HEIGHT = 45;
    private static final int MENU_ITEM_OK_HEIGHT = 45;
    private static final int MENU_ITEM_OK_WIDTH = 90;
    private static final int ENTERED_TEXT_POSITION_Y = 35;
    /**
     * Top of the button area; the entered-text field is centered vertically in the gap between the
     * title bitmap and this y.
     */
    private static final int START_BUTTONS_Y = 130;

    private Bitmap _enterYouNameText;
    private int _enterYouNameX;
    private int _enterYouNameY;

    private RectF _enteredTextRect;
    private static final int ENTER_YOU_NAME_Y = 16;


    public SaveHighscoresView(Context context)
    {
        super(context);
    }

    @Override
    public void initialize(int width, int height)
    {
        super.initialize(width, height);

        // With width 480 the start is x = (480 - 300) / 2 + 5 = 95, y = 130, so DEL lands at (295,
        // 130) and OK at (295, 350), each 90 by 45.
        Vec2 startButtonPos = getButtonsStartPosition(width, height);
        int posX = ((int) startButtonPos.x) + 200;
        int posY = ((int) startButtonPos.y) + 220;

        //OK button
        MainMenuItem item = new MainMenuItem(OK_BUTTON);
        item._bitmap = _textDrawer.getTextBitmap("ok");
        item._rect = new Rect(posX, posY, posX + MENU_ITEM_OK_WIDTH, posY + MENU_ITEM_OK_HEIGHT);
        _menuItems.add(item);

        //DEL button
        posX = ((int) startButtonPos.x) + 200;
        posY = ((int) startButtonPos.y);
        item = new MainMenuItem(DEL_BUTTON);
        item._bitmap = _textDrawer.getTextBitmap("del");
        item._rect = new Rect(posX, posY, posX + MENU_ITEM_OK_WIDTH, posY + MENU_ITEM_OK_HEIGHT);
        _menuItems.add(item);

        Context appCtx = this.getContext().getApplicationContext();
        _enterYouNameText = BitmapFactory.decodeResource(appCtx.getResources(), R.drawable.enter_you_name);
        _enterYouNameX = (width - _enterYouNameText.getWidth()) / 2;
        _enterYouNameY = ENTER_YOU_NAME_Y;

        _enteredTextRect = new RectF();
        // For width 480 the 270-wide field spans x 105 to 375.
        _enteredTextRect.left = (width - ENTERED_TEXT_WIDTH) / 2;

        // Title bottom plus half the leftover gap: with a 30 px title, top = 16 + 30 + (130 - 16 -
        // 30 - 45) / 2 = 65.5, a float because startButtonPos.y is a float.
        _enteredTextRect.top =
                _enterYouNameY + _enterYouNameText.getHeight() +
                        (startButtonPos.y - _enterYouNameY - _enterYouNameText.getHeight() - ENTERED_TEXT_HEIGHT) / 2;
        _enteredTextRect.right = _enteredTextRect.left + ENTERED_TEXT_WIDTH;
        _enteredTextRect.bottom = _enteredTextRect.top + ENTERED_TEXT_HEIGHT;

        // Prefills the field with the name stored by GameSaver.setDefaultPlayerName; with none
        // stored, the getter's default is appended.
        GameSaver saver = new GameSaver(this.getContext());
        _textBuffer.append(saver.getDefaultPlayerName());
    }

    @Override
    public void onSelectMenuItem(int selectedItemId)
    {
        // Ids other than DEL_BUTTON and OK_BUTTON are ignored. The OK branch casts the context, so
        // this view must be created with a SaveHighscoresActivity, otherwise a ClassCastException
        // is thrown.
        if (selectedItemId == DEL_BUTTON)
            removeSymbol();
        else if (selectedItemId == OK_BUTTON)
            ((SaveHighscoresActivity) this.getContext()).saveScores(_textBuffer.toString());
    }

    protected int getColNumber()
    {
        return NUMBER_COL;
    }

    protected Set<Integer> listEmptyButtonPositions()
    {
        return emptyButtonsPos;
    }

    protected Vec2 getButtonsStartPosition(int width, int height)
    {
        Vec2 pos = new Vec2();
        // Centers a 300 px wide area, shifted 5 px right.
        pos.x = (width - 300) / 2 + 5;
        pos.y = START_BUTTONS_Y;
        return pos;
    }

    protected Character[] listAllowedCharacters()
    {
        return CHARS;
    }

    protected int getMaxTextSize()
    {
        return MAX_NAME_SIZE;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //render enter you name
        canvas.drawBitmap(_enterYouNameText, _enterYouNameX, _enterYouNameY, stdPaint);

        //render entered text rectangle
        this.drawMenuRectangle(canvas, _enteredTextRect);

        //render text in entered text rectangle
        if (_textBuffer.length() > 0)
        {
            // x is the field's horizontal middle and y the text baseline 35 px below its top,
            // inside the 45 px field.
            int ex = (int) (_enteredTextRect.left + (ENTERED_TEXT_WIDTH / 2));
            int ey = (int) (_enteredTextRect.top + ENTERED_TEXT_POSITION_Y);
            canvas.drawText(_textBuffer.toString().toUpperCase(), ex, ey, _enterTextPaint);
        }

        //render Buttons OK and DEL
        for (int i = 0; i < _menuItems.size(); i++)
        {
            MainMenuItem mi = _menuItems.get(i);
            drawMenuRectangle(canvas, new RectF(mi._rect));

            // Centers the label bitmap in the 90 by 45 item rectangle: a 50 by 25 bitmap in a
            // rectangle at left 295, top 350 is drawn at (315, 360).
            int x = mi._rect.left + (MENU_ITEM_OK_WIDTH - mi._bitmap.getWidth()) / 2;
            int y = mi._rect.top + (MENU_ITEM_OK_HEIGHT - mi._bitmap.getHeight()) / 2;
            drawMenuItem(canvas, mi, x, y, this._selectedItem);
        }
    }
}
