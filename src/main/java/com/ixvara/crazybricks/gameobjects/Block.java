/*
 * A brick that balls hit. Each hit is counted, flashes the brick, adds a blue glow and redraws the
 * stars so one is shown per hit, and the brick is flagged for destruction after more hits than
 * _maxContactCount. draw fades the flash over the following frames and renders the bitmap with the
 * body's transform.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixvara.crazybricks.GameUtils;
import com.ixvara.crazybricks.MainGameScene;

public class Block extends GameObjectBase {

    public static final int BALL_CONTACT_LIGHT_COUNTER = 30;
    public static final int BALL_DESTROY_COUNTER = 127;
    private static final int BASE_SCORE = 10;

    public int _blockType;
    /**
     * Frames left of the hit flash; draw counts it down from 30 to 0.
     */
    public int _blockContact;

    public int _maxContactCount;
    public boolean _destroyFlag = false;
    private Paint blockPaint = new Paint();

    public Bitmap _originalBitmap;
    public Bitmap _starsBitmap;
    public int _contactCounter = 0;

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.BLOCK;
    }

    @Override
    public void draw(Canvas c) {
        if (_blockContact > 0) {
            blockPaint.setColorFilter(createLightingColorFilter());
            _blockContact--;
            // When the countdown reaches zero, both the flash filter and the glow shadow are
            // removed.
            if (_blockContact == 0) {
                blockPaint.setColorFilter(null);
                blockPaint.clearShadowLayer();
            }
        }
        GameUtils.xFormToMatrix(_body.m_xf, m);
        c.drawBitmap(_bitmap, m, blockPaint);
    }

    public int getColor() {
        return _bitmap.getPixel(_bitmap.getWidth()/2, _bitmap.getHeight()/2);
    }

    private LightingColorFilter createLightingColorFilter() {
        // Each of red, green and blue gets twice the remaining frames added: 30 frames left adds
        // 60, fading down to 2. The all-ones multiply keeps the original colours.
        int colorComponent = _blockContact * 2;
        int mul = (colorComponent | (colorComponent << 8) | (colorComponent << 16));
        return new LightingColorFilter(0xffffffff, mul);
    }

    public int getScoreForContact() {
        return MainGameScene.getScoreZoneK(_body.m_xf.position.y) * BASE_SCORE;
    }

    public int getBonusSize() {
        // Caps the bonus at MainGameScene.MAX_BONUS_SIZE.
        return ((_contactCounter  <= MainGameScene.MAX_BONUS_SIZE) ? _contactCounter : MainGameScene.MAX_BONUS_SIZE);
    }

    public void setBlockContactCounter(int numberContact) {
        _blockContact = BALL_CONTACT_LIGHT_COUNTER;
        // The glow radius grows with the hit count, so the third hit gives a radius of 6.
        blockPaint.setShadowLayer(numberContact * 2, 0, 0, Color.argb(170, 0, 0, 255));
    }

    public void contactToBall() {
        _contactCounter++;

        setBlockContactCounter(_contactCounter);
        recreateBitmap();

        // Destruction comes on the hit after the last star: with _maxContactCount 3, the fourth
        // hit sets the flag.
        if (_contactCounter > _maxContactCount) {
            _destroyFlag = true;
        }
    }

    private void recreateBitmap() {
        // Starts from the unmarked image each time, so all stars for the current count are drawn
        // again.
        _bitmap = Bitmap.createBitmap(_originalBitmap);

        int starsWidth;

        //при большом числе звездочек уменьшаем шаг между ними
        if (_maxContactCount >= 4) {
            starsWidth = 6;
        } else {
            starsWidth = 7;
        }

        int x = getStartStarsX(starsWidth);
        // Centres the stars vertically, one pixel lower.
        int y = (_originalBitmap.getHeight() - _starsBitmap.getHeight()) / 2 + 1;
        Canvas c = new Canvas(_bitmap);
        
        for (int i = 0; i < _contactCounter; i++) {
            c.drawBitmap(_starsBitmap, x, y, stdPaint);
            x += starsWidth;
        }
    }

    private int getStartStarsX(int starsWidth) {
        // Centres a row sized for the maximum star count, so stars fill it from the left. For
        // width 60 with 3 stars at step 7, the stars start at x = 19, then 26 and 33.
        return ((_originalBitmap.getWidth() - _maxContactCount * starsWidth) / 2);
    }

    /**
     * Static and shared by all blocks, so each draw overwrites it just before use.
     */
    private static Matrix m = new Matrix();
    private static Paint stdPaint = new Paint();
}
