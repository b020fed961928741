/*
 * A bomb drawn as its current bitmap at the body's position and rotation, using a matrix that all
 * bombs share.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixvara.crazybricks.GameUtils;

public class Bomb extends GameObjectBase {
    public Bitmap[] _bombBitmaps;

    @Override
    public void draw(Canvas c) {
        GameUtils.xFormToMatrix(_body.m_xf, m);

        c.drawBitmap(_bitmap, m, bombPaint);
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.BOMB;
    }

    /**
     * Static, so every bomb overwrites it just before drawing.
     */
    private static Matrix m = new Matrix();
    private Paint bombPaint = new Paint();

}
