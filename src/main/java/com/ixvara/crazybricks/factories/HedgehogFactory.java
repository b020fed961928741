/*
 * Creates the hedgehog body as a circle of radius 14 at x 70, starting at its hidden y. It also
 * records the two y limits that the hedgehog event moves the body between.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.Hedgehog;

import org.jbox2d.collision.CircleDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class HedgehogFactory extends AbstractWorldFactory
{
    public static final int HEDGEHOG_RADIUS = 14;
    public static final int HEDGEHOG_X = 70;

    private Bitmap _hedgehogBitmap;

    public HedgehogFactory(World world, Context context)
    {
        super(world, context);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context)
    {
        _hedgehogBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hedgehog);
    }
    
    //высота земли
    public Hedgehog create(int height)
    {
        Hedgehog h = new Hedgehog();

        CircleDef sd = new CircleDef();
        sd.radius = HEDGEHOG_RADIUS;
        sd.density = 10.0f;
        sd.restitution = 1.1f;
        sd.friction = 1.0f;

        BodyDef bd = new BodyDef();
        // Starts one bitmap height past the given height; a 30-pixel bitmap and height 200 give y
        // 230, and the event raises it to 200. No mass is set, since the event moves it directly.
        bd.position = new Vec2(HEDGEHOG_X, _hedgehogBitmap.getHeight()+height);

        h._body = _world.createBody(bd);
        h._body.createShape(sd);
        h._body.m_userData = h;

        h._bitmap = _hedgehogBitmap;
        h._notVisibleY = _hedgehogBitmap.getHeight()+height;
        h._fullVisibleY = height;
        return h;
    }
}
