/*
 * A floor whose body moveDown lowers by one unit per call, to at most 50 below its starting y, and
 * restore puts back. Its draw is empty and it is left out of automatic drawing.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public class Floor extends GameObjectBase {
    private static final float MAX_DOWN_DY = 50.f;
    private float _defaultYPosition;

    public Floor(Body body) {
        _body = body;
        // The y at construction is the reference that moveDown limits against and restore returns
        // to.
        _defaultYPosition = _body.getPosition().y;
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.FLOOR;
    }

    @Override
    public void draw(Canvas c) {
    }

    @Override
    public boolean isAutoDraw() {
        return false;
    }

    public void moveDown() {
        Vec2 pos = _body.getPosition();
        if (pos.y < _defaultYPosition + MAX_DOWN_DY) {
            pos.y += 1;
            _body.setXForm(pos, 0);
        }
    }

    public void restore() {
        Vec2 pos = _body.getPosition();
        pos.y = _defaultYPosition;
        _body.setXForm(pos, 0);
    }
}
