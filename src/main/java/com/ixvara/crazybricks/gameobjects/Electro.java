/*
 * An electric barrier drawn as a strip that scrolls downward and repeats, plus an arrow with an
 * optional bonus label. It is not auto-drawn, so draw and drawArrows are called explicitly.
 * setArrow must come before setBonus, because the label layout reads the arrow's position and
 * size. A non-zero bonus builds the label and raises getScore above the base of 250.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvara.crazybricks.MainGameScene;

public class Electro extends GameObjectBase {
    public final static int BASE_ELECTRO_SCORE = 250;
    public static final int ELECTRO_SPEED = 2;
    private int bonus = 0;
    public int prevBlockType = -1;
    private Bitmap _arrowBitmap;
    private Bitmap _arrowBonusBitmap;
    private Bitmap _arrowBonusPrefixBitmap;
    public int electroX;
    private int electroY;
    private Paint electroPaint = new Paint();
    private Bitmap _electroBitmap;
    private int electroStartY;
    private float electroCounter;
    private int _arrowX;
    private int _arrowY;
    private int _arrowBonusX;
    private int _arrowBonusY;

    private Paint arrowPaint = new Paint();
    private Paint arrowBonusPaint = new Paint();


    public Electro(int electroX, int electroY, Bitmap electroBitmap) {
        this.electroY = electroY;
        this.electroX = electroX;
        this._electroBitmap = electroBitmap;
        this.electroStartY = electroY;
    }

    public void setArrow(Bitmap arrowBitmap, int arrowX, int arrowY) {
        this._arrowBitmap = arrowBitmap;
        this._arrowX = arrowX;
        this._arrowY = arrowY;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(_electroBitmap, electroX, electroStartY, electroPaint);
        // The second copy, one bitmap height above, fills the gap that opens as the first copy
        // moves down.
        canvas.drawBitmap(_electroBitmap, electroX, electroStartY - _electroBitmap.getHeight(), electroPaint);

        //смещаем полосу на 1 пиксель каждые 2 кадра
        electroCounter++;
        if (electroCounter >= 2) {
            electroStartY++;
            // Wrapping once the offset reaches a full bitmap height makes the scroll loop
            // seamlessly.
            if (electroStartY - electroY >= _electroBitmap.getHeight()) {
                electroStartY = electroY;
            }
            electroCounter = 0;
        }
    }

    public void drawArrows(Canvas canvas) {
        // The arrow and label appear only after setBonus has been called with a non-zero bonus.
        if (_arrowBonusBitmap != null) {
            canvas.drawBitmap(_arrowBitmap, _arrowX, _arrowY, arrowPaint);

            canvas.drawBitmap(_arrowBonusPrefixBitmap, _arrowBonusX, _arrowBonusY, arrowBonusPaint);
            // The label text sits 4 px right of the prefix image and 2 px lower.
            canvas.drawBitmap(_arrowBonusBitmap, _arrowBonusX + _arrowBonusPrefixBitmap.getWidth() + 4, _arrowBonusY + 2, arrowBonusPaint);

        }
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.ELECTRO;
    }

    @Override
    public boolean isAutoDraw() {
        return false;
    }

    public int getScore() {
        return bonus + BASE_ELECTRO_SCORE;
    }

    public void setBonus(int bonus, MainGameScene gameScene) {
        this.bonus = bonus;

        if (bonus == 0) {
            _arrowBonusBitmap = null;
        } else {
            _arrowBonusPrefixBitmap = gameScene._arrowBonusBitmap;
            _arrowBonusBitmap = gameScene._arrowBonusTextDrawer.getTextBitmap("+" + bonus);

            // A negative x counts as the left side, and the label starts 10 px right of the arrow.
            // Otherwise the label ends 5 px left of the arrow's right edge: an arrow at 400 with
            // width 16, a prefix of 20 and text of 30 give x = 400 - 38 - 5 = 357.
            if (electroX < 0) {
                _arrowBonusX = _arrowX + 10;
            } else {
                int bonusTextWidth = _arrowBonusBitmap.getWidth() + 4 + _arrowBonusPrefixBitmap.getWidth();
                _arrowBonusX = _arrowX - (bonusTextWidth - _arrowBitmap.getWidth()) - 5;
            }
            // The label goes 10 px below the arrow's bottom.
            _arrowBonusY = _arrowY + _arrowBitmap.getHeight() + 10;
        }
    }
}
