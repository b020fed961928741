/*
 * Drops one bonus when rolled, about one chance in 50, except in the touch game type. initEvent
 * skips the base call, so this event never turns active and may fire again on any later roll.
 */
package com.ixvara.crazybricks.eventsgame;

import android.content.Context;

import com.ixvara.crazybricks.MainGameScene;
import com.ixvara.crazybricks.menu.NewGameView;

public class BonusGameEvent extends GameEventBase
{
    @Override
    public void initEvent(MainGameScene scene, Context context)
    {
        if (scene._gameType != NewGameView.TOUCH_GAME) //в режиме 4 бонусы не создаются
            scene.createBonus();
    }

    @Override
    public int getEventPeriod()
    {
        return 50;
    }

    @Override
    public boolean possiblyActiveEvent(MainGameScene scene)
    {
        return true;
    }
}
