package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Hedgehog extends GameObjectBase {
    public static final int SCORE = 50;
    private static Paint paint = new Paint();

    public float _notVisibleY;
    public float _fullVisibleY;
    public int _downCounter;

    @Override
    public void draw(Canvas c) {
        // The 14 offset centres the image on the body, which implies an image of about 28 by 28.
        c.drawBitmap(_bitmap, _body.m_xf.position.x - 14, _body.m_xf.position.y - 14, paint);
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.HEDGEHOG;
    }

    public int getScore() {
        return SCORE;
    }

    public void downing() {
        // Sets a five-frame down counter that is counted elsewhere.
        _downCounter = 5;
    }
}
