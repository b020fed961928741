/*
 * A bonus object that carries its bonus type and radius; its draw is empty, so it paints nothing
 * itself.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;

import com.ixvara.crazybricks.factories.BonusFactory;

public class Bonus extends GameObjectBase {
    public BonusFactory.BonusTypes _type;
    public int _radius;

    @Override
    public void draw(Canvas c) {
    }

    @Override
    public GameObjectTypes getType() {
        return GameObjectTypes.BONUS;
    }
}
