/*
 * Runs one session of a brick-breaking game on a JBox2D world: it builds the room, board, balls
 * and on-screen display, advances the simulation each step, draws each frame, and saves or
 * restores a session. Each step runs the base physics step first, then destroys queued bodies,
 * then drains scores from the contact listener, then runs the logic for the current mode. The
 * GameMode field moves play from GAME_START through GET_READY and GAME to GAME_OVER or
 * GAME_COMPLETED, and each mode installs the listener that receives touches. Gravity rises as
 * blocks are created and falls when reduceGravity matches a block type, and every level also
 * changes how much the balls bounce. The touch, limited-brick and timed game types each handle the
 * ball, the board and the end of the game differently.
 */
package com.ixvara.crazybricks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;

import com.ixvara.crazybricks.dialog.CustomDialog;
import com.ixvara.crazybricks.dialog.HelpDialog;
import com.ixvara.crazybricks.dialog.HelpDialogListener;
import com.ixvara.crazybricks.dialog.StartGameDialog;
import com.ixvara.crazybricks.eventsgame.GameEventFactory;
import com.ixvara.crazybricks.factories.BlockFactory;
import com.ixvara.crazybricks.factories.BonusFactory;
import com.ixvara.crazybricks.factories.GroundFactory;
import com.ixvara.crazybricks.factories.HedgehogFactory;
import com.ixvara.crazybricks.factories.PlayerBallFactory;
import com.ixvara.crazybricks.factories.PlayerBoardFactory;
import com.ixvara.crazybricks.gameobjects.Block;
import com.ixvara.crazybricks.gameobjects.Bonus;
import com.ixvara.crazybricks.gameobjects.Electro;
import com.ixvara.crazybricks.gameobjects.Floor;
import com.ixvara.crazybricks.gameobjects.FlyScore;
import com.ixvara.crazybricks.gameobjects.GameObjectBase;
import com.ixvara.crazybricks.gameobjects.GameObjectTypes;
import com.ixvara.crazybricks.gameobjects.Ground;
import com.ixvara.crazybricks.gameobjects.Hedgehog;
import com.ixvara.crazybricks.gameobjects.PlayerBall;
import com.ixvara.crazybricks.gameobjects.PlayerBoard;
import com.ixvara.crazybricks.menu.NewGameView;
import com.ixvara.crazybricks.save.GameSaver;
import com.ixvara.crazybricks.sound.MenuSounds;
import com.ixvara.crazybricks.texts.ArrowBonusTextDrawer;
import com.ixvara.crazybricks.texts.FlyScoreTextDrawer;
import com.ixvara.crazybricks.texts.ScoreTextDrawer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jbox2d.collision.PolygonDef;
import org.jbox2d.collision.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;

/**
 * Acts as its own touch listener during play; an open dialog takes its place in
 * _currentTouchListener while it is shown.
 */
public class MainGameScene extends PhysicGameSceneBase implements ITouchListener {
	
	/**
	 * riseGravity keeps adding steps while the list holds at most this many, so the list can reach
	 * GRAVITY_NUM_STEP + 1 entries.
	 */
	public static final int GRAVITY_NUM_STEP = 10;
	/**
	 * Initial capacity for the queue of collected bonuses; the ArrayList still grows past it.
	 */
	public static final int MAX_BONUS_SIZE = 5;
	
	/**
	 * Pixels a cloud moves right on each drawn frame.
	 */
	private static final float CLOUD_SPEED = 0.5f;
	/**
	 * createCloud spawns a cloud when nextInt() % 30 equals 1. Because nextInt() can be negative,
	 * the remainder spans -29..29, so a hit comes about once in sixty calls.
	 */
	private static final int CLOUD_CREATE_CHANCE = 30;
	/**
	 * Clouds spawn at a y from 48 up to 189, computed as abs(rnd % 142) + 48.
	 */
	private static final int START_CLOUD_Y = 48;
	private static final int END_CLOUD_Y = 190;
	
	private static final int SCORE_TEXT_X = 46;
	private static final int SCORE_TEXT_Y = 14;
	
	private static final int SCORE_COUNT_X = 96;
	private static final int SCORE_COUNT_Y = 9;
	
	/**
	 * Score zones are 120 px bands counted from the top of the screen; see getScoreZoneK.
	 */
	private static final int SCORE_ZONE_SIZE = 120;
	private static final int NUMBER_SCORE_ZONES = 4;	

	/**
	 * Milliseconds the get-ready image stays on screen before play resumes.
	 */
	private static final int GET_READY_MODE_TIME = 1000;
	/**
	 * Milliseconds after game over or completion before a key or a touch may end the game.
	 */
	private static final int GAME_COMPLETED_TIME = 3000;
	
	private static final int LEFT_TITLE_X = 210;
	private static final int LEFT_TITLE_Y = 10;
	
	/** размер отдельного блока шкалы гравитации */
    public static final int GRAVITY_BLOCK_SIZE = 32;
    
    /** отступ границы джойстика */
    public static final int CIRCLE_BORDER_SIZE = 2;
    
    /**
     * Life icons are stacked upward from y = _height - 25, 20 px apart, at x 8.
     */
    private static final int PLAYER_BALL_LEGEND_WHITESPACE = 20;
    private static final int PLAYER_BALL_LEGEND_X = 8;
    private static final int PLAYER_BALL_LEGEND_Y = 25;
    
    private static final int GRAVITY_SCALE_HEIGHT = 16;
    
    /** высоты левых земель */
    public static final int[] LEFT_GROUND_HEIGHT = {7, 1};
    /**
     * Values passed to GroundFactory.getGroundHeight. Index 0 is the lower ground piece and index
     * 1 the piece at the top.
     */
    public static final int[] RIGHT_GROUND_HEIGHT = {4, 4};
    
	private static final int BACKGROUND_COLOR = Color.rgb(135, 189, 241);
	
	/**
	 * Number of steps the board keeps moving after a D-pad left or right key is released.
	 */
	private static final long BOARD_MOVING_TIME = 10;
	
	/**
	 * Key codes this scene handles; getProcessCodes returns them.
	 */
	public static final HashSet<Integer> PROCESS_CODES = new HashSet<Integer>();
	static {
		PROCESS_CODES.add(KeyEvent.KEYCODE_DPAD_UP);
		PROCESS_CODES.add(KeyEvent.KEYCODE_DPAD_LEFT);
		PROCESS_CODES.add(KeyEvent.KEYCODE_DPAD_RIGHT);
		PROCESS_CODES.add(KeyEvent.KEYCODE_DPAD_CENTER);
	}
	
	/**
	 * Set at the end of initialize and reported by isInitialized.
	 */
	private boolean init = false;
	
	private GameEventFactory _eventFactory;
	
	private ArrayList<Ground> _grounds = new ArrayList<Ground>();
	
	/**
	 * Top-left corners of the clouds on screen. There are at most three, and drawBackground moves
	 * and removes them.
	 */
	private ArrayList<Vec2> _cloudPositions = new ArrayList<Vec2>();
	private Bitmap _cloudBitmap;
	private Bitmap _gameCompletedBitmap;
	private Bitmap _getReadyBitmap;
	
	public Bitmap _backgroundGreenBitmap;
	public int _backgroundGreenBitmapX;
	public int _backgroundGreenBitmapY;
	
	private Bitmap _scoreTextBitmap;
	
	public Bitmap _doubleScoreBitmap;
	private Bitmap _electroBitmap;
	private Bitmap _arrowLeftBitmap;
	private Bitmap _arrowRightBitmap;
	public Bitmap _arrowBonusBitmap;
	
	private GameActivity _gameActivity;

	private int _totalScore;
	private Bitmap _totalScoreBitmap;
	private ScoreTextDrawer _totalScoreDrawer;
	/** Отрисовщик выпадающих очков */
	public FlyScoreTextDrawer _flyScoreDrawer;	

	/** Отрисовщик текста оставшихся кирпичей или времени */
	public ArrowBonusTextDrawer _arrowBonusTextDrawer;
	
	/** изображение мяча для отображения жизней */
	public Bitmap _playerBallBitmap;
	
	/**
	 * One of the NewGameView game types. It selects how the ball, board, bonuses and end of game
	 * are handled.
	 */
	public int _gameType;
	/** количество оставшихся мячей */
	private int _playerBalls;
	/** заголовок и значение оставшихся кирпичей или времени */
	private Bitmap _titleLeftBitmap;
	/**
	 * Text drawn after the title bitmap: the bricks left in a limited game, or the time left in a
	 * timed game.
	 */
	private String _leftText;
	
