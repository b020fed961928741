/*
 * Creates, resizes and serialises the player board, a JBox2D body with two polygon shapes and a
 * bitmap built to the board's width. create places the board horizontally centred at the bottom of
 * the area size given to the constructor. It attaches both shapes and then replaces the computed
 * mass with a fixed heavy value. resizeBoard builds a replacement at the new width, moves it so
 * its centre stays put and destroys the old body, so callers must switch to the returned board.
 * writeBoard and readBoard store an optional board as a presence flag, its width and its body
 * state.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.PlayerBoard;
import com.ixvara.crazybricks.save.SaveHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jbox2d.collision.MassData;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class PlayerBoardFactory extends AbstractWorldFactory {
    public final static int BOARD_BASE_WIDTH = 80;
    public final static int BOARD_BASE_HEIGHT = 17;
    /**
     * With a base of 80 this is 20, so the limits below allow widths from 60 (one step narrower)
     * to 120 (two steps wider).
     */
    public static final int RESIZE_BOARD_STEP = BOARD_BASE_WIDTH / 4;
    private final static int MAX_BOARD_WIDTH = BOARD_BASE_WIDTH + 2 * RESIZE_BOARD_STEP;
    private final static int MIN_BOARD_WIDTH = BOARD_BASE_WIDTH - RESIZE_BOARD_STEP;
    private static Bitmap _boardBitmap;
    private static Bitmap _pressedSpringBitmap;
    private static Bitmap _stretchedSpringBitmap;
    /**
     * Play area size, used only to place new boards at the bottom centre.
     */
    private int _width;
    private int _height;

    public PlayerBoardFactory(World world, int width, int height, Context context) {
        super(world, context);
        _width = width;
        _height = height;

        loadBitmaps(context);
    }

    private void loadBitmaps(Context context) {
        _boardBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.board);

        // Both spring images are cut from one sheet: the pressed spring is the 8x8 region at x=1,
        // and the stretched spring is the 10x20 region at x=9.
        Bitmap allSpringsBitmaps = BitmapFactory.decodeResource(context.getResources(), R.drawable.pruzin);
        _pressedSpringBitmap = Bitmap.createBitmap(allSpringsBitmaps, 1, 0, 8, 8);
        _stretchedSpringBitmap = Bitmap.createBitmap(allSpringsBitmaps, 9, 0, 10, 20);
    }

    public PlayerBoard resizeBoard(int dx, PlayerBoard oldBoard) {
        PlayerBoard newBoard;

        int newWidth = oldBoard._width + dx;
        // A width out of range returns the same old board untouched, and no body is replaced.
        if (newWidth < MIN_BOARD_WIDTH || newWidth > MAX_BOARD_WIDTH) {
            return oldBoard;
        }
        newBoard = create(newWidth);
        //сохраняем позицию, со смещением чтобы доска оставалась по центру при ресайзе
        float oldX = oldBoard._body.m_xf.position.x;
        // The body origin is the board's left edge, so growing from 80 to 100 shifts it 10 units
        // left, which keeps the centre where it was. The division is on ints.
        float newX =  oldX - ((newWidth - oldBoard._width)/2);
        // The new body starts at the default create position, so the old position is copied here
        // and the angle is reset to 0.
        newBoard._body.setXForm(new Vec2(newX, oldBoard._body.m_xf.position.y), 0.f);

        // The old body is destroyed only after the new one is placed, and the old PlayerBoard must
        // not be used afterwards.
        _world.destroyBody(oldBoard._body);
        return newBoard;
    }

    public PlayerBoard create(int boardWidth) {
        PlayerBoard pb = new PlayerBoard();
        BodyDef boardDef = new BodyDef();
        // With an area width of 480 and a board of 80, integer division gives x = 240 - 40 = 200,
        // and y sits 17 above the bottom edge.
        boardDef.position = new Vec2(_width / 2 - boardWidth / 2, _height - BOARD_BASE_HEIGHT);
        boardDef.linearDamping = 1.f;

        pb._body = _world.createBody(boardDef);
        pb._body.createShape(createBoardShape(boardWidth));
        pb._body.createShape(createBoardStand(boardWidth));

        pb._bitmap = createBoardBitmap(boardWidth);
        pb._pressedSpringBitmap = _pressedSpringBitmap;
        pb._stretchedSpringBitmap = _stretchedSpringBitmap;

        pb._body.m_userData = pb;
        pb._width = boardWidth;
        // Must run after both shapes are attached, since it starts from the mass computed from
        // them.
        setMassData(pb._body);

        return pb;
    }

    private Bitmap createBoardBitmap(int boardWidth) {
        final Bitmap bitmap = Bitmap.createBitmap(boardWidth, BOARD_BASE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();

        //Отрисовка в три прохода
        //1. Рисуем левую часть шириной 15 пикселей (с закругленным краем)
        c.clipRect(0, 0, 15, BOARD_BASE_HEIGHT, Region.Op.REPLACE);
        c.drawBitmap(_boardBitmap, 0, 0, p);

        //2. Рисуем средние кусочки шириной по 12 пикселей
        int tx = 15;
        // Each middle pass copies source columns 15 to 26 to position tx. As a do-while it runs at
        // least once, even for the narrowest board. For width 80, tx takes the values 15, 17, ...
        // 63.
        do {
            // REPLACE discards the previous clip instead of intersecting with it, so each pass
            // sets its own strip.
            c.clipRect(tx, 0, tx + 12, BOARD_BASE_HEIGHT, Region.Op.REPLACE);
            c.drawBitmap(_boardBitmap, tx - 15, 0, p);
            tx += 2;
        } while (tx < (boardWidth - 15));

        //3. Рисуем правую часть шириной 15 пикселей (с закругленным краем)
        c.clipRect((boardWidth - 15), 0, boardWidth, BOARD_BASE_HEIGHT, Region.Op.REPLACE);
        // Aligning the source's right edge with the bitmap's right edge puts the source's rounded
        // right end into the last 15 pixels.
        c.drawBitmap(_boardBitmap, (boardWidth - _boardBitmap.getWidth()), 0, p);

        return bitmap;
    }

    protected ShapeDef createBoardShape(int boardWidth) {
        PolygonDef pd = new PolygonDef();
        pd.density = +10000.f;
        pd.friction = +1.f;
        // The vertices run from y = -17 up to 0, so this box lies above the body origin and spans
        // the full board width.
        pd.addVertex(new Vec2(0, -BOARD_BASE_HEIGHT));
        pd.addVertex(new Vec2(boardWidth, -BOARD_BASE_HEIGHT));
        pd.addVertex(new Vec2(boardWidth, 0));
        pd.addVertex(new Vec2(0, 0));
        return pd;
    }

    protected ShapeDef createBoardStand(int boardWidth) {
        PolygonDef def = new PolygonDef();
        def.density = +10000.f;
        def.friction = +1.f;
        def.setAsRectangle(boardWidth, BOARD_BASE_HEIGHT);
        return def;
    }

    private void setMassData(Body body) {
        body.setMassFromShapes();

        // Keeps the local centre from setMassFromShapes but sets a fixed mass of 100000 and 1000
        // times the computed inertia, so the board strongly resists being pushed or turned.
        MassData mdata = new MassData();
        mdata.center = body.m_sweep.localCenter;
        mdata.I = body.m_I * 1000;
        mdata.mass = 100000.f;

        body.setMass(mdata);
    }

    public void writeBoard(ObjectOutputStream out, PlayerBoard board) throws IOException {
        // The boolean comes first so that a null board round-trips as null.
        boolean haveBoard = (board != null);
        out.writeBoolean(haveBoard);


        if (haveBoard) {
            out.writeInt(board._width);
            SaveHelper.writeBody(out, board._body);
        }
    }

    public PlayerBoard readBoard(ObjectInputStream input) throws IOException {
        PlayerBoard board;
        boolean haveBoard = input.readBoolean();
        if (!haveBoard) {
            board = null;
        } else {
            int width = input.readInt();
            // Rebuilds a board of the saved width at the default place, and readBody then restores
            // the saved body state over it.
            board = create(width);
            SaveHelper.readBody(input, board._body);
        }
        return board;
    }
}
