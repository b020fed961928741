/*
 * Builds bomb bodies: a dense circle of radius 5 with an eight-frame animation strip. The strip is
 * cut once in the constructor and shared by every bomb the factory creates.
 */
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

public class BombFactory extends UpObjectCreatedFactory
{
    private Bitmap[] _bombBitmaps;

    private static final int BOMB_SPRITE_WIDTH = 16;
    private static final int BOMB_SPRITES_COUNT = 8;
    private static final int BOMB_RADIUS = 5;

    public BombFactory(World world, Context context, final int width)
    {
        super(world, context, width);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context)
    {
        Bitmap allBombBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bomb);
        // The strip is split into eight frames, each 16 wide; create shows frame 0 first.
        _bombBitmaps = GameUtils.bitmapToFrames(allBombBitmap, BOMB_SPRITE_WIDTH, BOMB_SPRITES_COUNT);
    }

    public Bomb create()
    {
        Bomb bomb = new Bomb();
        bomb._bombBitmaps = _bombBitmaps;
        bomb._bitmap = _bombBitmaps[0];

        BodyDef bombDef = new BodyDef();
        // Starts at y = −16, above y = 0, so it enters from the top; x comes from
        // getCreatedObjectX.
        bombDef.position = new Vec2(getCreatedObjectX(), -BOMB_SPRITE_WIDTH);
        bomb._body = _world.createBody(bombDef);

        CircleDef sd = new CircleDef();
        sd.radius = BOMB_RADIUS;
        sd.density = 10.0f;
        // Restitution above 1 makes each bounce leave faster than it hit.
        sd.restitution = 1.1f;
        sd.friction = 1.0f;

        bomb._body.createShape(sd);
        bomb._body.setMassFromShapes();
        bomb._body.m_userData = bomb;

        return bomb;
    }
}
