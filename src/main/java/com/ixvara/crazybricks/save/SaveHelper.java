/*
 * Writes and reads jbox2d vectors, matrices and body motion as raw floats on object streams. Each
 * read method consumes exactly what its write partner produced, in the same order, so both sides
 * of a save must call them in matching sequence.
 */
package com.ixvara.crazybricks.save;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.jbox2d.common.Mat22;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public class SaveHelper
{
    public static void writeVec2(ObjectOutput out, Vec2 vec) throws IOException
    {
        out.writeFloat(vec.x);
        out.writeFloat(vec.y);
    }

    public static Vec2 readVec2(ObjectInput input) throws IOException
    {
        float x = input.readFloat();
        float y = input.readFloat();
        return new Vec2(x, y);
    }

    /**
     * Column 1 then column 2, four floats in all.
     */
    public static void writeMat22(ObjectOutput out, Mat22 matrix) throws IOException
    {
        SaveHelper.writeVec2(out, matrix.col1);
        SaveHelper.writeVec2(out, matrix.col2);
    }

    public static Mat22 readMat22(ObjectInput input) throws IOException
    {
        Mat22 matrix = new Mat22();
        matrix.col1 = SaveHelper.readVec2(input);
        matrix.col2 = SaveHelper.readVec2(input);
        return matrix;
    }

    public static void writeBody(ObjectOutput out, Body body) throws IOException
    {
        // Six floats per body: position x and y, angle, linear velocity x and y, angular velocity.
        // No body identity is stored, so bodies must be read back in the order they were written.
        SaveHelper.writeVec2(out, body.m_xf.position);
        out.writeFloat(body.getAngle());
        SaveHelper.writeVec2(out, body.m_linearVelocity);
        out.writeFloat(body.m_angularVelocity);
    }

    public static void readBody(ObjectInput input, Body body) throws IOException
    {
        Vec2 pos = SaveHelper.readVec2(input);
        float angle = input.readFloat();
        // Position and angle are restored together through setXForm before the velocities are set.
        body.setXForm(pos, angle);
        body.setLinearVelocity(SaveHelper.readVec2(input));
        body.setAngularVelocity(input.readFloat());
    }
}
