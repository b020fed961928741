/*
 * Creates bonus bodies of a random type. Each of the six types has its own bitmap, decoded once
 * per factory, and that bitmap's height sets both the start y and the circle radius. A bonus
 * starts above y = 0 at an x from getCreatedObjectX, and its body is marked as a sensor after the
 * shape is added.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvara.crazybricks.GameSettings;
import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.Bonus;

import java.util.HashMap;

import org.jbox2d.collision.CircleDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class BonusFactory extends UpObjectCreatedFactory
{
    /**
     * create draws from all values, so a new constant joins the random draw and needs a bitmap in
     * loadBitmaps; otherwise the map returns null and create fails on getHeight.
     */
    public static enum BonusTypes {  EXTRA_LIFE, //дополнительная жизнь
                                    DEATH,
                                    GROW_BOARD, //доска большего размера
                                    SHRINK_BOARD, //доска меньшего размера
                                    MULTI_BALL, //несколько шариков
                                    SLEEP_BALL }

    public HashMap<BonusTypes, Bitmap> _bonusBitmaps = new HashMap<BonusTypes, Bitmap>();

    public BonusFactory(World world, Context context, final int width)
    {
        super(world, context, width);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context)
    {
        _bonusBitmaps.put(BonusTypes.EXTRA_LIFE, BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus_extra_life2));
        _bonusBitmaps.put(BonusTypes.DEATH, BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus_death));
        _bonusBitmaps.put(BonusTypes.GROW_BOARD, BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus_grow_pad));
        _bonusBitmaps.put(BonusTypes.SHRINK_BOARD, BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus_shrink_pad));
        _bonusBitmaps.put(BonusTypes.MULTI_BALL, BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus_multi_ball));
        _bonusBitmaps.put(BonusTypes.SLEEP_BALL, BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus_sleep));
    }

    public Bonus create()
    {
        Bonus bonus = new Bonus();
        BonusTypes[] types = BonusTypes.values();
        // The index is 0..5, from the absolute value of nextInt() % 6.
        BonusTypes bonusType = types[Math.abs(GameSettings.rnd.nextInt()%types.length)];
        bonus._bitmap = _bonusBitmaps.get(bonusType);

        BodyDef bonusDef = new BodyDef();
        // Starts one bitmap height above y = 0.
        bonusDef.position = new Vec2(getCreatedObjectX(), -bonus._bitmap.getHeight());
        bonus._body = _world.createBody(bonusDef);

        CircleDef sd = new CircleDef();
        // Integer division: a 25-pixel bitmap gives radius 12, which _radius keeps as an int.
        sd.radius = bonus._bitmap.getHeight()/2;
        sd.density = 10.0f;
        sd.restitution = 1.1f;
        sd.friction = 1.0f;

        bonus._radius = (int)(sd.radius);

        bonus._body.createShape(sd);
        bonus._body.setMassFromShapes();
        bonus._body.m_userData = bonus;
        bonus._type = bonusType;

        bonus._body.setSensor();

        return bonus;
    }

}
