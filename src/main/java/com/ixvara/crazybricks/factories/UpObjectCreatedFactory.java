/*
 * Picks random x positions for new objects, keeping a 50-unit margin on each side of the given
 * width.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;

import com.ixvara.crazybricks.GameSettings;

import org.jbox2d.dynamics.World;

public class UpObjectCreatedFactory extends AbstractWorldFactory {
    public static final int OBJECT_CREATE_X_MARGIN = 50;

    private int _objectCreateWidth;

    public UpObjectCreatedFactory(World world, Context context, int width) {
        super(world, context);
        _objectCreateWidth = width - (2 * OBJECT_CREATE_X_MARGIN);
    }

    protected int getCreatedObjectX() {
        // The absolute remainder lies in 0 to w-1, so a width of 480 gives x in 50..429. A width
        // of exactly 100 makes the modulus zero, and then this throws ArithmeticException.
        return (Math.abs(GameSettings.rnd.nextInt() % _objectCreateWidth) + OBJECT_CREATE_X_MARGIN);
    }
}
