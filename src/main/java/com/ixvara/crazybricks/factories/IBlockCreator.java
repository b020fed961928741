/*
 * Contract: an id, plus the physics polygons for one block of a given size.
 */
package com.ixvara.crazybricks.factories;

import java.util.List;

import org.jbox2d.collision.PolygonDef;

public interface IBlockCreator
{
    Integer getId();

    //create physic blocks
    List<PolygonDef> createPolygons(int blockSize);
}
