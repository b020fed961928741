/*
 * Provides one shared set of game and menu sound effects: getInstance returns the cached instance
 * and builds a new one when none exists or the previous one was released. The constructor loads
 * eight raw resources into the pool, and each play method plays one of them by its resource id.
 */
package com.ixvara.crazybricks.sound;

import android.content.Context;

import com.ixvara.crazybricks.R;

public class MenuSounds extends SoundEffect
{
    private static MenuSounds INSTANCE;

    public static MenuSounds getInstance(Context ctx)
    {
        if (INSTANCE == null || INSTANCE.released) INSTANCE = new MenuSounds(ctx);
        return INSTANCE;
    }

    protected MenuSounds(Context context)
    {
        // Passing 10 as size gives a pool of 30 streams.
        super(10, context);
        addSound(R.raw.button);
        addSound(R.raw.ball);
        addSound(R.raw.brick);
        addSound(R.raw.brick_brick);
        addSound(R.raw.lost_ball2);
        addSound(R.raw.electro2);
        addSound(R.raw.bang);
        addSound(R.raw.bonus);

        try
        {
            // Blocks the constructing thread for half a second after queuing the loads; an
            // interrupt is ignored.
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
        }
    }

    public void buttonClick()
    {
        play(R.raw.button);
    }

    public void ball()
    {
        play(R.raw.ball);
    }

    public void brick()
    {
        play(R.raw.brick);
    }

    public void brick_brick()
    {
        play(R.raw.brick_brick);
    }

    public void lost_ball()
    {
        play(R.raw.lost_ball2);
    }

    public void electro()
    {
        play(R.raw.electro2);
    }

    public void bang()
    {
        play(R.raw.bang);
    }

    public void bonus()
    {
        play(R.raw.bonus);
    }
}