	private BlockFactory _blockFactory;
	private PlayerBallFactory _ballFactory;
	private PlayerBoardFactory _playerBoardFactory;
	private BonusFactory _bonusFactory;
	private HedgehogFactory _hedgehogFactory;
	
	/**
	 * One 32 px slice of the gravity scale strip for each block type.
	 */
	private Bitmap[] _gravityScaleBitmaps = new Bitmap[BlockFactory.BLOCK_TYPES_COUNT];
	/**
	 * Block type of each gravity step added so far. Its size is the current gravity level, used by
	 * setGravity and by ball creation.
	 */
	private ArrayList<Integer> _gravityBlockIndex = new ArrayList<Integer>();
	
	/**
	 * Also collects points in _addScore, which processScores drains.
	 */
	private GameContactListener _contactListener;
	/** Оставшееся время игры в секундах */
	private int _leftGameSeconds;
	
	/** пол */
	private Floor _floor;
	
	/** флаг, отображающий что игрок управляется джойстиком */
	private boolean _pressedControlCircle;
	/** координаты джойстика */
	private Point _controlCircleCoord;
	/** изображение джойстика */
	private Bitmap _controlCircle;
	/** изображение нажатого джойстика */
	private Bitmap _controlCirclePress;
	/** фон области управления */
	private Bitmap _paddleAreaBitmap;
	/** граница изображения джойстика */
	private Rect _circleBorder;
	/** флаги упора джойстика в верхнюю и нижнюю границу */
	private boolean _circleTopped = false;
	private boolean _circleBottomed = false;
	
	private PlayerBoard _playerBoard;
	/**
	 * Receives touch events: the scene during play and in the end modes, or the open dialog in the
	 * start and help modes.
	 */
	private ITouchListener _currentTouchListener;
	
    /**
     * When the current mode began; getModeTime measures from here.
     */
    private long _startModeTime = 0;
	/**
	 * Zero until play starts. Together with _totalGameTime it gives getProcessGameTime.
	 */
	private long _startGameTime = 0;
	/**
	 * Play time in milliseconds banked before the current run, which began at _startGameTime.
	 */
	private long _totalGameTime;
	public boolean enableAccel;
	public float mAccelX;
    public float mAccelY;
    public float mAccelZ;
    
	/**
	 * Counts created blocks down from 2; gravity rises each time it reaches zero.
	 */
	private int _gravityRiseCounter;
	
	/**
	 * The left and right electro objects, also set as user data on the two side wall bodies.
	 */
	public Electro[] _electro = new Electro[2];
	
	/**
	 * Labels x2 to x5 joined to the bonus text, built in createBonusBitmaps.
	 */
	public Bitmap[] _bonusTextBitmaps = new Bitmap[4];
	
	private Paint stdPaint = new Paint();
	private Paint xNumberPaint = new Paint();
	private Paint _paddleAreaPaint;
	private Paint _paddleBorderPaint;
	private Rect _paddleAreaRect;
	
	private Rect _leftJumpButton;
	private Rect _rightJumpButton;

	private CustomDialog _customDialog = null;
	
	/**
	 * In a touch game this becomes false once the last ball is lost, so the next step puts a new
	 * ball on the board.
	 */
	private boolean _existsBall = true;
	
	/**
	 * The ball the board follows in a touch game.
	 */
	private PlayerBall _touchBall;
	
	public ParticleEngine _particleEngine;
	
	public GameMode _gameMode;
	
	public ArrayList<FlyScore> _flyScoreList = new ArrayList<FlyScore>();
	
	/**
	 * Bodies to destroy after the physics step; see destroyGameObject and removeBlocks.
	 */
	public ArrayList<Body> _removeBodyList = new ArrayList<Body>();
	/**
	 * Bonuses that drawBonuses draws.
	 */
	private ArrayList<Bonus> _bonuses = new ArrayList<Bonus>();
	/** массив собранных бонусов */
	private ArrayList<BonusFactory.BonusTypes> _gettingBonuses = new ArrayList<BonusFactory.BonusTypes>(MAX_BONUS_SIZE);
	
	/** картинка окончания игры */
	private Bitmap _gameOverModeBitmap;
	private Bitmap _gameOverModeScores;
	
	/**
	 * _playerBalls counts the balls left after the current one. Starting at 3, the fourth lost
	 * ball ends the game. The world and the images are built later, in initialize.
	 */
	public MainGameScene(GameActivity gameActivity, int gameType) {
		super(gameActivity.getApplicationContext());
		_gameActivity = gameActivity;
		_gameType = gameType;
		_playerBalls = 3;
		_particleEngine = new ParticleEngine();
	}
	
	/**
	 * Milliseconds of play: the banked time plus the time since _startGameTime, or 0 before play
	 * has begun. For example, with 5000 ms banked and a run started 2000 ms ago, it returns 7000.
	 */
	public long getProcessGameTime() {
		return (_startGameTime == 0 ? 0 : (System.currentTimeMillis() - _startGameTime + _totalGameTime));
	}
	
