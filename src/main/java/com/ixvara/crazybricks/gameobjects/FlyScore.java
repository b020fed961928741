/*
 * A floating score label that rises two pixels per frame and, after 50 frames, fades by two alpha
 * steps per frame until isInvisible reports it gone. The score image comes from the shared cache
 * when one exists for that value, and otherwise the given drawer renders it. An optional bonus
 * image can be shown centred below it.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvara.crazybricks.GameCaches;
import com.ixvara.crazybricks.texts.FlyScoreTextDrawer;

public class FlyScore {
    private static final int SPEED = 2;
    public static final int PHASE_1_COUNTER = 50;
    public static final int PHASE_2_COUNTER = 200;
    private Paint paint = new Paint();

    public int x;
    private int y;
    public int ax;
    private int ady;
    private int counter;

    public Bitmap _scoreBitmap;
    private Bitmap _bonusText;

    public FlyScore(int score, int x, int y, FlyScoreTextDrawer drawer) {
        this.x = x;
        this.y = y;

        _scoreBitmap = GameCaches.getInstance().getScoreBitmap(score);
        if (_scoreBitmap == null) {
            _scoreBitmap = drawer.getTextBitmap(String.valueOf(score));
        }
    }

    public void setBonusImage(Bitmap bonusText) {
        _bonusText = bonusText;

        // Centres the bonus image under the score: a score width of 20, a bonus width of 40 and x
        // = 100 give ax = 90.
        ax = x - (_bonusText.getWidth() - _scoreBitmap.getWidth()) / 2;
        // Relative to y, so the bonus image moves with the score and stays 2 px below it.
        ady = _scoreBitmap.getHeight() + 2;
    }

    public void draw(Canvas c) {
        c.drawBitmap(_scoreBitmap, x, y, paint);
        if (_bonusText != null) {
            c.drawBitmap(_bonusText, ax, ady + y, paint);
        }
        counter++;
        y -= SPEED;

        if (counter > PHASE_1_COUNTER) {
            paint.setAlpha(getAlpha());
        }
    }

    private int getAlpha() {
        // At counter 51 alpha is 253, and it goes negative once counter passes 177.
        return 255 - ((counter - PHASE_1_COUNTER) * SPEED);
    }

    /**
     * True from counter 178 onward, once the fade has passed full transparency.
     */
    public boolean isInvisible() {
        return getAlpha() < 0;
    }
}
