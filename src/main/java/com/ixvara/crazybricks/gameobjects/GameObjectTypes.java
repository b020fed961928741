/*
 * Type tags that each game object reports through getType.
 */
package com.ixvara.crazybricks.gameobjects;

public enum GameObjectTypes {
    ELECTRO,
    BLOCK,
    BOARD,
    GROUND,
    FLOOR,
    BALL,
    HEDGEHOG,
    BONUS,
    BOMB,
}
