package com.ixvara.crazybricks;

import com.ixvara.crazybricks.gameobjects.Block;
import com.ixvara.crazybricks.gameobjects.Bonus;
import com.ixvara.crazybricks.gameobjects.Electro;
import com.ixvara.crazybricks.gameobjects.FlyScore;
import com.ixvara.crazybricks.gameobjects.GameObjectBase;
import com.ixvara.crazybricks.gameobjects.GameObjectTypes;
import com.ixvara.crazybricks.gameobjects.Hedgehog;
import com.ixvara.crazybricks.gameobjects.PlayerBoard;
import com.ixvara.crazybricks.sound.MenuSounds;

import org.jbox2d.collision.Shape;
import org.jbox2d.dynamics.ContactListener;
import org.jbox2d.dynamics.contacts.ContactPoint;

/**
 * The rules of the game that happen on a contact. The world reports each pair once, when it starts
 * touching, from inside its step, so bodies are only queued for removal here. The points earned
 * are collected in _addScore, which the scene reads and clears every step.
 */
public class GameContactListener implements ContactListener {

	/**
	 * Contacts only add to this total. It is never cleared here.
	 */
	public int _addScore = 0;

	private MainGameScene _scene;

	public GameContactListener(MainGameScene scene) {
		_scene = scene;
	}

	public void add(ContactPoint point) {
		GameObjectBase object1 = getObject(point.shape1);
		GameObjectBase object2 = getObject(point.shape2);
		// If either body was destroyed earlier in this step, the contact is ignored.
		if (object1 == null || object2 == null) {
			return;
		}
		// the pair is taken in the order of GameObjectTypes, so each rule is checked once
		if (object1.getType().ordinal() > object2.getType().ordinal()) {
			GameObjectBase object = object1;
			object1 = object2;
			object2 = object;
		}
		GameObjectTypes type1 = object1.getType();
		GameObjectTypes type2 = object2.getType();

		// Each rule names the lower-ordinal type first, so this needs BLOCK before BALL in
		// GameObjectTypes.
		if (type1 == GameObjectTypes.BLOCK && type2 == GameObjectTypes.BALL) {
			contactBallBlock((Block) object1);
		} else if (type1 == GameObjectTypes.ELECTRO && type2 == GameObjectTypes.BLOCK) {
			// This pairing relies on ELECTRO coming before BLOCK in GameObjectTypes.
			contactElectroBlock((Electro) object1, (Block) object2);
		} else if (type1 == GameObjectTypes.BALL && type2 == GameObjectTypes.HEDGEHOG) {
			Hedgehog hedgehog = (Hedgehog) object2;
			addFlyScore(hedgehog.getScore(), hedgehog);
			hedgehog.downing();
			sounds().ball();
		} else if ((type1 == GameObjectTypes.BOARD || type1 == GameObjectTypes.FLOOR) && type2 == GameObjectTypes.BONUS) {
			Bonus bonus = (Bonus) object2;
			if (type1 == GameObjectTypes.BOARD) {
				_scene.addGettingBonus(bonus._type);
			}
			_scene.removeBonus(bonus);
			_scene.destroyGameObject(bonus);
		} else if (type1 == GameObjectTypes.BOARD && type2 == GameObjectTypes.FLOOR) {
			// the board may jump again
			((PlayerBoard) object1)._contactFloorFlag = true;
		} else if (type1 == GameObjectTypes.BOARD && type2 == GameObjectTypes.BALL) {
			sounds().ball();
		} else if (type1 == GameObjectTypes.FLOOR && type2 == GameObjectTypes.BALL) {
			// the ball is below the play area
			_scene.checkDestroyAllBalls();
		} else if (type1 == GameObjectTypes.BLOCK && type2 == GameObjectTypes.BLOCK) {
			sounds().brick_brick();
		}
	}

	/**
	 * A body whose object was destroyed earlier in this step has no user data any more, and takes
	 * part in nothing.
	 */
	private GameObjectBase getObject(Shape shape) {
		return (GameObjectBase) shape.getBody().m_userData;
	}

	/**
	 * Each hit scores more, up to five times; the block breaks after its hits.
	 */
	private void contactBallBlock(Block block) {
		block.contactToBall();
		int bonusSize = block.getBonusSize();
		// The block's score is multiplied by its bonus size: 10 points at size 3 gives 30.
		FlyScore flyScore = addFlyScore(block.getScoreForContact() * bonusSize, block);
		if (bonusSize >= 2) {
			// Sizes from 2 up index the labels from 0, so size 2 takes _bonusTextBitmaps[0].
			flyScore.setBonusImage(_scene._bonusTextBitmaps[bonusSize - 2]);
		}
		sounds().brick();
		if (block._destroyFlag) {
			_scene.addExplodeBlock(block);
			_scene.destroyGameObject(block);
			sounds().bang();
		}
	}

	/**
	 * A block in the gap of a wall is electrocuted and takes its colour off the gravity scale.
	 * Blocks of one colour in a row raise the wall's bonus.
	 */
	private void contactElectroBlock(Electro electro, Block block) {
		_scene.reduceGravity(block._blockType);
		// This is compared before prevBlockType is overwritten two lines down.
		boolean sameType = block._blockType == electro.prevBlockType;
		// A repeated colour passes the current score and any other colour passes 0. getScore is
		// read again afterwards.
		electro.setBonus(sameType ? electro.getScore() : 0, _scene);
		electro.prevBlockType = block._blockType;

		// The score is read after setBonus, so a streak adds the raised score.
		FlyScore flyScore = addFlyScore(electro.getScore(), block);
		if (sameType) {
			flyScore.setBonusImage(_scene._doubleScoreBitmap);
		}
		_scene.addExplodeBlock(block);
		_scene.destroyGameObject(block);
		sounds().electro();
	}

	private FlyScore addFlyScore(int score, GameObjectBase object) {
		// The body's position is truncated to whole pixels.
		FlyScore flyScore = new FlyScore(score, (int) object._body.m_xf.position.x, (int) object._body.m_xf.position.y, _scene._flyScoreDrawer);
		_scene._flyScoreList.add(flyScore);
		_addScore += score;
		return flyScore;
	}

	private MenuSounds sounds() {
		// The sounds are looked up from the scene's context on every call, not held.
		return MenuSounds.getInstance(_scene._context);
	}
}