	/**
	 * Detaches each game object from its body, destroys the bodies and the world, drops the
	 * factories' world references and closes any open dialog. _boxWorld is null afterwards, so
	 * step, drawing and save need a new scene.
	 */
	public void destroyScene() {
		_bonuses.clear();
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			// Both links are cut so that neither the body nor the object keeps the other
			// reachable.
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null) {
				obj._body = null;
				b.m_userData = null;
			}
			_boxWorld.destroyBody(b);
		}
		
		_eventFactory.destroy();
		
		_hedgehogFactory._world = null;
		_blockFactory._world = null;
		_ballFactory._world = null;
		_playerBoardFactory._world = null;
		_bonusFactory._world = null;
		
		_contactListener = null;
		
		_boxWorld.destroy();
		_boxWorld = null;
		
		_gameActivity = null;
		_playerBoard = null;
		_floor = null;
		
        _electro[0] = null;
        _electro[1] = null;
		_grounds.clear();
		
		_particleEngine = null;
		
		if (_customDialog != null) {
			_customDialog.close();
			_customDialog = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.i("crazybricks", "scene - finalize");
	}
	
	/**
	 * Outside play, keys matter only in the two end modes: once the end screen has shown for more
	 * than 3 s, any key finishes the game. The key code itself is not examined.
	 */
	private void processModeKeys(int keyCode) {
		if (_gameMode == GameMode.GAME_COMPLETED || _gameMode == GameMode.GAME_OVER) {
			if (getModeTime() > GAME_COMPLETED_TIME) {
				endGame();
			}
		}
	}
	
	/**
	 * Applies the same rule as processModeKeys to touches; the touch position is not examined.
	 */
	private void processModeTouch(float x, float y) {
		if (_gameMode == GameMode.GAME_COMPLETED || _gameMode == GameMode.GAME_OVER) {
			if (getModeTime() > GAME_COMPLETED_TIME) {
				endGame();
			}
		}
	}
	
	/**
	 * Shows three help pages sized to the screen width and down to the bottom of the paddle area.
	 * Touches go to the dialog, and closing it returns to the start dialog.
	 */
	public void openHelpDialog() {
		_customDialog = new HelpDialog(new HelpDialog.HelpPage[]{HelpDialog.HelpPage.PAGE_HOW_TO_PLAY, HelpDialog.HelpPage.PAGE_GRAVITY, HelpDialog.HelpPage.PAGE_BONUSES}, _context, _width, _paddleAreaRect.bottom);
		_currentTouchListener = _customDialog;
		((HelpDialog)_customDialog).setButtonsListener(new HelpDialogListener() {
			@Override
			protected void onClose() {
				startGameStartMode();
			}
		});
	}
	
	/**
	 * Outside GAME mode, keys only reach processModeKeys. Up and center make the board jump unless
	 * this is a touch game. Left and right set the direction and clear the release countdown, so
	 * the board moves for as long as the key is held; they also mark the board as driven by keys.
	 */
	public void keyDown(int keyCode) {
		if (_gameMode != GameMode.GAME) {
			processModeKeys(keyCode);
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				if (_gameType != NewGameView.TOUCH_GAME) {
				    _playerBoard.jump();
				}
			}
			break;
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				_playerBoard._postMovingTime = 0;
				_playerBoard._moveLeft = true;
				_playerBoard._moveRight = false;
				_playerBoard._moveTrackBall = true;
			}
			break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				_playerBoard._postMovingTime = 0;
				_playerBoard._moveRight = true;
				_playerBoard._moveLeft = false;
				_playerBoard._moveTrackBall = true;
			}
			break;
			}
		}
	}
	
	/**
	 * Releasing left or right starts a 10-step countdown in step, after which the board stops.
	 */
	public void keyUp(int keyCode) {
		if (_gameMode == GameMode.GAME) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				_playerBoard._postMovingTime = BOARD_MOVING_TIME;
			}
			break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				_playerBoard._postMovingTime = BOARD_MOVING_TIME;
			}
			break;
			}
		}
	}
	
	/**
	 * Creates a ball at the current gravity level and places it at the horizontal centre, 50 px
	 * down.
	 */
	private void createBall() {
		PlayerBall ball = _ballFactory.create(_gravityBlockIndex.size());
		ball._body.setXForm(new Vec2(_width / 2, 50), 0);
	}
	
	/**
	 * Places a new ball 37.5 px above the board's centre. Setting _runningBall to false lets the
	 * next touch fire it.
	 */
	private void createBallTouch() {
		_touchBall = _ballFactory.create(_gravityBlockIndex.size());
		Vec2 boardPosition = _playerBoard._body.getPosition();
		int ballX = (int)(boardPosition.x + _playerBoard._width / 2);
		_touchBall._body.setXForm(new Vec2(ballX, boardPosition.y - 37.5f), 0);
		_runningBall = false;
		_existsBall = true;
	}
	
	/**
	 * The order of steps matters. The factories need the world that the base initialize sets up,
	 * and the text drawers must exist before initImages builds the bonus labels. initImages must
	 * run before createRoom, which uses the electro and arrow bitmaps, and before the joystick
	 * border, which uses the control circle's size. height is the play area, and totalHeight also
	 * includes the paddle area below it.
	 */
	public void initialize(int width, int height, int totalHeight) {
		super.initialize(width, height);
		
		_hedgehogFactory = new HedgehogFactory(_boxWorld, _context);
		_ballFactory = new PlayerBallFactory(_boxWorld, _context);
		_blockFactory = new BlockFactory(_boxWorld, width, _context, _gameType);
		_playerBoardFactory = new PlayerBoardFactory(_boxWorld, width, height, _context);
		_bonusFactory = new BonusFactory(_boxWorld, _context, width);
		
		_contactListener = new GameContactListener(this);
		_boxWorld.setContactListener(_contactListener);
		
		_totalScoreDrawer = new ScoreTextDrawer(_context);
		_flyScoreDrawer = new FlyScoreTextDrawer(_context);
		_arrowBonusTextDrawer = new ArrowBonusTextDrawer(_context);
		
		GameCaches.getInstance().initScoreCache(_flyScoreDrawer);
		
		initImages();
		createRoom(width, height);
		
		initGameParam();
		
		_debugDraw.lastFixedFPS = System.currentTimeMillis();
		
		_eventFactory = new GameEventFactory(this, _context);
		
		init = true;
		_totalGameTime = 0;
		// Gravity rises on every second block created.
		_gravityRiseCounter = 2;
		
		// The paddle area is the band between the play height and the total height. Its bottom
		// must be set before startGameStartMode reads it.
		_paddleAreaRect = new Rect();
		_paddleAreaRect.left = 0;
		_paddleAreaRect.top = height;
		_paddleAreaRect.right = width;
		_paddleAreaRect.bottom = totalHeight;
		
		_paddleBorderPaint = new Paint();
		_paddleBorderPaint.setColor(0xFF3A463E);
		_paddleBorderPaint.setStyle(Paint.Style.STROKE);
		_paddleBorderPaint.setStrokeWidth(2);
		
		_paddleAreaPaint = new Paint();
		_paddleAreaPaint.setColor(Color.RED);
		_paddleAreaPaint.setColor(0xFFCDCED0);
		_paddleAreaPaint.setStyle(Paint.Style.FILL);
		
		// инициализация джойстика
		_pressedControlCircle = false;
		_controlCircleCoord = new Point();
		_controlCircleCoord.x = width / 2;
		// The joystick starts centred horizontally and 8 px below the middle of the paddle area.
		_controlCircleCoord.y = ((totalHeight - height) / 2) + height + 8;
		
		_circleBorder = new Rect();
		// The joystick centre is later clamped to this rectangle. It keeps the circle 2 px inside
		// the paddle area, clear of the 32 px jump strips on each side and half a block below the
		// top, where the gravity scale is drawn.
		_circleBorder.left = _controlCircle.getWidth() / 2 + CIRCLE_BORDER_SIZE + GRAVITY_BLOCK_SIZE;
		_circleBorder.right = width - _controlCircle.getWidth() / 2 - CIRCLE_BORDER_SIZE - GRAVITY_BLOCK_SIZE;
		_circleBorder.top = height + _controlCircle.getHeight() / 2 + CIRCLE_BORDER_SIZE + GRAVITY_BLOCK_SIZE / 2; 
		_circleBorder.bottom = totalHeight - _controlCircle.getHeight() / 2 - CIRCLE_BORDER_SIZE;
		
		_circleTopped = false;
		
		startGameStartMode();
		
		// The jump buttons are 32 px wide, full-height strips at each edge of the paddle area.
		_leftJumpButton = new Rect();
		_leftJumpButton.left = 0;
		_leftJumpButton.top = _paddleAreaRect.top;
		_leftJumpButton.bottom = _paddleAreaRect.bottom;
		_leftJumpButton.right = GRAVITY_BLOCK_SIZE;
		
		_rightJumpButton = new Rect();
		_rightJumpButton.left = _width - GRAVITY_BLOCK_SIZE;
		_rightJumpButton.top = _paddleAreaRect.top;
		_rightJumpButton.bottom = _paddleAreaRect.bottom;
		_rightJumpButton.right = _width;
	}
	
	/**
	 * Gravity steps are drawn left to right from x 1, 32 px apart and 2 px below the top of the
	 * paddle area. The joystick is drawn over them, using the pressed image while it is held.
	 */
	private void drawPaddleArea(Canvas c) {
		c.drawBitmap(_paddleAreaBitmap, _paddleAreaRect.left, _paddleAreaRect.top, stdPaint);
		for (int i=0; i<_gravityBlockIndex.size(); i++) {
		    int index = _gravityBlockIndex.get(i);
		    c.drawBitmap(_gravityScaleBitmaps[index], (i * GRAVITY_BLOCK_SIZE + 1), (_paddleAreaRect.top + 2), stdPaint);
		}
		Bitmap circle = _pressedControlCircle ? _controlCirclePress : _controlCircle;
		c.drawBitmap(circle, _controlCircleCoord.x - circle.getWidth() / 2, _controlCircleCoord.y - circle.getHeight() / 2, stdPaint);
	}
	
	/**
	 * The get-ready image is decoded here, and startGameMode recycles it when play resumes.
	 */
	public void startGetReadyMode() {
		_gameMode = GameMode.GET_READY;
		_getReadyBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.get_ready);
		_startModeTime = System.currentTimeMillis();
		_currentTouchListener = this;
	}
	
	/**
	 * Touches go to the start dialog while it is shown.
	 */
	public void startGameStartMode() {
		_gameMode = GameMode.GAME_START;
		
		_customDialog = new StartGameDialog(_context, _width, _paddleAreaRect.bottom, _gameType, this);
		_currentTouchListener = _customDialog;
	}
	
	/**
	 * Closes and drops the current dialog; does nothing when none is open.
	 */
	public void closeCustomDialog() {
		if (_customDialog != null) {
			_customDialog.close();
			_customDialog = null;
		}
	}
	
	/**
	 * Stamps the mode start time for the 3 s delay and builds the final score line.
	 */
	public void startGameCompletedMode() {
		_gameMode = GameMode.GAME_COMPLETED;
		_gameCompletedBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.game_completed);
		_startModeTime = System.currentTimeMillis();
		createGameOverScoreBitmap();
		_currentTouchListener = this;
	}
	
	private void startGameOverMode() {
		_gameMode = GameMode.GAME_OVER;
		_gameOverModeBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.game_over);
		_startModeTime = System.currentTimeMillis();
		createGameOverScoreBitmap();
		_currentTouchListener = this;
	}
	
	/**
	 * Joins the score caption and the number into one bitmap. Its width is caption + number + a 4
	 * px gap, its height is the caption's height + 5, and the caption is drawn 2 px down.
	 */
	private void createGameOverScoreBitmap() {
		Bitmap scoreTextBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.end_score_text);
		Bitmap scoreCountBitmap = _flyScoreDrawer.getTextBitmap(String.valueOf(_totalScore));
		_gameOverModeScores = Bitmap.createBitmap(scoreTextBitmap.getWidth() + scoreCountBitmap.getWidth() + 4, scoreTextBitmap.getHeight() + 5, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(_gameOverModeScores);
		c.drawBitmap(scoreTextBitmap, 0, 2, stdPaint);
		c.drawBitmap(scoreCountBitmap, scoreTextBitmap.getWidth() +4, 0, stdPaint);
	}
	
	private void initGameParam() {
		_totalScore = 0;
		_totalScoreBitmap = _totalScoreDrawer.getScoreBitmap(_totalScore);
	}
	
	private void initImages() {
		_cloudBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.cloud);
		_scoreTextBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.score_text);
		_doubleScoreBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.double_text);

		createBonusBitmaps();
		
		_electroBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.electro);
		_arrowLeftBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.arrow);
		
		Matrix m = new Matrix();
		m.setScale(-1, 1);
		// The right arrow is the left arrow mirrored horizontally by an x scale of -1.
		_arrowRightBitmap = Bitmap.createBitmap(_arrowLeftBitmap, 0, 0, _arrowLeftBitmap.getWidth(), _arrowLeftBitmap.getHeight(), m, false);
		
		_arrowBonusBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.arrow_bonus);
		
		_backgroundGreenBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.green_ground);
		// The green ground is centred horizontally and sits on the bottom of the play area.
		_backgroundGreenBitmapX = (_width - _backgroundGreenBitmap.getWidth()) / 2;
		_backgroundGreenBitmapY = (_height - _backgroundGreenBitmap.getHeight());
		
		_playerBallBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.ball);
		
		// A limited game starts at 100 bricks and a timed game at 120 s. Other game types leave
		// _titleLeftBitmap null, so drawBackground skips drawLeft.
		if (_gameType == NewGameView.LIMIT_GAME) {
			_titleLeftBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.bricks_left);
			_leftText = String.valueOf(100);
		} else if (_gameType == NewGameView.SPEED_GAME) {
			_titleLeftBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.time_left);
			_leftGameSeconds = 120;
			_leftText = DateUtils.leftTimeToString(_leftGameSeconds);
		}
		
		_controlCircle = BitmapFactory.decodeResource(_context.getResources(), R.drawable.control_circle);
        _controlCirclePress = BitmapFactory.decodeResource(_context.getResources(), R.drawable.control_circle_press);

		_paddleAreaBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.paddle_area);
		Bitmap allScaleBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.gravity_scale);
        // Cuts the scale strip into 32 px wide pieces, one for each block type.
        for (int i=0; i<BlockFactory.BLOCK_TYPES_COUNT; i++) {
        	_gravityScaleBitmaps[i] = Bitmap.createBitmap(allScaleBitmap, (i * GRAVITY_BLOCK_SIZE), 0, GRAVITY_BLOCK_SIZE, allScaleBitmap.getHeight());
        }
	}
	
	private void drawLeft(Canvas canvas) {
		canvas.drawBitmap(_titleLeftBitmap, LEFT_TITLE_X, LEFT_TITLE_Y, stdPaint);
		
		int strX = LEFT_TITLE_X + _titleLeftBitmap.getWidth() + 5;
		// Centres the text vertically on the title. For example, with a 20 px font and a 14 px
		// title, the text starts 3 px above the title.
		int strY = LEFT_TITLE_Y - (_arrowBonusTextDrawer.getFontHeight() - _titleLeftBitmap.getHeight()) / 2; 
		_arrowBonusTextDrawer.drawString(canvas, _leftText, strX, strY, 1);
	}
	
	/**
	 * Builds the labels x2, x3, x4 and x5 for slots 0 to 3.
	 */
	private void createBonusBitmaps() {
		Bitmap bonusTextBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.bonus_text);
		
		for (int i=0; i<_bonusTextBitmaps.length; i++) {
			_bonusTextBitmaps[i] = createXNumberImage(i + 2, bonusTextBitmap);
		}
	}
	
	/**
	 * Draws the text "x" plus the count at the left and the given bitmap 5 px to its right. The
	 * result has the height of the text.
	 */
	public Bitmap createXNumberImage(int count, Bitmap textBitmap) {
		Bitmap tmpB = _flyScoreDrawer.getTextBitmap("x" + count, 0);
		Bitmap result = Bitmap.createBitmap(textBitmap.getWidth() + tmpB.getWidth() + 5, tmpB.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		c.drawBitmap(tmpB, 0, 0, xNumberPaint);
		
		c.drawBitmap(textBitmap, tmpB.getWidth() + 5, 0, xNumberPaint);
		
		return result;
	}
	
	/**
	 * Creates a new board at the factory's base width.
	 */
	private void createBoard(int width, int height) {
		_playerBoard = _playerBoardFactory.create(PlayerBoardFactory.BOARD_BASE_WIDTH);
	}
	
	/**
	 * Each side gets two ground pieces: a lower one at y = height - groundHeight + 42 and an upper
	 * one at y -39. Each electro is placed at the upper piece's bottom edge minus 10, and its
	 * arrow rests on top of the lower piece.
	 */
	private void createRoom(int width, int height) {
		GroundFactory gfactory = new GroundFactory(_boxWorld, _context);
		
		int leftGroundHeight = GroundFactory.getGroundHeight(LEFT_GROUND_HEIGHT[0]);
		int leftGroundY = height - leftGroundHeight + 42;
		_grounds.add(gfactory.create(leftGroundHeight, true, 0, leftGroundY));
		
		int leftGroundHeight2 = GroundFactory.getGroundHeight(LEFT_GROUND_HEIGHT[1]); 
		_grounds.add(gfactory.create(leftGroundHeight2, true, 0, -39));
		
		_electro[0] = new Electro(-6, leftGroundHeight2 - 39 - 10, _electroBitmap);
		_electro[0].setArrow(_arrowLeftBitmap, 32, leftGroundY - _arrowLeftBitmap.getHeight());
		
		int rightGroundHeight = GroundFactory.getGroundHeight(RIGHT_GROUND_HEIGHT[0]); 
		int rightGroundY = height - rightGroundHeight + 42;
		_grounds.add(gfactory.create(rightGroundHeight, false, width - 32, rightGroundY));
		
		int rightGroundHeight2 = GroundFactory.getGroundHeight(RIGHT_GROUND_HEIGHT[1]); 
		_grounds.add(gfactory.create(rightGroundHeight2, false, width - 32, -39));
		
		_electro[1] = new Electro(width - 8, rightGroundHeight2 - 39 - 10, _electroBitmap);
		_electro[1].setArrow(_arrowRightBitmap, width - 32 - _arrowRightBitmap.getWidth(), rightGroundY - _arrowLeftBitmap.getHeight());
		
		createRoof(width, height);
		
		// create left wall.
		PolygonDef leftWallPoly = new PolygonDef();
		// The walls are 40 px wide and sit just outside x 0 and x = width, with the electro
		// objects as user data. Both walls reuse the same polygon definition.
		leftWallPoly.setAsRectangle(40.0f, height);
		BodyDef wbLeft = new BodyDef();
		wbLeft.position = new Vec2(-40.0f, 0.0f);
		wbLeft.userData = _electro[0];
		Body leftWallBody = _boxWorld.createBody(wbLeft);
		leftWallBody.createShape(leftWallPoly);

		// create right wall.
		BodyDef wbRight = new BodyDef();
		wbRight.position = new Vec2(width, 0.0f);
		wbRight.userData = _electro[1];
		Body rightWallBody = _boxWorld.createBody(wbRight);
		rightWallBody.createShape(leftWallPoly);
		
		// create floor
		PolygonDef floorPoly = new PolygonDef();
		// The floor body lies below the play area at height + 60 and holds the Floor object as
		// user data.
		floorPoly.setAsBox(width, 50.0f);
		BodyDef floorBodyDef = new BodyDef();
		floorBodyDef.position = new Vec2(0, height + 60);
		Body floorBody = _boxWorld.createBody(floorBodyDef);
		floorBody.createShape(floorPoly);
		
		_floor = new Floor(floorBody);
		floorBody.m_userData = _floor;
	}
	
	/**
	 * Builds one body at the top of the world with three shapes. Two 32 px columns at the edges
	 * span |WORLD_MIN_VECTOR.y|, and a 32 px strip runs across the top.
	 */
	private void createRoof(int width, int height) {
		BodyDef bd = new BodyDef();
		bd.position = new Vec2(0, WORLD_MIN_VECTOR.y);
		Body roofBody = _boxWorld.createBody(bd);
		
		PolygonDef p1 = new PolygonDef();
		p1.setAsRectangle(0, 0, GRAVITY_BLOCK_SIZE, Math.abs(WORLD_MIN_VECTOR.y));
		roofBody.createShape(p1);
		
		PolygonDef p2 = new PolygonDef();
		p2.setAsRectangle(width - GRAVITY_BLOCK_SIZE, 0, GRAVITY_BLOCK_SIZE, Math.abs(WORLD_MIN_VECTOR.y));
		roofBody.createShape(p2);
		
		
		PolygonDef p3 = new PolygonDef();
		p3.setAsRectangle(0, 0, width, GRAVITY_BLOCK_SIZE);
		roofBody.createShape(p3);
	}
	
	/**
	 * Queued bodies are destroyed right after the physics step, so bodies marked during the step
	 * are gone before the game logic runs. Scores stop updating once the game is over.
	 */
	@Override
	public void step(float dt) {
		super.step(dt);
		removeBlocks();
		if (_gameMode != GameMode.GAME_OVER) {
			processScores();
		}
		if (_gameMode == GameMode.GAME) {
			
			// In a touch game, a lost ball is replaced at the start of the next step, and the
			// board is centred under the tracked ball's x.
			if (_gameType == NewGameView.TOUCH_GAME) {
				if (!_existsBall) {
					createBallTouch();
				}
				if (_touchBall != null) {
					int ballX = (int) _touchBall._body.m_xf.position.x;
					_playerBoard.setPosition(ballX - _playerBoard._width / 2);
				}
			} else {
				// _postMovingTime counts steps after a key release: a value of 10 means the board
				// moves ten more steps and then stops. Zero means no countdown is running.
				_playerBoard.move();
				if (_playerBoard._postMovingTime != 0) {
					_playerBoard._postMovingTime--;
					if (_playerBoard._postMovingTime == 0) {
						_playerBoard.stop();
					}
				}
			}
			// Each created block lowers the counter. On every second block, gravity rises and
			// balls outside the play area are checked, which can cost a life.
			boolean createdBlock = _blockFactory.autoCreator();
			if (createdBlock) {
				if (_gameType == NewGameView.LIMIT_GAME) {
					_leftText = String.valueOf(_blockFactory._brickLeft);
				}
				
				_gravityRiseCounter--;
                if (_gravityRiseCounter <= 0) {
                    _gravityRiseCounter = 2;
                    riseGravity();
                    checkDestroyAllBalls();
                }
			}
			if (_gameType == NewGameView.SPEED_GAME) {
				processSpeedGameTime();
			}
			_eventFactory.processEvents();
			// Collected bonuses are applied here, during the step, not at the moment they are
			// reported.
			if (_gameType != NewGameView.TOUCH_GAME) {
			    processBonuses();
			}
		} else if (_gameMode == GameMode.GET_READY) {
			processGetReadyMode();
		} else if (_gameMode == GameMode.GAME_OVER) {
			processGameOverMode();
		}
		
		// Cloud spawning and joystick steering run in every mode.
		createCloud();
		processTouch();
	}
	
	/**
	 * While the list holds at most GRAVITY_NUM_STEP entries, adds a random block type;
	 * abs(nextInt() % count) gives a value from 0 to count - 1. At full gravity a touch game ends,
	 * and other game types stay at that level.
	 */
	private void riseGravity() {
		if (_gravityBlockIndex.size() <= GRAVITY_NUM_STEP) {
			int blockIndex = Math.abs(GameSettings.rnd.nextInt() % BlockFactory.BLOCK_TYPES_COUNT);
			_gravityBlockIndex.add(blockIndex);
			setGravity();
			_blockFactory.incGravity();
		} else if (_gameType == NewGameView.TOUCH_GAME) {
			startGameOverMode();
		}
	}
	
	/**
	 * Removes only the first step whose block type matches. Nothing changes when none matches.
	 */
	public void reduceGravity(int contactBlockType) {
		for (int i=0; i<_gravityBlockIndex.size(); i++) {
			if (_gravityBlockIndex.get(i) == contactBlockType) {
				_gravityBlockIndex.remove(i);
				setGravity();
				_blockFactory.decGravity();
				break;
			}
		}
	}

	/**
	 * Gravity and ball bounce both grow linearly with the step count n. Gravity y is MIN_GRAVITY +
	 * n * GRAVITY_STEP, and every shape of every ball body gets a restitution of
	 * MIN_BALL_RESTITUTION + n * RESTITUTION_STEP.
	 */
	private void setGravity() {
		int index = _gravityBlockIndex.size();
		_boxWorld.m_gravity.y = MIN_GRAVITY + index * GRAVITY_STEP;
		float ballRestitution = MIN_BALL_RESTITUTION + index * RESTITUTION_STEP;
		
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null && obj.getType() == GameObjectTypes.BALL) {
				for (Shape s = b.m_shapeList; s != null; s = s.m_next) {
					s.m_restitution = ballRestitution;
				}
			}
		}
	}
	
	/**
	 * Seconds left out of a 120000 ms limit, truncated: after 65500 ms it shows 54. The text is
	 * rebuilt only when the second changes, and at 0 or below the game is completed.
	 */
	private void processSpeedGameTime() {
		int leftTimeSecond = (int) ((120000L - getProcessGameTime()) / 1000);
		if (_leftGameSeconds != leftTimeSecond) {
			_leftGameSeconds = leftTimeSecond;
			_leftText = DateUtils.leftTimeToString(_leftGameSeconds);
		}
		if (_leftGameSeconds <= 0) {
			startGameCompletedMode();
		}
	}
	
	private void processGameOverMode() {
		_floor.moveDown();
	}
	
	private void endGame() {
		_gameActivity.finishGame(_totalScore);
	}
	
	private long getModeTime() {
		return System.currentTimeMillis() - _startModeTime;
	}
	
	/**
	 * The floor is moved down on each step until 1 s has passed. Play then resumes, and
	 * startGameMode restores the floor.
	 */
	private void processGetReadyMode() {
		_floor.moveDown();
		if (getModeTime() > GET_READY_MODE_TIME) {
			startGameMode();
		}
	}
	
	/**
	 * Replaces any previous board body with a fresh base-width board and a new ball, then resets
	 * the run start time. The banked time in _totalGameTime is kept.
	 */
	private void startGameMode() {
		if (_playerBoard != null) {
			_boxWorld.destroyBody(_playerBoard._body);
		}
		createBoard(_width, _height);
		if (_gameType == NewGameView.TOUCH_GAME) {
			createBallTouch();
		} else {
			createBall();
		}
		
		_gameMode = GameMode.GAME;
		_getReadyBitmap.recycle();
		_getReadyBitmap = null;
		_floor.restore();
		_startGameTime = System.currentTimeMillis();
		
		_currentTouchListener = this;
	}
	
	public Hedgehog createHedgehog() {
		return _hedgehogFactory.create(_height);
	}
	
	 /**
	  * Later layers cover earlier ones, so the paddle area and any mode overlay are drawn last.
	  */
	 public void doDraw(Canvas canvas) {
		drawBackground(canvas);
		drawGameObjects(canvas);
		drawGrounds(canvas);
		_particleEngine.draw(canvas);
		drawForegrounds(canvas);
		drawPaddleArea(canvas);
		
		if (_gameMode != GameMode.GAME) {
			if (_gameMode == GameMode.GET_READY) {
				drawGetReadyMode(canvas);
			} else if (_gameMode == GameMode.GAME_OVER) {
				drawGameOverMode(canvas);
			} else if (_gameMode == GameMode.GAME_COMPLETED) {
				drawGameCompletedMode(canvas);
			} else if (_gameMode == GameMode.GAME_START) {
				drawStartGameMode(canvas);
			}
		}
	}
	
	private void drawStartGameMode(Canvas canvas) {
		if (_customDialog != null) {
			_customDialog.draw(canvas);
		}
	}
	
	private void drawGetReadyMode(Canvas canvas) {
		int tx = (_width - _getReadyBitmap.getWidth()) / 2;
		int ty = (_height - _getReadyBitmap.getHeight()) / 2;
		canvas.drawBitmap(_getReadyBitmap, tx, ty, stdPaint);
	}
	
	/**
	 * The end image is centred in the play area, and the score line is centred 10 px below it.
	 */
	private void drawGameOverMode(Canvas canvas) {
		int tx = (_width - _gameOverModeBitmap.getWidth()) / 2;
		int ty = (_height - _gameOverModeBitmap.getHeight()) / 2;
		
		canvas.drawBitmap(_gameOverModeBitmap, tx, ty, stdPaint);
		tx = tx + (_gameOverModeBitmap.getWidth() - _gameOverModeScores.getWidth()) / 2;
		ty = ty + _gameOverModeBitmap.getHeight() + 10;
		canvas.drawBitmap(_gameOverModeScores, tx, ty, stdPaint);
	}
	
	/**
	 * Uses the same layout as the game over screen, with the completed image.
	 */
	private void drawGameCompletedMode(Canvas canvas) {
		int tx = (_width - _gameCompletedBitmap.getWidth()) / 2;
		int ty = (_height - _gameCompletedBitmap.getHeight()) / 2;
		
		canvas.drawBitmap(_gameCompletedBitmap, tx, ty, stdPaint);
		tx = tx + (_gameCompletedBitmap.getWidth() - _gameOverModeScores.getWidth()) / 2;
		ty = ty + _gameCompletedBitmap.getHeight() + 10;
		canvas.drawBitmap(_gameOverModeScores, tx, ty, stdPaint);
	}
	
	private void drawForegrounds(Canvas canvas) {
		drawBonuses(canvas);
		// Each fly score is drawn one last time and then removed through the iterator once it
		// reports itself invisible.
		Iterator<FlyScore> i = _flyScoreList.iterator();
		while (i.hasNext()) {
			FlyScore f = i.next(); 
			f.draw(canvas);
			if (f.isInvisible()) {
				i.remove();
			}
		}
	}
	
	/**
	 * Queues every ball for removal. checkDestroyAllBalls then finds no ball left and runs the
	 * lost-ball handling.
	 */
	private void destroyAllBalls() {
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null && obj.getType() == GameObjectTypes.BALL) {
				destroyGameObject(obj);
			}
		}
		checkDestroyAllBalls();
	}
	
	/**
	 * Removal is deferred: the body is queued for removeBlocks and both links are cut at once, so
	 * any lookup that reads user data skips the object from now on.
	 */
	public void destroyGameObject(GameObjectBase object) {
		_removeBodyList.add(object._body);
		object._body.m_userData = null;
		object._body = null;
	}
	
	/**
	 * Works only in GAME mode. Balls below the play area or past either side are queued for
	 * removal and the rest are counted. With none left, a touch game waits for a new ball and the
	 * other types lose a life.
	 */
	public void checkDestroyAllBalls() {
		if (_gameMode != GameMode.GAME) {
			return;
		}
		int countBalls = 0;
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null && obj.getType() == GameObjectTypes.BALL) {
				Vec2 pos = b.m_xf.position;
				if (pos.y > _height || pos.x < 0 || pos.x > _width) {
					destroyGameObject(obj);
				} else {
					countBalls++;
				}
			}
		}
		if (countBalls == 0) {
			if (_gameType == NewGameView.TOUCH_GAME) {
				touchGameEndBall();
			} else {
				standardGameEndBall();
			}
		}
	}

	/**
	 * The next step sees _existsBall as false and creates a new ball on the board.
	 */
	private void touchGameEndBall() {
		_touchBall = null;
		_existsBall = false;
    }
	
	/**
	 * Losing the last ball drops the count to -1 and ends the game. While the count is still 0 or
	 * more, the time played so far is banked and the run clock restarted before the get-ready
	 * pause.
	 */
	private void standardGameEndBall() {
		MenuSounds.getInstance(_context).lost_ball();
		
		_playerBalls--;
		if (_playerBalls >= 0) {
			_totalGameTime = getProcessGameTime();
			_startGameTime = System.currentTimeMillis();
			startGetReadyMode();
		} else {
			startGameOverMode();
		}
    }
	
	/**
	 * Draws each body whose object asks to be drawn automatically. Bonuses and fly scores are
	 * drawn separately, in drawForegrounds.
	 */
	private void drawGameObjects(Canvas canvas) {
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null && obj.isAutoDraw()){
				obj.draw(canvas);
			}
		}
	}
	
	private void drawBackground(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		
		canvas.drawBitmap(_scoreTextBitmap, SCORE_TEXT_X, SCORE_TEXT_Y, stdPaint);
		canvas.drawBitmap(_totalScoreBitmap, SCORE_COUNT_X, SCORE_COUNT_Y, stdPaint);
		
		_electro[0].drawArrows(canvas);
		_electro[1].drawArrows(canvas);
		
		if (_titleLeftBitmap != null) {
			drawLeft(canvas);
		}
		
		// Clouds move with each drawn frame. At most one off-screen cloud, the last one found, is
		// removed per frame.
		int removeCloudIndex = -1;
		for (int i=0; i<_cloudPositions.size(); i++) {
			Vec2 cloudPos = _cloudPositions.get(i);
			canvas.drawBitmap(_cloudBitmap, cloudPos.x, cloudPos.y, stdPaint);
			cloudPos.x += CLOUD_SPEED;
			if (cloudPos.x > _width) {
				removeCloudIndex = i;
			}
		}
		if (removeCloudIndex != -1) {
			_cloudPositions.remove(removeCloudIndex);
		}
		
	    canvas.drawBitmap(_backgroundGreenBitmap, _backgroundGreenBitmapX, _backgroundGreenBitmapY, stdPaint);
	}
	
	/**
	 * Spawns only while fewer than three clouds exist and none is still near the left edge.
	 */
	private void createCloud() {
		if (_cloudPositions.size() < 3) {
			if (existsNearOtherCloud()) {
				return;
			}
			
			boolean createCloud = (GameSettings.rnd.nextInt() % CLOUD_CREATE_CHANCE == 1);
			if (createCloud) {
				int y = Math.abs(GameSettings.rnd.nextInt() % (END_CLOUD_Y - START_CLOUD_Y)) + START_CLOUD_Y;
				_cloudPositions.add(new Vec2(-_cloudBitmap.getWidth(), y));
			}
		}
	}
	
	/**
	 * Returns true while any cloud is left of its own width + 20. A new cloud starts at -width, so
	 * it must travel 2 * width + 20 px before another can spawn: 220 px, or 440 frames at 0.5 px,
	 * for a 100 px cloud.
	 */
	private boolean existsNearOtherCloud() {
		for (int i=0; i<_cloudPositions.size(); i++) {
			Vec2 cloudPos = _cloudPositions.get(i);
			if (cloudPos.x < (_cloudBitmap.getWidth() + 20)) {
				return true;
			}
		}
		return false;
	}
	
	private void drawGrounds(Canvas canvas) {
		_electro[0].draw(canvas);
		_electro[1].draw(canvas);
		for (int i=0; i<_grounds.size(); i++) {
			_grounds.get(i).draw(canvas);
		}
		
		// Touch games show no life icons.
		if (_gameType == NewGameView.TOUCH_GAME) {
			return;
		}
		
		// Рисуем количество жизней внизу экрана
		for (int i=0; i<_playerBalls; i++) {
			canvas.drawBitmap(_playerBallBitmap, PLAYER_BALL_LEGEND_X, _height - PLAYER_BALL_LEGEND_Y - i * PLAYER_BALL_LEGEND_WHITESPACE, stdPaint);
		}
	}
	
	/**
	 * Destroys the queued bodies. In a limited game, if no bricks are left to create and none
	 * remain in the world, the game is completed.
	 */
	private void removeBlocks() {
		if (_removeBodyList.size() > 0) {
			for (int i=0; i<_removeBodyList.size(); i++) {
				_boxWorld.destroyBody(_removeBodyList.get(i));
			}
			_removeBodyList.clear();
			
			if (NewGameView.LIMIT_GAME == _gameType) {
				if (_blockFactory._brickLeft == 0 && getCountBrick() == 0) {
					startGameCompletedMode();
				}
			}
		}
	}
	
	/**
	 * Moves the points gathered by the contact listener into the total, and rebuilds the score
	 * bitmap only when some points arrived.
	 */
	private void processScores() {
		if (_contactListener._addScore > 0) {
			_totalScore = _totalScore + _contactListener._addScore;
			_contactListener._addScore = 0;
			_totalScoreBitmap = _totalScoreDrawer.getScoreBitmap(_totalScore);
		}
	}
	
	/**
	 * Returns a multiplier by height band, (int)(4 - y / 120 + 1). y 0 gives 5, y 130 gives 3
	 * (3.92 truncated) and y 480 gives 1; y 500 and beyond give 0 or less.
	 */
	public static int getScoreZoneK(float posY) {
        return (int) (NUMBER_SCORE_ZONES - posY / SCORE_ZONE_SIZE + 1);
    }
    
    /**
     * While the joystick is held, the board is steered toward the joystick's x, with a 16 px dead
     * zone on each side of the board's centre and a speed that grows with distance. After release,
     * steering continues until the board centre reaches the dead zone, and then the joystick is
     * let go. In non-touch games the board is also placed directly under the joystick.
     */
    private void processTouch() {
    	if (_playerBoard != null && _pressedControlCircle) {
	    	_playerBoard._moveTrackBall = false;
	    	// Определяем центр платформы, чтобы потом сравнивать с ним позицию джойстика
	    	int boardCenterX = (int)_playerBoard._body.m_xf.position.x + _playerBoard._width / 2;
	    	int startBoardX = boardCenterX - 16;
	    	int endBoardX = boardCenterX + 16;
	    	if (_controlCircleCoord.x < startBoardX) {
	    		_playerBoard._moveLeft = true;
	    		_playerBoard._moveRight = false;
	    		_playerBoard._speed = getBoardSpeed(boardCenterX);
	    	} else	if (_controlCircleCoord.x > endBoardX) {
	    		_playerBoard._moveLeft = false;
	    		_playerBoard._moveRight = true;
	    		_playerBoard._speed = getBoardSpeed(boardCenterX);
	    	} else {
	    		if (_playerBoard._moving) {
	    	        _playerBoard.stop();
                }
	    		if (_untouchFlag) {
	    		    _pressedControlCircle = false;
	    		}
	    	} 
	    	if (_gameType != NewGameView.TOUCH_GAME) {
	    	    _playerBoard.setPosition(_controlCircleCoord.x - _playerBoard._width / 2);
	    	}
    	}
    }
    
    /**
     * Base speed plus 6 for each pixel of distance: 20 px away gives BOARD_BASE_SPEED + 120.
     */
    public int getBoardSpeed(int boardCenterX) {
    	int l = Math.abs(boardCenterX - _controlCircleCoord.x);
    	return PlayerBoard.BOARD_BASE_SPEED + l * 6;
    }
    
    /**
     * Only x is compared: returns true when x lies within the board's span, edges included.
     */
    public boolean touchedBoard(float x, float y) {
		int boardStartX = (int) _playerBoard._body.m_xf.position.x;
		int boardEndX = boardStartX + _playerBoard._width;
		return (x >= boardStartX && x <= boardEndX);
	}

	/**
	 * Outside play, only the end-of-game rule applies. A touch on an edge strip makes the board
	 * jump, except in touch games. Anywhere else it grabs the joystick and moves it there, and in
	 * a touch game it may also fire the ball.
	 */
	@Override
	public void onTouchScreen(int x, int y) {
		if (_gameMode != GameMode.GAME) {
			processModeTouch(x, y);
		} else if (_leftJumpButton.contains(x, y) || _rightJumpButton.contains(x, y)) {
			if (_gameType != NewGameView.TOUCH_GAME) {
				_playerBoard.jump();
			}
		} else {
			_untouchFlag = false;
			_pressedControlCircle = true;
			onMoveTouchScreen(x, y);
			
			if (_gameType == NewGameView.TOUCH_GAME) {
				onTouchObject(x, y);
			}
		}
	}
	
	/**
	 * True once the current touch-game ball has been fired; createBallTouch clears it.
	 */
	public boolean _runningBall = false;
	/**
	 * Fires the first active ball toward the touch, once per ball and only for a y inside the play
	 * area, so touches in the paddle area never fire.
	 */
	public void onTouchObject(int x, int y) {
		if (_runningBall || y <= 0 || y >= _height) {
			return;
		}
		_runningBall = true;
		List<PlayerBall> balls = (List<PlayerBall>) listActiveObject(GameObjectTypes.BALL);
		if (balls.size() > 0) {
			PlayerBall ball = balls.get(0);
			ball.fire(x, y);
		}
	}
	
	/**
	 * Moves the joystick to the touch, clamped into _circleBorder. The topped and bottomed flags
	 * are cleared once the joystick leaves the matching edge.
	 */
	@Override
	public void onMoveTouchScreen(int x, int y) {
		if (_pressedControlCircle) {
			_controlCircleCoord.x = x;
    		_controlCircleCoord.y = y;
    		
    		if (_controlCircleCoord.x < _circleBorder.left) {
    			_controlCircleCoord.x = _circleBorder.left;
    		}
    		if (_controlCircleCoord.x > _circleBorder.right) {
    			_controlCircleCoord.x = _circleBorder.right;
    		}
    		if (_controlCircleCoord.y < _circleBorder.top) {
    			_controlCircleCoord.y = _circleBorder.top;
    		}
    		if (_controlCircleCoord.y > _circleBorder.bottom) {
    			_controlCircleCoord.y = _circleBorder.bottom;
    		} 
    		
    		if (_circleTopped && _controlCircleCoord.y > _circleBorder.top) {
    			_circleTopped = false;
    		}
    		
    		if (_circleBottomed && _controlCircleCoord.y < _circleBorder.bottom) {
    			_circleBottomed = false;
    		}
		}
	}
	
	/**
	 * Set on release and cleared on press. processTouch lets go of the joystick only once this is
	 * set and the board has reached it.
	 */
	private boolean _untouchFlag = false;
	@Override
	public void onUntouchScreen(int x, int y) {
		// Stops the board at once, but processTouch may start it again on the next step while the
		// joystick is still held.
		if (_playerBoard != null) {
			_playerBoard.stop();
			_untouchFlag = true;
		}
	}

	public boolean isInitialized() {
		return init;
	}
	
	public int getCountBrick() {
		int count = 0;
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null && obj.getType() == GameObjectTypes.BLOCK) {
			    count++;
			}
		}
		return count;
	}

	public HashSet<Integer> getProcessCodes() {
		return PROCESS_CODES;
	}

	/**
	 * Reads the keys written by save, then the stream in the same order: balls, blocks, board. A
	 * missing mode key makes GameMode.valueOf throw. Non-play modes are re-entered through their
	 * start methods, which restamp the mode time. In play, the touch-game ball is found again
	 * among the loaded balls, and gravity and ball bounce are reapplied from the restored steps.
	 */
	public void load(GameSaver saver) throws Exception  {
		_gameMode = GameMode.valueOf(saver.getPref().getString("gameMode", ""));
		_totalScore = saver.getPref().getInt("totalScore", 0);
		_totalScoreBitmap = _totalScoreDrawer.getScoreBitmap(_totalScore);
		_startModeTime = saver.getPref().getLong("startModeTime", 0);
		_playerBalls = saver.getPref().getInt("playerBalls", 0);
		
		_blockFactory._brickLeft = saver.getPref().getInt("brickLeft", 0);
		_blockFactory._createPeriod = saver.getPref().getInt("blockCreatePeriod", BlockFactory.BLOCK_CREATE_PERIOD);
		_leftText = String.valueOf(_blockFactory._brickLeft);
		
		int countGravityBlocks = saver.getPref().getInt("countGravityBlocks", 0);
		for (int i=0; i<countGravityBlocks; i++) {
			_gravityBlockIndex.add(saver.getPref().getInt("gravityBlockIndex" + i, 0));
		}
		
		_totalGameTime = saver.getPref().getLong("processGameTime", 0);
		// Play resumes from the banked time, so the time spent while saved does not count.
		_startGameTime = System.currentTimeMillis();
		
		ObjectInputStream is = saver.startFileRead();
		try {
			_ballFactory.load(is, _gravityBlockIndex.size());
			_blockFactory.load(is);
			_playerBoard = _playerBoardFactory.readBoard(is);
		} finally {
			is.close();
		}
		
		if (_gameMode == GameMode.GAME_COMPLETED) {
			startGameCompletedMode();
		} else if (_gameMode == GameMode.GAME_OVER) {
			startGameOverMode();
		} else if (_gameMode == GameMode.GET_READY) {
			startGetReadyMode();
		} else if (_gameMode == GameMode.GAME_START) {
			startGameStartMode();
		} else if (_gameMode == GameMode.GAME) {
			_currentTouchListener = this;
			
			if (_gameType == NewGameView.TOUCH_GAME) {
				// Ver si hay balon
				ArrayList<? extends GameObjectBase> balls = listActiveObject(GameObjectTypes.BALL);
				if (balls.size() > 0) {
					_touchBall = (PlayerBall) balls.get(0);
				}
			}
		}

        setGravity();
	}

	/**
	 * Banks the elapsed play time before writing it and restarts the run clock, so later reads do
	 * not count that time twice. The stream receives balls, blocks and then the board, the order
	 * load reads them in.
	 */
	public void save(GameSaver saver) throws Exception {
		saver.saveGameType(_gameType);
		
		saver.getEdit().putString("gameMode", _gameMode.name());
		saver.getEdit().putInt("totalScore", _totalScore);
		saver.getEdit().putLong("startModeTime", _startModeTime);
		saver.getEdit().putInt("playerBalls", _playerBalls);
		
		saver.getEdit().putInt("brickLeft", _blockFactory._brickLeft);
		saver.getEdit().putInt("blockCreatePeriod", _blockFactory._createPeriod);
		
		saver.getEdit().putInt("countGravityBlocks", _gravityBlockIndex.size());
		for (int i=0; i<_gravityBlockIndex.size(); i++) {
			saver.getEdit().putInt("gravityBlockIndex" + i, _gravityBlockIndex.get(i));
		}
		_totalGameTime = getProcessGameTime();
		_startGameTime = System.currentTimeMillis();
		
		saver.getEdit().putLong("processGameTime", _totalGameTime);
		
		ObjectOutputStream out = saver.startFileSave();
		ArrayList<PlayerBall> balls = (ArrayList<PlayerBall>) listActiveObject(GameObjectTypes.BALL);
		_ballFactory.save(out, balls);
		ArrayList<Block> blocks = (ArrayList<Block>) listActiveObject(GameObjectTypes.BLOCK);
		_blockFactory.save(out, blocks);
		_playerBoardFactory.writeBoard(out, _playerBoard);
		
		out.flush();
		out.close();
		
		Log.i("crazybricks", "game saved");
	}
	
	/**
	 * Must be paired with unpause, which restarts the clock; until then getProcessGameTime counts
	 * the current run twice.
	 */
	public void pause() {
		_totalGameTime = getProcessGameTime();
	}
	
	public void unpause() {
		_startGameTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns objects of the given type, skipping any whose body is queued for removal.
	 */
	public ArrayList<? extends GameObjectBase> listActiveObject(GameObjectTypes type) {
		ArrayList<GameObjectBase> objects = new ArrayList<GameObjectBase>();
		for (Body b = _boxWorld.getBodyList(); b != null; b = b.getNext()) {
			GameObjectBase obj = (GameObjectBase)b.m_userData;
			if (obj != null && obj.getType() == type) {
				if (!_removeBodyList.contains(obj._body)) {
					objects.add(obj);
				}
			}
		}
		return objects;
	}

	public void addExplodeBlock(Block block) {
		_particleEngine.destroyBlock(block);	
	}

	public PlayerBoard getPlayerBoard() {
		return _playerBoard;
	}

	/**
	 * Created bonuses are kept for drawing until removeBonus is called.
	 */
	public Bonus createBonus() {
		Bonus b = _bonusFactory.create();
		_bonuses.add(b);
		return b;
	}

	public void removeBonus(Bonus b) {
		_bonuses.remove(b);
	}
	
	/**
	 * Each bonus bitmap is centred on its body by offsetting it by the radius.
	 */
	public void drawBonuses(Canvas c) {
		for (int i=0; i<_bonuses.size(); i++) {
			Bonus b = _bonuses.get(i);
			c.drawBitmap(b._bitmap, b._body.m_xf.position.x - b._radius, b._body.m_xf.position.y - b._radius, stdPaint); 
		}
	}
	
	/**
	 * Applies the bonuses queued by addGettingBonus in the order they arrived, then empties the
	 * queue.
	 */
	private void processBonuses() {
		for (int i=0; i<_gettingBonuses.size(); i++) {
			applyBonus(_gettingBonuses.get(i));
		}
		_gettingBonuses.clear();
	}
	
	public void addGettingBonus(BonusFactory.BonusTypes type) {
		_gettingBonuses.add(type);
	}

	/**
	 * Plays the bonus sound for every type, including types not listed below.
	 */
	private void applyBonus(BonusFactory.BonusTypes type) {
		if (type == BonusFactory.BonusTypes.EXTRA_LIFE) {
			// EXTRA_LIFE adds a spare ball, and DEATH removes all balls, which costs a life.
			_playerBalls++;
		} else if (type == BonusFactory.BonusTypes.DEATH) {
			destroyAllBalls();
		} else if (type == BonusFactory.BonusTypes.GROW_BOARD) {
			resizeBoard(PlayerBoardFactory.RESIZE_BOARD_STEP);
		} else if (type == BonusFactory.BonusTypes.SHRINK_BOARD) {
			resizeBoard(-PlayerBoardFactory.RESIZE_BOARD_STEP);
		} else if (type == BonusFactory.BonusTypes.MULTI_BALL) {
			createAdditionalBalls(2);
		} else if (type == BonusFactory.BonusTypes.SLEEP_BALL) {
			sleepAllBalls();
		}
		
		MenuSounds.getInstance(_context).bonus();
	}

	private void sleepAllBalls() {
		List<PlayerBall> balls = (List<PlayerBall>) listActiveObject(GameObjectTypes.BALL);
		for (PlayerBall originalBall : balls) {
			originalBall.sleep();
		}
	}

	/**
	 * Each active ball gets two copies with its position, angle, velocity and spin, so one ball
	 * becomes three and two become six.
	 */
	private void createAdditionalBalls(int count) {
		List<PlayerBall> balls = (List<PlayerBall>) listActiveObject(GameObjectTypes.BALL);
		for (PlayerBall originalBall : balls) {
			PlayerBall ball1 = _ballFactory.create(_gravityBlockIndex.size());
			PlayerBall ball2 = _ballFactory.create(_gravityBlockIndex.size());
			Vec2 pos = originalBall._body.getPosition();
			Vec2 linVel = originalBall._body.getLinearVelocity();
			float angVel = originalBall._body.getAngularVelocity();
			float angle = originalBall._body.getAngle();
			
			ball1._body.setXForm(pos, angle);
			ball1._body.setLinearVelocity(linVel);
			ball1._body.setAngularVelocity(angVel);
			
			ball2._body.setXForm(pos, angle);
			ball2._body.setLinearVelocity(linVel);
			ball2._body.setAngularVelocity(angVel);
		}
	}

	/**
	 * The factory returns the board to use from now on, so the field is replaced.
	 */
	private void resizeBoard(int dx) {
		_playerBoard = _playerBoardFactory.resizeBoard(dx, _playerBoard);
	}

	/**
	 * Routes a touch event to the listener the current mode set; nothing happens when none is set.
	 */
	public void processTouchEvent(GameView.TouchEvent te) {
		if (_currentTouchListener != null) {
			GameUtils.processTouch(te, _currentTouchListener);
		}
	}

	public int getGameType() {
		return _gameType;
	}

	public void onAccel(float x, float y, float z) {
		this.mAccelX = x;
		this.mAccelY = y;
		this.mAccelZ = z;
	}

	/**
	 * Between 0.4 and 0.6 the speed is BOARD_BASE_SPEED * x / 2, so 0.5 gives a quarter of the
	 * base speed. Otherwise half the base speed is added, so 1.0 gives the full base speed.
	 */
	public int getAccelBoardSpeed(float mAccelX) {
		if (mAccelX < 0.6f && mAccelX > 0.4f) {
			return (int) (PlayerBoard.BOARD_BASE_SPEED * mAccelX / 2);
		}
		
		return PlayerBoard.BOARD_BASE_SPEED / 2 + (int) (PlayerBoard.BOARD_BASE_SPEED * mAccelX / 2);
	}
}
