/*
 * Builds left or right ground pieces. Each image is stacked from a top slice, repeated middle
 * slices and a bottom slice of one sheet. Each body is a four-sided polygon whose top edge slants
 * between y 3 and 18. Right pieces get the mirrored image and the mirrored slant. The slices are
 * static and recut by each new factory.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.Ground;

import org.jbox2d.collision.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class GroundFactory extends AbstractWorldFactory
{
    private static Bitmap _groundBitmap;
    private static Bitmap _groundBitmapBottom;
    private static Bitmap _groundBitmapTop;

    public static final int TOP_GROUND_BITMAP_H = 39;
    public static final int BASE_GROUND_BITMAP_H = 32;
    public static final int BOTTOM_GROUND_BITMAP_H = 42;


    public GroundFactory(final World world, final Context context)
	{
		super(world, context);
        loadBitmaps(context);
	}

    /**
     * Three middle slices give 3 × 32 + 39 + 42 = 177.
     */
    public static int getGroundHeight(int blockCount)
    {
        //верх + средние блоки + низ
        return blockCount*BASE_GROUND_BITMAP_H + TOP_GROUND_BITMAP_H + BOTTOM_GROUND_BITMAP_H;
    }

    private void loadBitmaps(Context context)
    {
        Bitmap allGroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ground);

        // Sheet rows: top 0–38, middle 40–71, bottom 73–114, each 32 wide.
        _groundBitmap = Bitmap.createBitmap(allGroundBitmap, 0, 40, 32, BASE_GROUND_BITMAP_H);
        _groundBitmapBottom = Bitmap.createBitmap(allGroundBitmap, 0, 73, 32, BOTTOM_GROUND_BITMAP_H);
        _groundBitmapTop = Bitmap.createBitmap(allGroundBitmap, 0, 0, 32, TOP_GROUND_BITMAP_H);
    }
	
	/**
	 * x and y place the polygon's (0, 0) corner; no mass is set from shapes, so the body keeps
	 * zero mass.
	 */
	public Ground create(int height, boolean left, int x, int y)
	{
		Ground ground = new Ground();

        ground._bitmap = createGroundBitmap(height, left);
		PolygonDef def = left?createLeftPolygon(height):createRightPolygon(height);
		
		BodyDef bd = new BodyDef();
		bd.position = new Vec2(x, y);
		
		ground._body = _world.createBody(bd);
		ground._body.createShape(def);

		return ground;
	}

    /**
     * The top edge runs from y 18 at x 0 to y 3 at x 32, the mirror of the left polygon; the
     * bottom edge sits at height − 7.
     */
    private PolygonDef createRightPolygon(int height)
    {
        PolygonDef poly = new PolygonDef();
        poly.addVertex(new Vec2(0, 18));
        poly.addVertex(new Vec2(32, 3));
        poly.addVertex(new Vec2(32, height-3-4));
        poly.addVertex(new Vec2(0, height-3-4));
        return poly;
    }

    private PolygonDef createLeftPolygon(int height)
    {
        PolygonDef poly = new PolygonDef();
        poly.addVertex(new Vec2(0, 3));
        poly.addVertex(new Vec2(32, 18));
        poly.addVertex(new Vec2(32, height-3-4));
        poly.addVertex(new Vec2(0, height-3-4));
        return poly;
    }

    private Bitmap createGroundBitmap(int height, boolean left)
    {
        //если высота слишком большая, то дублируем грунт, иначе только верх
        int baseHeight = height - TOP_GROUND_BITMAP_H - BOTTOM_GROUND_BITMAP_H;
        // Only whole middle slices are drawn; height 190 gives 109 / 32 = 3, so the bottom ends at
        // 177 and the last 13 rows stay transparent. Below 81 the count is 0, and the bottom slice
        // is drawn at 39 and clipped.
        int countBaseGround = baseHeight/BASE_GROUND_BITMAP_H;

        // The width reuses BASE_GROUND_BITMAP_H because the slices are also 32 wide.
        Bitmap bitmap = Bitmap.createBitmap(BASE_GROUND_BITMAP_H, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();
        c.drawBitmap(_groundBitmapTop, 0, 0, p);
        for (int i=0;i<countBaseGround;i++)
            c.drawBitmap(_groundBitmap, 0, i*BASE_GROUND_BITMAP_H+TOP_GROUND_BITMAP_H, p);

        c.drawBitmap(_groundBitmapBottom, 0, countBaseGround*BASE_GROUND_BITMAP_H+TOP_GROUND_BITMAP_H, p);

        // Scale −1 on x mirrors the whole image for right pieces.
        if (!left)
        {
            Matrix m = new Matrix();
            m.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }

        return bitmap;
    }
}
