/*
 * A hedgehog object scored at a fixed 50 points; draw places its image relative to the body
 * position, unrotated.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvara.crazybricks.factories.HedgehogFactory;

public class Hedgehog extends GameObjectBase {
    public static final int SCORE = 50;
    private static Paint paint = new Paint();

    public float _notVisibleY;
    public float _fullVisibleY;
    public int _downCounter;

    @Override
    public void draw(Canvas c) {
        // Offset by the radius, the image is centred on the body, which implies about 28 by 28.
        c.drawBitmap(_bitmap, _body.m_xf.position.x - HedgehogFactory.HEDGEHOG_RADIUS, _body.m_xf.position.y - HedgehogFactory.HEDGEHOG_RADIUS, paint);
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.HEDGEHOG;
    }

    public int getScore() {
        return SCORE;
    }

    public void downing() {
        // Only sets the counter to 5; nothing in this class counts it down.
        _downCounter = 5;
    }
}
