/*
 * Creates brick bodies in the physics world at a timed rate, and writes or reads them for saved
 * games. autoCreator counts calls up to _createPeriod, then builds a block of random type with
 * create and places it at a random x near the top. incGravity and decGravity shorten or lengthen
 * that period. load must read fields in the order save wrote them, because it rebuilds each block
 * with create and then overwrites it from the stream.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvara.crazybricks.GameSettings;
import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.Block;
import com.ixvara.crazybricks.menu.NewGameView;
import com.ixvara.crazybricks.save.SaveHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.jbox2d.collision.PolygonDef;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class BlockFactory extends AbstractWorldFactory
{
    /**
     * Calls between two blocks at the start; _createPeriod begins here and moves in steps of 6.
     */
    public static final int BLOCK_CREATE_PERIOD = 100;            	//период создания
    private static final int BLOCK_CREATE_PERIOD_TOUCH = 100;
    /**
     * Size of one brick frame in the sprite sheet, also passed to the rectangle shape.
     */
    private static final int BLOCK_BASE_WIDTH = 29;
    private static final int BLOCK_BASE_HEIGHT = 13;
    private static final int BLOCK_STARS_WIDTH = 7;
    private static final int BLOCK_CREATE_X_MARGIN=50;
    private static final int BLOCK_CREATE_Y = 10;
    public static final int BLOCK_TYPES_COUNT = 8;
    
    private static final int BLOCK_CREATE_PERIOD_DELTA = 6;
    
    private int _blockCreateWidth;

    private int _createCounter = 0;
    public int _createPeriod;
    /**
     * autoCreator counts this down only in the limited game type.
     */
    public int _brickLeft = 100;

    /**
     * Static, so each new factory overwrites the frames that every instance hands out.
     */
    private static final Bitmap[] _blockBitmaps = new Bitmap[BLOCK_TYPES_COUNT];
    private static final Bitmap[] _blockStarsBitmaps = new Bitmap[BLOCK_TYPES_COUNT];

    //массив из параметров - сколько контактов должно быть для уничтожения. 
    private final int[] MAX_CONTACT_COUNTS = { 1, 1, 1, 2, 2, 2, 3, 3 };
    private int _gameType;
    
    /**
     * Frame i of the brick sheet starts at x = i × 29, so type 7 uses columns 203 to 231; star
     * frames are 7 wide and take the full sheet height.
     */
    private void loadBitmaps(Context context)
    {
        Bitmap allBlockBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.brick);
        for (int i=0; i<BLOCK_TYPES_COUNT; i++)
            _blockBitmaps[i] = Bitmap.createBitmap(allBlockBitmap, i*BLOCK_BASE_WIDTH, 0, BLOCK_BASE_WIDTH, BLOCK_BASE_HEIGHT);
        allBlockBitmap.recycle();

        Bitmap allBlockStarsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.stars);
        for (int i = 0; i < BLOCK_TYPES_COUNT; i++)
            _blockStarsBitmaps[i] = Bitmap.createBitmap(allBlockStarsBitmap, i * BLOCK_STARS_WIDTH, 0, BLOCK_STARS_WIDTH, allBlockStarsBitmap.getHeight());
        allBlockStarsBitmap.recycle();
    }

    public BlockFactory(final World world, final int width, final Context context, final int gameType)
    {
        super(world, context);
        loadBitmaps(context);
        _gameType = gameType;
        // Range for the random x so the brick stays inside both margins; width 480 gives 480 − 100
        // − 29 = 351, so the final x is 50..400.
        _blockCreateWidth = width-2*BLOCK_CREATE_X_MARGIN-BLOCK_BASE_WIDTH;
        _createPeriod = BLOCK_CREATE_PERIOD;
    }
    
    /**
     * Lowers the period by 6, so blocks arrive more often (100 → 94); with a period of 1 or less a
     * block is made on every call.
     */
    public void incGravity() 
    {
		_createPeriod -= BLOCK_CREATE_PERIOD_DELTA; 
	}
	
	public void decGravity()
    {
		_createPeriod += BLOCK_CREATE_PERIOD_DELTA;
	}

    /**
     * Returns true only on the call that creates a block; the counter resets only after the block
     * is placed.
     */
    public boolean autoCreator()
    {
        boolean created = false;
        _createCounter++;
        if (_createCounter >= _createPeriod)
        {
            //в режиме 1 количество кирпичей ограничено
            if (_gameType == NewGameView.LIMIT_GAME)
            {
                // At zero the counter is not reset, so every later call lands here and returns
                // false.
                if (_brickLeft == 0)
                    return false;
                _brickLeft--;
            }

            Block block = create();
            int blockX = getBlockX();
            block._body.setXForm(new Vec2(blockX+BLOCK_CREATE_X_MARGIN, BLOCK_CREATE_Y), 0);
            _createCounter = 0;
            created = true;
        }
        return created;
    }

    private int getBlockX()
    {
        // nextInt() % w lies in -(w-1)..w-1, so the absolute value gives 0..w-1.
        return Math.abs(GameSettings.rnd.nextInt()%_blockCreateWidth);
    }

    public Block create()
    {
        Block block = new Block();
        BodyDef blockDef = new BodyDef();
        // The body starts at the default position; callers move it with setXForm or with the saved
        // body data.
        block._body = _world.createBody(blockDef);

        // The random type 0..7 picks the sprites and how many contacts destroy the block: 1 for
        // types 0–2, 2 for 3–5, 3 for 6–7.
        int blockType = Math.abs(GameSettings.rnd.nextInt()%BLOCK_TYPES_COUNT);

        block._body.createShape(createBlockShape(blockType));

        block._body.m_userData = block;
        block._blockType = blockType;

        block._maxContactCount = MAX_CONTACT_COUNTS[blockType];

        block._destroyFlag = false;
        // Mass comes from the shape density of 3, so this must run after createShape.
        setMassData(block._body);
        block._bitmap = _blockBitmaps[blockType];
        block._originalBitmap = block._bitmap;
        block._starsBitmap = _blockStarsBitmaps[blockType];
        return block;
    }

    private void setMassData(Body body)
    {
        body.setMassFromShapes();
    }

    protected ShapeDef createBlockShape(int blockType)
    {
        PolygonDef pd = new PolygonDef();
        pd.density = 3.0f;
        pd.friction = 0.4f;
        pd.restitution = 0.8f;
        pd.setAsRectangle(BLOCK_BASE_WIDTH, BLOCK_BASE_HEIGHT);
        return pd;
    }

    /**
     * Format: block count, then for each block four ints (contact, type, counter, max count) and
     * the body through SaveHelper; readBlock reads in this same order.
     */
    public void save(ObjectOutputStream out, ArrayList<Block> array) throws IOException
    {
        //количество блоков
        out.writeInt(array.size());
        for (int i=0;i<array.size();i++)
        {
            Block b = array.get(i);
            writeBlock(out, b);
        }
    }


    public Block create(ObjectInputStream input) throws IOException
    {
        // Generates a random block, then overwrites its type and counters from the stream; the
        // bitmaps are re-picked for the loaded type, while the shape is the same for every type.
        Block block = create();
        readBlock(input, block);
        block._bitmap = _blockBitmaps[block._blockType];
        block._originalBitmap = block._bitmap;
        block._starsBitmap = _blockStarsBitmaps[block._blockType];
        return block;
    }

    /**
     * The blocks are not returned or collected here; each one is linked from its body's user data.
     */
    public void load(ObjectInputStream input) throws IOException
    {
        int count = input.readInt();
        for (int i=0;i<count;i++)
            create(input);
    }

    public void writeBlock(ObjectOutputStream out, Block b) throws IOException
    {
        out.writeInt(b._blockContact);
        out.writeInt(b._blockType);
        out.writeInt(b._contactCounter);
        out.writeInt(b._maxContactCount);
        SaveHelper.writeBody(out, b._body);
    }

    public void readBlock(ObjectInputStream input, Block b) throws IOException
    {
        b._blockContact = input.readInt();
        b._blockType = input.readInt();
        b._contactCounter = input.readInt();
        b._maxContactCount = input.readInt();
        SaveHelper.readBody(input, b._body);
    }

}
