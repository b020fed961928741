/*
 * Controls the player's paddle body. Input code sets the left, right and trackball flags, and
 * move() turns them, plus any pending jump, into a Box2D linear velocity on each step. jump() is
 * accepted only while _contactFloorFlag is set, and draw() uses the same flag to pick the pressed
 * or stretched spring bitmap. setLeftMoving and setRightMoving change direction; when a request
 * reverses the current movement, they snap the board centre to the touch point instead.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvara.crazybricks.factories.PlayerBoardFactory;

import org.jbox2d.common.Vec2;

public class PlayerBoard extends GameObjectBase {
	
	public static int BOARD_BASE_SPEED = 200;
	private static int BOARD_JUMP_SPEED = 40;
	private static int BOARD_JUMP_WIDTH = 6;
	
	public boolean _contactFloorFlag;
	public long _postMovingTime = 0;
		
	public int _speed;
	
	public boolean _moveLeft;
	public boolean _moveRight;
	
	private int _jump;
	private Vec2 _moveVector = new Vec2(0, 0);

	private Paint boardPaint;
	
	public boolean _moveTrackBall = false;
	public boolean _moving = false;
	
	public Bitmap _pressedSpringBitmap;
	public Bitmap _stretchedSpringBitmap;
	
	public int _width;
	
	public PlayerBoard (){
		boardPaint = new Paint ();
	}
		
	public void move (){
			_moveVector.x = 0;
			_moveVector.y = 0;
			
			int speed = 0;
			// Horizontal speed is non-zero only for trackball movement, 200 / 2 = 100; otherwise
			// move() sets only a vertical speed.
			if (_moveTrackBall == true){
				speed = BOARD_BASE_SPEED / 2; 
			}
			
		    if (_moveRight == true){
		       _moving = true;
			   _moveVector.x = speed;
		    }
		    // This is checked after the right flag, so when both flags are set the board goes
		    // left.
		    if (_moveLeft == true){
		       _moving = true;
			   _moveVector.x = -speed;
		    }			
			// A jump gives six calls of upward speed 40; after that the board is pushed down at 40
			// again.
			if (_jump > 0){
				_moveVector.y -= BOARD_JUMP_SPEED;
				_jump--;
			}else{
				_moveVector.y = BOARD_JUMP_SPEED;
			}
			_body.setLinearVelocity(_moveVector);
	}
	
	
	public void stop () {
		_moving = false;
		_moveRight = false;
		_moveLeft = false;
		_moveTrackBall = false;				
	}

	public void jump (){
		if (_contactFloorFlag){
			_jump = BOARD_JUMP_WIDTH;
			_contactFloorFlag = false;
		}
	}

	public GameObjectTypes getType (){
		return GameObjectTypes.BOARD;
	}
		
	public void draw (Canvas c){
		// Drawn one board height above the body position.
		int boardY = (int)(_body.m_xf.position.y) - PlayerBoardFactory.BOARD_BASE_HEIGHT;
		c.drawBitmap(_bitmap, _body.m_xf.position.x, boardY, boardPaint);
		
		// The spring's x is the board's left edge plus half of (board bitmap width minus 10), and
		// the spring sits directly under the board bitmap.
		int springX = (int)(_body.m_xf.position.x) + (_bitmap.getWidth() - 10)/2; 
		int springY = boardY + _bitmap.getHeight();
		if (_contactFloorFlag){
			c.drawBitmap(_pressedSpringBitmap, springX, springY, boardPaint);	
		}else{
			c.drawBitmap(_stretchedSpringBitmap, springX, springY, boardPaint);
		}
	}
	
	public void setLeftMoving (int destX) { 
		if (_moveRight){
		   // чтобы "перепрыгнуть" через центр касания, доска ставится центром в точку касания
		   _moveRight = false;				
		   _moveLeft = false;
		   setPosition (destX - (_width / 2));
		}else{
		   _moveRight = false;				
		   _moveLeft = true;
		}
	}
	
	public void setPosition (int x){
	   Vec2 pos = _body.m_xf.position;
   	   // Writes x into the body's own position vector, so y is kept; the angle is reset to 0.
   	   pos.x = x;
   	   _body.setXForm(pos, 0);
	}
	
	public void setRightMoving (int destX) { 
		if (_moveLeft){
		   // чтобы "перепрыгнуть" через центр касания, доска ставится центром в точку касания
		   _moveRight = false;				
		   _moveLeft = false;
		   setPosition (destX - (_width / 2));
		}else{
		   _moveLeft = false;				
		   _moveRight = true;
		}
	}

	public int calculateSpeed (int destX) {
		// Distance is measured from the board centre. For example, a centre at 100 and destX 175
		// give 75 / 30 = 2 by integer division, so the speed is 200 * 3 = 600; any distance under
		// 30 gives 200.
		int x = (int)(_body.m_xf.position.x + _width / 2);
		int dest = Math.abs(x - destX);
		return BOARD_BASE_SPEED * (1 + dest / 30);
	}
											
}
