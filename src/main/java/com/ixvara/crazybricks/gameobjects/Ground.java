/*
 * Ground drawn unrotated with its bitmap's top-left corner at the body position. It is left out of
 * automatic drawing, so it is drawn explicitly.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Ground extends GameObjectBase {
    @Override
    public void draw(Canvas c) {
        c.drawBitmap(_bitmap, _body.m_xf.position.x, _body.m_xf.position.y, groundPaint);
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.GROUND;
    }

    private Paint groundPaint = new Paint();

    @Override
    public boolean isAutoDraw() {
        return false;
    }
}
