package com.ixvara.crazybricks.factories;

import org.jbox2d.dynamics.World;

/**
 * Creates an object in a given world, identified by a factory id.
 */
public interface IAbstractObjectCreator
{
    //ид фабрики
    Integer getId();

    //создание объекта
    Object create(World world);
}
