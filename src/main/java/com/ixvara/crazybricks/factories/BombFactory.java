package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvara.crazybricks.GameUtils;
import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.Bomb;

import org.jbox2d.collision.CircleDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

/**
 * Creates bombs above the top of the screen at a position chosen by the base factory.
 */
public class BombFactory extends UpObjectCreatedFactory
{
    private Bitmap[] _bompBitmaps;

    private static final int BOOMB_SPRITE_WIDTH = 16;
    private static final int BOOMB_SPRITES_COUNT = 8;
    private static final int BOOMB_RADIUS = 5;

    public BombFactory(World world, Context context, final int width)
    {
        super(world, context, width);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context)
    {
        Bitmap allBompBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bomb);
        _bompBitmaps = GameUtils.bitmapToFrames(allBompBitmap, BOOMB_SPRITE_WIDTH, BOOMB_SPRITES_COUNT);
    }

    public Bomb create()
    {
        Bomb bomb = new Bomb();
        bomb._bompBitmaps = _bompBitmaps;
        bomb._bitmap = _bompBitmaps[0];

        BodyDef bombDef = new BodyDef();
        // Starts one sprite width above y=0 so the bomb enters from off screen.
        bombDef.position = new Vec2(getCreatedObjectX(), -BOOMB_SPRITE_WIDTH);
        bomb._body = _world.createBody(bombDef);

        CircleDef sd = new CircleDef();
        sd.radius = BOOMB_RADIUS;
        sd.density = 10.0f;
        // Restitution above 1 makes each bounce gain energy.
        sd.restitution = 1.1f;
        sd.friction = 1.0f;

        bomb._body.createShape(sd);
        bomb._body.setMassFromShapes();
        bomb._body.m_userData = bomb;

        return bomb;
    }
}
