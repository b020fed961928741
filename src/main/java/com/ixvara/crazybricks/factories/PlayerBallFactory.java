/*
 * Builds player balls as circular JBox2D bodies in the factory's world and writes them to object
 * streams. create sets up the physics and drawing fields, with restitution growing linearly with
 * the gravitySize argument. save writes a count and then one record per ball. load reads that
 * count and rebuilds each ball through create(input, gravitySize), which first makes a fresh body
 * and then overwrites its state with readBall.
 */
package com.ixvara.crazybricks.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvara.crazybricks.PhysicGameSceneBase;
import com.ixvara.crazybricks.R;
import com.ixvara.crazybricks.gameobjects.PlayerBall;
import com.ixvara.crazybricks.save.SaveHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.jbox2d.collision.CircleDef;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class PlayerBallFactory extends AbstractWorldFactory {

    public final static float BALL_RADIUS = +7.5f;
    /**
     * Static, so every factory instance shares one decoded ball image, and each construction
     * replaces it.
     */
    private static Bitmap _ballBitmap;

    public PlayerBallFactory(World world, Context context) {
        super(world, context);

        loadBitmaps(context);
    }

    private void loadBitmaps(Context context) {
        _ballBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball);
    }

    public PlayerBall create(int gravitySize) {
        PlayerBall ball = new PlayerBall();
        CircleDef sd = new CircleDef();

        sd.radius = +BALL_RADIUS;

        sd.density = +10.f;
        sd.restitution = PhysicGameSceneBase.MIN_BALL_RESTITUTION + gravitySize * PhysicGameSceneBase.RESTITUTION_STEP;
        sd.friction = +1.f;

        BodyDef bd = new BodyDef();
        // Marks the body as a bullet so Box2D uses continuous collision detection for this small,
        // fast circle.
        bd.isBullet = true;

        ball._body = _world.createBody(bd);
        ball._body.createShape(sd);
        // Mass must be computed after the shape is attached, because it is derived from the
        // shape's density.
        ball._body.setMassFromShapes();
        // Lets code that holds only the Body get back to its PlayerBall.
        ball._body.m_userData = ball;
        ball._bitmap = _ballBitmap;
        ball._radius = BALL_RADIUS;

        return ball;
    }

    public PlayerBall create(ObjectInputStream input, int gravitySize) throws IOException {
        PlayerBall ball = create(gravitySize);
        readBall(input, ball);
        return ball;
    }

    public void save(ObjectOutputStream out, ArrayList<PlayerBall> balls) throws IOException {
        out.writeInt(balls.size());
        for (int i=0; i < balls.size(); i++) {
            writeBall(out, balls.get(i));
        }
    }

    public void load(ObjectInputStream input, int gravitySize) throws IOException {
        int count = input.readInt();
        for (int i=0; i < count; i++) {
            create(input, gravitySize);
        }
    }

    /**
     * The record is the radius float followed by the body state, and readBall must read the fields
     * in this same order.
     */
    public void writeBall(ObjectOutputStream out, PlayerBall ball) throws IOException {
        out.writeFloat(ball._radius);
        SaveHelper.writeBody(out, ball._body);
    }

    public void readBall(ObjectInputStream input, PlayerBall ball) throws IOException {
        ball._radius = input.readFloat();
        SaveHelper.readBody(input, ball._body);
    }
}
