/*
 * Base for game objects, holding a bitmap and a physics body, requiring draw and a type tag, with
 * auto-drawing on unless a subclass returns false.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jbox2d.dynamics.Body;

/**
 * Общий базовый класс для всех игровых объектов
 */
public abstract class GameObjectBase {
    public Bitmap _bitmap;
    public Body _body;

    public abstract void draw(Canvas c);

    public abstract GameObjectTypes getType();

    public boolean isAutoDraw() {
        return true;
    }
}
