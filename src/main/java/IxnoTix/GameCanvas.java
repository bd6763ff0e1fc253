/*
 * Runs a side-scrolling brawler on a full-screen canvas. A background thread times the opening
 * images and calls repaint, and each paint both advances and draws the current gameState, so one
 * paint is one game frame. In play, drawGame runs a whole frame in order: scrolling, the stage
 * spawn script and enemy AI by kind, hit tests for the combo, rage ray, bullets and enemy attacks,
 * then drawing, pickups, soul attack, HUD and the player timers. Key events only set flags and
 * action codes that the next paint reads. Sprite sheets are loaded and released as stages change
 * to save heap, so each draw path needs the sheet for the current stage to be loaded.
 */
package IxnoTix;

import util.GameListener;
import util.HighScores;
import util.MenuCanvas;
import util.SpriteSheet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

// 主要游戏画布/控制器：处理关卡、角色 AI、绘制以及输入（含计分板）
public class GameCanvas extends FullCanvas implements GameListener, Runnable {
	IxnoTixMIDlet midlet;
    private boolean flashing;
    private int flashTimer;
    /**
     * The run loop keeps going only while the running thread is this one, so replacing or clearing
     * this field stops the loop after its current pass.
     */
    public Thread gameThread;
    /**
     * Pause menu with four labels; onMenuAction's cases 0 to 3 follow the same order: resume,
     * restart, help text and quit.
     */
    private MenuCanvas menu;
    /**
     * Static, so each new canvas replaces the form that every canvas shares; the form writes
     * scores back through its own owner reference.
     */
    public static NameEntryForm nameForm;
    HighScores scores = new HighScores("IxnoTix");
    protected int screenWidth;
    protected int screenHeight;
    protected int centerX;
    protected int centerY;
    /**
     * Action code for the key held now: 2 up, 4 left, 6 right, 8 down, 10 attack, 12 defend, 0
     * none. The codes follow the keypad digits that mapKey turns into the same directions.
     */
    private int playerAction = 0;
    private Unit player;
    /**
     * Four enemy slots. An inactive slot runs the stage spawn script, and the minor boss (kind 6)
     * always goes into slot 0.
     */
    private Unit[] enemies;
    /**
     * Bullet slots: kind 100 flies left and 101 flies right.
     */
    private Unit[] bullets;
    /**
     * Scratch reference reused by almost every loop and by drawEnemies, so its value does not
     * survive a call to another method of this class.
     */
    private Unit current;
    private Unit other;
    /**
     * Pickup slots, each holding its pickup kind; from stage 12 the entries are null.
     */
    private Unit[] pickups;
    /**
     * Falling images for the soul attack; they are respawned at random above the screen while the
     * attack lasts.
     */
    private Unit[] soulActors;
    /**
     * Projectile of the rage special. drawGame spawns and moves it, and drawPlayer draws it.
     */
    private Unit rageRay;
    /**
     * Only kind 1 has settings in setStage and a background case in drawGame.
     */
    private int stageKind;
    /**
     * The four counts below come from setStage. Loops run up to these counts over arrays that
     * createActors sizes at 2 bullets, 4 enemies and 10 pickups, so a count must never exceed
     * those lengths.
     */
    private int bulletCount;
    private int enemyCount;
    private int enemyHealth;
    private int enemyDamage;
    private int enemyScore;
    private int pickupCount;
    private Random random;
    /**
     * Background scroll in pixels. It wraps to 0 at centerX, while groundOffset wraps at
     * screenWidth for the grass strip.
     */
    private int scrollX;
    private int groundOffset;
    /**
     * Vertical offset of the scrolling text. It counts down 2 px per frame: to -160 in the intro
     * and to -300 on the credits page, and it is reset when the intro wipe ends.
     */
    private int introOffset;
    /**
     * In play this alternates 0 and 1 and gates blinking and walk cycles to every other frame.
     * drawIntro and drawCreditsPage cycle it through 0 to 3 to move the flame.
     */
    private int animPhase = 1;
    private int cycle3 = 0;
    private int cycle4 = 0;
    /**
     * Eight-step cycle for soul pickups: two frames per soul frame, with a 1 px bob up on step 0
     * and down on step 4.
     */
    private int soulFrame = 0;
    private int score;
    private int lives = 5;
    /**
     * Scratch values for drawing the score; digitX goes back to 0 after the six digits are drawn.
     */
    private int scoreLeft;
    private int digitX = 0;
    /**
     * Frames since the scroll stopped for a fight. Each stage script spawns its first enemy when
     * this equals exactly 10, and it goes back to 0 once the wave is cleared.
     */
    private int idleTicks = 0;
    /**
     * Screen state: STATE_LOGO and STATE_BOX are the opening images, -2 splash, -1 intro, 3 intro
     * wipe, 1 play, 0 ending, 2 game over.
     */
    private int gameState;
    /**
     * Hit flash and grace period. While set, bullets and enemy melee hits skip the player, the
     * player blinks, and hitPauseTicks counts to 20 unless revive holds it.
     */
    private boolean hitPause = false;
    private int hitPauseTicks = 0;
    private boolean walkingLeft = false;
    private boolean playerFacingRight = true;
    private boolean walking = false;
    /**
     * comboActive marks an attack in progress. comboStep counts its frames in drawPlayer, and
     * damage lands only on step 2.
     */
    private boolean comboActive = false;
    private int comboStep = 0;
    private int frontRowY;
    private int bossRowY;
    private int backRowY;
    private int playerStartY;
    /**
     * Frames into the knockdown animation; drawGame treats 20 as the end and then either revives
     * the player or takes a life.
     */
    private int deathTick = 0;
    /**
     * True while the player may scroll onward; false from the end of a scroll leg until the
     * stage's kill count is reached.
     */
    private boolean waveCleared = true;
    private boolean dashing = false;
    private int dashTimer = 0;
    /**
     * Direction action stored at the last key release, for double-tap running; -1 closes the tap
     * window and 10 marks an attack.
     */
    private int lastKeyAction = 0;
    /**
     * Frames of a running attack; it counts from 1 while dashing with comboActive, and at 7 the
     * attack ends.
     */
    private int dashAttackTicks = 0;
    /**
     * Id of the enemy hit last. A repeat hit on the same id inside the combo window raises
     * comboLevel, and a knockdown sets it back to -1.
     */
    private int lastHitId = -1;
    private int enemyLifeHud = 0;
    /**
     * Enemy kind whose portrait and health bar the HUD shows; -1 hides both.
     */
    private int hudType = -1;
    /**
     * Pixels left to scroll in this leg before the next fight starts; each leg starts at one
     * screen width.
     */
    private int scrollLeft = 0;
    private boolean scrollEnded = false;
    /**
     * spawnIndex is the position in the current stage's spawn script, and killCount is the kills
     * in this stage; both go to 0 when the stage advances.
     */
    private int spawnIndex = 0;
    private int killCount = 0;
    /**
     * Marks that the current swing is already counted toward the combo. While it is set, FIRE
     * cannot restart an attack in progress.
     */
    private boolean comboCounted = false;
    private int pressDir = 0;
    // 每一关需要击杀的敌人数
    private int[] waveKills = {6, 10, 12, 12, 6, 1, 6, 10, 10, 14, 10, 6, 1, 1};
    /**
     * Stage index into waveKills and the spawn script. Stages 0 to 11 are normal, 12 is the boss,
     * 13 is the closing flame wipe and 14 the credits page.
     */
    private int stage = 0;
    /**
     * Frame counter for timed spawns. It advances once for each free enemy slot that runs the
     * script in a frame, and script steps reset it.
     */
    private int waveTimer = 0;
    private boolean defending = false;
    /**
     * Frames the guard has been held. The guard drops when this passes 20, and the count then runs
     * on to 30, so the guard cannot be raised again for about 10 frames.
     */
    private int defendTicks = 0;
    /**
     * soulGauge is capped at 200 and fills by the value of each soul picked up. rageGauge is
     * capped at 100 and fills by damage taken and by 10 for each block.
     */
    private int soulGauge = 0;
    private int rageGauge = 0;
    private boolean soulAttack = false;
    private int soulTicks = 0;
    private boolean specialActive = false;
    private int specialTicks = 0;
    /**
     * Frames of the walk-in at the start of play; handleAction ignores all keys until this reaches
     * 15.
     */
    private int entryTicks = 0;
    private int comboWindowTicks = 0;
    /**
     * The combo chains only while comboWindow is true. An attack press restarts the window, and it
     * closes 9 frames later.
     */
    private boolean comboWindow = true;
    /**
     * Set when a hit knocks the player down without killing. When the knockdown animation ends,
     * the player stands up again and no life is lost.
     */
    private boolean revive;
    /**
     * State of the boss grab: whether it runs, its step (0 to 27), the direction in grabKind (0
     * toward the left, 1 toward the right) and both units' y saved at the start, which a cancelled
     * grab puts back.
     */
    private boolean grabActive;
    private int grabStep;
    private int savedPlayerY;
    private int savedEnemyY;
    private int grabKind;
    /**
     * Frame counter for the intro wipe (ends at 5) and the closing flame wipe (ends at 30).
     */
    private int tick;
    /**
     * Transition strips 6 px tall; strip i is drawn with a clip height of 6 minus its offset. An
     * offset of 6 hides the strip, and shiftLines makes offsets negative to open strips from the
     * top.
     */
    private int[] stripOffsets = new int[21];
    private boolean introStarted;
    private boolean creditsDone;
    private DirectGraphics directGraphics;
    /**
     * Holds one decoded image only while a sprite sheet is built from it. Nulling it before each
     * System.gc lets the decoded image be reclaimed before the next one loads.
     */
    private Image tempImage;
    private Image pendingImage;
    private Image bulletImage;
    private Image flameImage;
    private Image viewImage;
    private Image groundImage;
    private Image grassImage;
    private Image stateImage;
    private Image defenseRayImage;
    private Image splashImage;
    private Image creditImage;
    private Image soulImage;
    private Image endImage;
    private Image lightImage;
    private Image fatalRayImage;
    private Image bossSwordRayImage;
    private Image bloodImage;
    private Image passImage;
    private SpriteSheet playerSheet;
    private SpriteSheet boxingSheet;
    private SpriteSheet gunSheet;
    private SpriteSheet swordSheet;
    private SpriteSheet bossSheet;
    private SpriteSheet itemSheet;
    private SpriteSheet soulSheet;
    private SpriteSheet dustSheet;
    private SpriteSheet numberSheet;
    private SpriteSheet headSheet;
    private SpriteSheet bossShadowSheet;
    private SpriteSheet bossBodySheet;
    /**
     * While true the run loop spins without repainting. The menu key, the game-over and ending key
     * handlers and the name form set it, and menu action -1 clears it.
     */
    volatile boolean menuActive = false;
    /**
     * When a gauge is full these flip every frame, so the bar and its label blink.
     */
    boolean soulBlink = false;
    boolean rageBlink = false;
    Image logoImage;
    /**
     * Opening image states. The run loop holds each for 2.5 s before switching to the splash state
     * -2.
     */
    public final int STATE_LOGO = -888;
    public final int STATE_BOX = -444;
	
	// Class构造器（主要初始化状态）
	public GameCanvas(IxnoTixMIDlet midlet)
	{
		this.midlet = midlet;
		flashing = false;
		// The form keeps this canvas as its owner so saving a name can reach scores, score and
		// menu.
		nameForm = new NameEntryForm(this);
		String[] items = { "返回游戏", "重新游戏", "游戏信息", "退出游戏" };
		menu = new MenuCanvas(IxnoTixMIDlet.instance, this, this, items, -6, -7);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// The first leg scrolls one full screen width before the first fight.
		scrollLeft = screenWidth;
		gameState = STATE_LOGO;
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		// Rows as y values: back row 60, front row 80, player start 48. The bosses spawn 8 px
		// above the boss row, at 62.
		frontRowY = 80;
		bossRowY = 70;
		backRowY = 60;
		playerStartY = 48;
		scrollX = 0;
		try {
			// The flame is loaded here because drawIntro draws it without a null check.
			flameImage = Image.createImage("/res/flame.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		random = new Random();
	}

	/**
	 * Loads the images play needs, printing free heap after each group. The first exception skips
	 * every later load, so those fields stay null. setStage calls it each time a game starts, and
	 * releaseImages drops most of these sheets again on restart.
	 */
	private void loadImages() {
		try {
			bulletImage = Image.createImage("/res/bullet.png");
			System.out.println("0:" + Runtime.getRuntime().freeMemory());
			viewImage = Image.createImage("/res/view.png");
			System.out.println("1:" + Runtime.getRuntime().freeMemory());
			groundImage = Image.createImage("/res/ground.png");
			System.out.println("2:" + Runtime.getRuntime().freeMemory());
			grassImage = Image.createImage("/res/grass.png");
			System.out.println("3:" + Runtime.getRuntime().freeMemory());
			stateImage = Image.createImage("/res/state.png");
			defenseRayImage = Image.createImage("/res/defenseray.png");
			lightImage = Image.createImage("/res/light.png");
			fatalRayImage = Image.createImage("/res/fatalray.png");
			System.out.println("4:" + Runtime.getRuntime().freeMemory());
			// Clearing tempImage and calling System.gc before each large decode keeps only one
			// decoded source image alive at a time.
			tempImage = null;
			System.gc();
			tempImage = Image.createImage("/res/player.png");
			playerSheet = SpriteSheet.create(tempImage, 0, 0, 39, 560, 39, 28);
			System.out.println("5:" + Runtime.getRuntime().freeMemory());
			tempImage = null;
			System.gc();
			tempImage = Image.createImage("/res/e-boxing.png");
			boxingSheet = SpriteSheet.create(tempImage, 0, 0, 36, 168, 36, 24);
			tempImage = null;
			System.gc();
			tempImage = Image.createImage("/res/number.png");
			numberSheet = SpriteSheet.create(tempImage, 0, 0, 66, 7, 6, 7);
			tempImage = null;
			tempImage = Image.createImage("/res/head.png");
			headSheet = SpriteSheet.create(tempImage, 0, 0, 90, 15, 15, 15);
			tempImage = null;
			tempImage = Image.createImage("/res/dust.png");
			dustSheet = SpriteSheet.create(tempImage, 0, 0, 40, 16, 20, 16);
			tempImage = null;
			tempImage = Image.createImage("/res/soul.png");
			soulSheet = SpriteSheet.create(tempImage, 0, 0, 40, 18, 10, 18);
			tempImage = null;
			tempImage = Image.createImage("/res/item.png");
			itemSheet = SpriteSheet.create(tempImage, 0, 0, 48, 15, 16, 15);
			System.out.println("6:" + Runtime.getRuntime().freeMemory());
			tempImage = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loaded only when the intro wipe ends, after the flame image has been freed, so the flame and
	 * the sword sheet are not in memory at the same time.
	 */
	private void loadSwordImage() {
		try {
			tempImage = null;
			tempImage = Image.createImage("/res/e-sword.png");
		    swordSheet = SpriteSheet.create(tempImage, 0, 0, 38, 225, 38, 25);
        } catch (Exception e) {
			e.printStackTrace();
		}
        tempImage = null;
        System.gc();
		System.out.println("all loaded:" + Runtime.getRuntime().freeMemory());
	}

	/**
	 * Runs on restart: drops the stage sheets, the player sheet among them, and reloads the flame
	 * for the intro. Play draws nothing useful until startGame reloads them through setStage.
	 */
	private void releaseImages() {
		tempImage = null;
		endImage = null;
		bossSheet = null;
		bossBodySheet = null;
		bloodImage = null;
		bossShadowSheet = null;
		bossSwordRayImage = null;
		boxingSheet = null;
		gunSheet = null;
		swordSheet = null;
		playerSheet = null;
		System.gc();
		try {
			flameImage = Image.createImage("/res/flame.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the game back in intro state -1 and clears the counters and gauges. The actors are not
	 * rebuilt here; startGame does that when the player starts again.
	 */
	private void resetGame() {
		gameState = -1;
		lives = 5;
		score = 0;
		entryTicks = 0;
		stage = 0;
		spawnIndex = 0;
		killCount = 0;
		waveCleared = true;
		scrollEnded = false;
		dashing = false;
		dashTimer = 0;
		lastKeyAction = 0;
		lastHitId = -1;
		enemyLifeHud = 0;
		hudType = -1;
		soulGauge = 0;
		rageGauge = 0;
		scrollLeft = screenWidth;
		tick = 0;
		introStarted = false;
		soulAttack = false;
		soulTicks = 0;
		specialActive = false;
		specialTicks = 0;
		introOffset = 0;
		creditsDone = false;
		// A Thread can be started only once, so a new thread is made and started only when none
		// exists.
		if (gameThread == null) {
			startThread();
		}
		releaseImages();
	}

	/**
	 * Respawns the player at centerX-30, the scroll threshold, after a lost life. hitPauseTicks
	 * starts at 3 and hitPause counts to 20, so the new player gets 17 frames of grace.
	 */
	private void restartRound() {
		player.reset();
		player.spawnWithPower(centerX - 30, playerStartY, 100, 10, 1);
		deathTick = 0;
		playerFacingRight = true;
		walkingLeft = false;
		walking = false;
		comboActive = false;
		hitPause = true;
		hitPauseTicks = 3;
	}
	
	/**
	 * Builds new actor objects, hides every transition strip, puts the player off-screen and loads
	 * stage 1 settings and images. The order matters: setStage resets the units that createActors
	 * has just built.
	 */
	private void startGame() {
		createActors();
		for (int i = 0; i < stripOffsets.length; i++) {
			stripOffsets[i] = 6;
		}
		player.reset();
		// At x -20, the walk-in adds 3 px for 15 frames, so the player stands at x 25 when control
		// starts.
		player.spawnWithPower(-20, playerStartY, 100, 10, 1);
		playerFacingRight = true;
		walkingLeft = false;
		walking = false;
		comboActive = false;
		scrollX = 0;
		groundOffset = 0;
		setStage(1);
	}

	/**
	 * Applies the numbers for one stage kind and resets every pooled unit. Kinds other than 1
	 * change no count, so they keep the values set before.
	 */
	private void setStage(int kind) {
		stageKind = kind;
		if (stageKind == 1) {
			bulletCount = 2;
			enemyCount = 4;                       // 每屏敌人数量
			enemyHealth = 10;
			enemyDamage =10;
			enemyScore = 100;
			pickupCount = 10;
		}
		// The reset loops use fixed sizes rather than the counts, so they follow the array lengths
		// from createActors.
		for (int i = 0; i < 4; i++) {
			enemies[i].reset();
			enemies[i].health = enemyHealth;
			enemies[i].damage = enemyDamage;
		}
		for (int i = 0; i < 2; i++) {
			bullets[i].reset();
			bullets[i].damage = enemyDamage;
		}
		for (int i = 0; i < 5; i++) {
			pickups[i].reset();
		}
		for (int i = 0; i < 4; i++) {
			soulActors[i].reset();
		}
		rageRay.reset();
		loadImages();
	}

	/**
	 * Creates the actor pools. Their lengths are the upper bounds for enemyCount, bulletCount and
	 * pickupCount.
	 */
	private void createActors() {
		player = new Unit();
		enemies = new Unit[4];
		for (int i = 0; i < 4; i++) {
			enemies[i] = new Unit();
		}
		bullets = new Unit[2];
		for (int i = 0; i < 2; i++) {
			bullets[i] = new Unit();
		}
		pickups = new Unit[10];
		for (int i = 0; i < 10; i++) {
			pickups[i] = new Unit();
		}
		soulActors = new Unit[4];
		for (int i = 0; i < 4; i++) {
			soulActors[i] = new Unit();
		}
		rageRay = new Unit();
	}
	
	// ========== 绘制 ==========
	public void paint(Graphics graphics) {
		// Every frame starts from a blank white screen. The logo images are decoded again on each
		// paint while a logo state lasts.
		graphics.setGrayScale(255);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		try {
		       if(gameState ==STATE_LOGO||gameState==STATE_BOX){
		       graphics.setColor(0xffffff);
		       graphics.fillRect(0,0,screenWidth,screenHeight);
		       logoImage = gameState ==STATE_LOGO ? Image.createImage("/res/logo_small.png") : Image.createImage("/res/box.png");
		       graphics.drawImage(logoImage,screenWidth/2,screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
		   }
		   }catch(Exception e){
		    e.printStackTrace();
		   }
		if(gameState == -2) {drawSplash(graphics);}
		if(gameState == -1){drawIntro(graphics);}
		if(gameState == 2){drawEndScreen(graphics);}		
		// States 0, 1 and 3 all go through drawGame, which holds both the game logic and the
		// transitions. The blue band is drawn at fixed coordinates that do not depend on
		// screenWidth.
		if (gameState == 0 || gameState == 1 || gameState == 3 || gameState==4) {
			drawGame(graphics);
			graphics.setColor(0x6a6af7);
			graphics.fillRect(0,182,176,17);
		}
	}

	/**
	 * One frame of the running game. State 0 shows the ending, state 3 the intro wipe, and any
	 * other state is play. The try block catches any exception in the frame and prints it, so the
	 * next frame still runs.
	 */
	protected void drawGame(Graphics graphics){
		try{
			// The ending comes after the boss's knockdown sets state 0. Stage 13 runs the flame
			// wipe for 30 frames and then moves to stage 14, which shows the credits page.
			if (gameState == 0) {
				if (stage == 14)
			    drawCreditsPage(graphics);
			    else if(stage==13){
			     drawBackground(graphics);
                    // Each strip draws the full flame screen through its own clip, so only strips
                    // that shiftLines has opened show flame over the background.
                    for(int i = 0;i < 21;++i){
                        graphics.setClip(0, i*6, screenWidth, 6 - stripOffsets[i]);
                        drawFlame(graphics);
                    }
                    // Strips are advanced once per frame, after drawing, so a strip opened now
                    // shows on the next frame.
                    shiftLines(graphics);
                    tick++;
                    if(tick >= 30){ 
                     stage = 14;
                     tick = 0;
                      for(int row = 0; row < stripOffsets.length; ++row)
                            stripOffsets[row] = 6;
                    }
			    }
			}
			else if(gameState == 3){
				// During the wipe, animPhase keeps the value drawIntro left, because nothing in
				// this branch changes it. The flame therefore stays at one of its two offsets for
				// the whole wipe.
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// The lines start below the screen and rise as introOffset falls; the +0 line
				// reads first and +80 last.
				graphics.drawString("搏斗(数字5键开始)", centerX, screenHeight + 80+ introOffset, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("与阿拉哥展开殊死", centerX, screenHeight + 60 + introOffset, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("位青年身穿神盔甲", centerX, screenHeight + 40 + introOffset, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("打破宁静.然而,有", centerX, screenHeight + 20 + introOffset, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("恶魔们又卷土重来", centerX, screenHeight+ introOffset, Graphics.HCENTER | Graphics.TOP);
				if(flameImage != null){
					if(animPhase == 0 || animPhase == 1)
						{graphics.drawImage(flameImage, 0, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
						 graphics.drawImage(flameImage, flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT); }
					else 
						{graphics.drawImage(flameImage, -36, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				         graphics.drawImage(flameImage, -36+flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT); }
				}
				// The game background is revealed from the top down over the intro screen, one
				// more strip each frame.
				for (int i = 0; i < 21; ++i) {
                    graphics.setClip(0, i*6, screenWidth, 6 - stripOffsets[i]);
                    drawBackground(graphics);
                }
				shiftLines(graphics);
				tick++;
				// After five frames the flame is freed and the sword sheet loaded in its place.
				// The wipe state is cleared and play begins in state 1.
				if (tick >= 5) {
					flameImage = null;
					System.gc();
					System.out.println("after flame:" + Runtime.getRuntime().freeMemory());
					loadSwordImage();
					introOffset = 0;
					introStarted = false;
					tick = 0;
					for (int i = 0; i < stripOffsets.length; ++i) {
                        stripOffsets[i] = 6;
                    }
					gameState = 1;
				} 
			}
			else{
				// Background for the stage kind: ground tiles from the bottom of the view image,
				// then three view copies spaced centerX apart. Since scrollX wraps at centerX, the
				// copies line up again after each wrap.
				switch(stageKind){
					case 1:
						for(int i = 0; 
				                i < 2 * (screenWidth / groundImage.getWidth()); 
				                    ++i)
					        graphics.drawImage(groundImage, 
					                i * groundImage.getWidth() - scrollX, 
					                viewImage.getHeight(), Graphics.TOP | Graphics.LEFT);
					        
				        if(!soulAttack){
					        // During a soul attack the sky is not drawn and the view area is
					        // filled black instead, unless the player is knocked down.
					        graphics.drawImage(viewImage,  - scrollX, 0, Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(viewImage,  centerX - scrollX, 0, Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(viewImage, screenWidth - scrollX, 0, Graphics.TOP | Graphics.LEFT);
				        }
						if(soulAttack && !player.knockedDown){
						  graphics.setColor(0, 0, 0);
						  graphics.setClip(0, 0, screenWidth, viewImage.getHeight());
						  graphics.fillRect(0, 0, screenWidth, viewImage.getHeight());
						  graphics.setClip(0, 0, screenWidth, screenHeight);
				        }
						graphics.setClip(0, 0, screenWidth, screenHeight);
						// Portrait frame 0 at the top left, then number frame 10 and the lives
						// digit beside it.
						headSheet.drawFrame(graphics, 0, 5, 5, Graphics.TOP | Graphics.LEFT);
						if(lives >= 0){
							numberSheet.drawFrame(graphics,  10, 6, 22, Graphics.TOP | Graphics.LEFT);
							numberSheet.drawFrame(graphics, lives, 13, 22, Graphics.TOP | Graphics.LEFT);
					    }
						// Enemy portrait by kind group: boxers use frame 1, gunners 3, swordsmen
						// 2, the minor boss 4 and the boss 5.
						if(hudType == 0 || hudType == 3 || hudType == 8 || hudType == 11)
							headSheet.drawFrame(graphics, 1, 110, 5, Graphics.TOP | Graphics.LEFT);
						if(hudType == 1|| hudType == 4 || hudType == 9 || hudType == 12)
							headSheet.drawFrame(graphics, 3, 110, 5, Graphics.TOP | Graphics.LEFT);
						if(hudType == 2 || hudType == 5 || hudType == 10 || hudType == 13)
							headSheet.drawFrame(graphics, 2, 110, 5, Graphics.TOP | Graphics.LEFT);
						if(hudType == 6)
							headSheet.drawFrame(graphics, 4, 110, 5, Graphics.TOP | Graphics.LEFT);
						if(hudType == 7)
							headSheet.drawFrame(graphics, 5, 110, 5, Graphics.TOP | Graphics.LEFT);
						break;
				}

		    	// The world scrolls only while the player stands at or right of centerX-30 and
		    	// moves right: 4 px per frame walking, 10 running. scrollLeft counts down the
		    	// distance left in this leg from screenWidth. At 0 the scroll stops, waveCleared
		    	// goes false and the stage script starts spawning.
		    	if(!scrollEnded){
						if(player.active && player.x >= centerX-30 && walking && !walkingLeft){
							scrollX += 4;
							groundOffset += 4;
							scrollLeft -= 4;
							// Example: walking from scrollX 84 adds 4 to reach 88; on an 176 px
							// screen centerX is 88, so scrollX wraps to 0.
							if(scrollX >= centerX)
								scrollX = 0;
							if(groundOffset >= screenWidth)
								groundOffset = 0;
							for(int i = 0;i<enemyCount;i++){
								current = enemies[i];
							    // Only knocked-down enemies move with the world. Standing enemies
							    // keep their screen x, and their AI steers them toward the player.
							    if(current.active && current.knockedDown)
								  current.x -= 4;
							}
							// Pickups move only before stage 12, because stage 12 sets the pickup
							// slots to null.
							if(stage < 12)
							for(int row=0; row < pickupCount; row++){
							    current = pickups[row];
								if(pickups[row].active)
								    current.x -= 4;
							}
						}
						else if(player.active && player.x >= centerX-30 && dashing && !walkingLeft){
							scrollX += 10;
							groundOffset += 10;
							scrollLeft -= 10;
							if(scrollX >= centerX)
							  scrollX = 0;
							if(groundOffset >= screenWidth)
							  groundOffset = 0;
							for(int i = 0;i<enemyCount;i++){
							    current = enemies[i];
							    if(current.active && current.knockedDown)
								  current.x -= 10;
							}
							if(stage < 12)
								for(int i=0; i < pickupCount; i++){
									current = pickups[i];
									if(pickups[i].active)
										current.x -= 10;
								}
						}
						// A leg ends when its distance runs out. Example: a 176 px leg takes 44
						// walking frames or 18 running frames, and then the spawn script can
						// start.
						if(scrollLeft <= 0){
						   waveCleared = false;
						   scrollEnded = true;
		                }
	                }

				// 敌人 AI 与出场
				if (!soulAttack) {
					// Active slots run AI by kind. Free slots run the spawn script, once for each
					// free slot every frame. A spawn moves spawnIndex on, so the next free slot in
					// the same frame checks the next step of the script.
					for (int i = 0; i < enemyCount; i++) {
						current = enemies[i];
						if (current.active) {
							// Each AI tries steps in a fixed order and takes only the first that
							// applies each frame: turn to face, close the x gap, align y, then
							// attack or count cooldown down.
							if (current.kind == 0 || current.kind == 8) {
								// 拳击兵
								if (!current.knockedDown) {
									// AI runs only while the enemy is standing (not knockedDown).
									// Boxers step 4 px toward the player, then settle into a band
									// 2-5 px below the player's y, then attack each time cooldown
									// 10 has counted below 0.
									if (!playerFacingRight && current.x - player.x > 25 || playerFacingRight && current.x - player.x > 20)
										current.facingRight = false;
									else if (!playerFacingRight && player.x + 20 - current.x > 20 || playerFacingRight && player.x - current.x > 20)
										current.facingRight = true;
									// Example: the enemy is at x 120 and the player at 60, facing
									// right. The gap of 60 is over 20, so the enemy faces left,
									// and since 60 > 40 it steps to x 116.
									if (!current.stunned && !current.facingRight && current.x - player.x > 40)
										current.x -= 4;
									else if (!current.stunned && current.facingRight && player.x - current.x > 40)
										current.x += 4;
									else if (!current.stunned && !playerFacingRight && current.x - player.x > 25)
										current.x -= 4;
									else if (!current.stunned && playerFacingRight && player.x - current.x > 20)
										current.x += 4;
									else if (!current.stunned && current.y - player.y > 5)
										current.y -= 2;
									else if (!current.stunned && current.y - player.y < 2)
										current.y += 2;
									else if (current.attacking) {
										if (!current.facingRight)
											current.pose = 6;
										else
											current.pose = 7;
									} else if (current.cooldown < 0 && !current.stunned
											&& (current.facingRight == playerFacingRight && playerFacingRight && current.x - player.x < 25
											|| current.facingRight == playerFacingRight && !playerFacingRight && current.x - player.x < 25
											|| current.facingRight != playerFacingRight && !playerFacingRight && player.x - current.x < 25
											|| current.facingRight != playerFacingRight && playerFacingRight && current.x - player.x < 25)) {
										// The cooldown must fall below 0, so a boxer waits 11
										// frames after an attack. attacking stays set until the
										// enemy attack test near the end of the frame clears it.
										current.attacking = true;
										current.cooldown = 10;
										if (!current.facingRight)
											current.pose = 6;
										else
											current.pose = 7;
									} else if (!current.stunned) {
										current.cooldown--;
										if (!current.facingRight)
											current.pose = 0;
										else
											current.pose = 1;
									}
								}
							} else if (current.kind == 3 || current.kind == 11) {
								// 从左侧出场的拳击兵
								if (!current.knockedDown) {
									// Poses 8 and 9 are the hurt poses that a combo hit gives
									// boxers, so a boxer showing them holds still. This type
									// attacks at cooldown 0 or less with no reach check; the hit
									// test still needs the boxer within 25 px.
									if (playerFacingRight && current.x - player.x > 5 || !playerFacingRight && current.x - player.x > 15)
										current.facingRight = false;
									else
										current.facingRight = true;
									if (!current.stunned && !current.facingRight && current.pose != 8 && current.pose != 9 && current.x - player.x > 25)
										current.x -= 4;
									else if (!current.stunned && current.facingRight && current.pose != 8 && current.pose != 9 && player.x - current.x > 15)
										current.x += 4;
									else if (!current.stunned && current.y - player.y > 5 && current.pose != 8 && current.pose != 9)
										current.y -= 2;
									else if (!current.stunned && current.y - player.y < 2 && current.pose != 8 && current.pose != 9)
										current.y += 2;
									else if (current.attacking) {
										if (!current.facingRight)
											current.pose = 6;
										else
											current.pose = 7;
									} else if (current.cooldown <= 0 && !current.stunned) {
										current.attacking = true;
										current.cooldown = 10;
										if (!current.facingRight)
											current.pose = 6;
										else
											current.pose = 7;
									} else if (!current.stunned) {
										current.cooldown--;
										if (!current.facingRight)
											current.pose = 0;
										else
											current.pose = 1;
									}
								}
							} else if (current.kind == 1 || current.kind == 4 || current.kind == 9 || current.kind == 12) {
								// 枪兵：保持距离并射击
								if (!current.knockedDown) {
									// Gunners do not close on the player. They walk left only
									// while x is over 90 and right only while x is under 20, so
									// they hold position near the sides and match the player's
									// row.
									if (playerFacingRight && current.x - player.x > 0 || !playerFacingRight && current.x - player.x > 20)
										current.facingRight = false;
									else
										current.facingRight = true;
									// Poses 10 and 11 are the hurt poses of gun and sword kinds;
									// movement pauses while they show.
									if (!current.stunned && !current.facingRight && current.x > 90 && current.pose != 10 && current.pose != 11)
										current.x -= 3;
									else if (!current.stunned && current.facingRight && current.x < 20 && current.pose != 10 && current.pose != 11)
										current.x += 3;
									else if (!current.stunned && current.y - player.y > 5 && current.pose != 10 && current.pose != 11)
										current.y -= 2;
									else if (!current.stunned && current.y - player.y < 2 && current.pose != 10 && current.pose != 11)
										current.y += 2;
									else if (current.attacking) {
										// A shot fires on the same frame that attacking is set and
										// clears attacking at once, so gunners deal damage only
										// through bullets.
										if (!current.facingRight)
											current.pose = 8;
										else
											current.pose = 9;
										// A shot takes the first free bullet slot. With both
										// bulletCount slots in flight, the attack passes without a
										// shot.
										for (int b = 0; b < bulletCount; b++) {
											other = bullets[b];
											if (!other.active) {
												if (!current.facingRight) {
													other.spawnAt(current.x, current.y + 10);
													other.kind = 100;
												} else {
													other.spawnAt(current.x + 20, current.y + 10);
													other.kind = 101;
												}
												break;
											}
										}
										current.attacking = false;
									} else if (current.cooldown < 0 && !current.stunned) {
										// The cooldown is 20 and counts only while the player is
										// active, so a gunner fires at most every 21 active
										// frames.
										current.attacking = true;
										current.cooldown = 20;
										if (!current.facingRight)
											current.pose = 6;
										else
											current.pose = 7;
									} else if (!current.stunned) {
										// The cooldown does not count while the player is down, so
										// gunners hold fire during a knockdown.
										if (player.active)
											current.cooldown--;
										if (!current.facingRight)
											current.pose = 0;
										else
											current.pose = 1;
									}
								}
							} else if (current.kind == 2 || current.kind == 10) {
								// 剑兵
								if (!current.knockedDown) {
									// Swordsmen close the x gap first and then match the row;
									// kinds 5 and 13 match the row first and then close in.
									if (playerFacingRight && current.x - player.x > -10 || !playerFacingRight && current.x - player.x > 15)
										current.facingRight = false;
									else
										current.facingRight = true;
									if (!current.stunned && !current.facingRight && current.x - player.x > 25 && current.pose != 10 && current.pose != 11)
										current.x -= 4;
									else if (!current.stunned && current.facingRight && player.x - current.x > 15 && current.pose != 10 && current.pose != 11)
										current.x += 4;
									else if (!current.stunned && current.y - player.y > 5 && current.pose != 10 && current.pose != 11)
										current.y -= 2;
									else if (!current.stunned && current.y - player.y < 2 && current.pose != 10 && current.pose != 11)
										current.y += 2;
									else if (current.attacking) {
										if (!current.facingRight)
											current.pose = 8;
										else
											current.pose = 9;
									} else if (current.cooldown < 0 && !current.stunned) {
										current.attacking = true;
										current.cooldown = 10;
										if (!current.facingRight)
											current.pose = 8;
										else
											current.pose = 9;
									} else if (!current.stunned) {
										current.cooldown--;
										if (!current.facingRight)
											current.pose = 0;
										else
											current.pose = 1;
									}
								}
							} else if (current.kind == 5 || current.kind == 13) {
								// 剑兵：先对齐纵向位置
								if (!current.knockedDown) {
									if (playerFacingRight && current.x - player.x > -10 || !playerFacingRight && current.x - player.x > 15)
										current.facingRight = false;
									else
										current.facingRight = true;
									if (!current.stunned && current.y - player.y > 5 && current.pose != 10 && current.pose != 11)
										current.y -= 2;
									else if (!current.stunned && current.y - player.y < 2 && current.pose != 10 && current.pose != 11)
										current.y += 2;
									else if (!current.stunned && !current.facingRight && current.x - player.x > 25 && current.pose != 10 && current.pose != 11)
										current.x -= 4;
									else if (!current.stunned && current.facingRight && player.x - current.x > 15 && current.pose != 10 && current.pose != 11)
										current.x += 4;
									else if (current.attacking) {
										if (!current.facingRight)
											current.pose = 8;
										else
											current.pose = 9;
									} else if (current.cooldown < 0 && !current.stunned) {
										current.attacking = true;
										current.cooldown = 10;
										if (!current.facingRight)
											current.pose = 8;
										else
											current.pose = 9;
									} else if (!current.stunned) {
										current.cooldown--;
										if (!current.facingRight)
											current.pose = 0;
										else
											current.pose = 1;
									}
								}
							} else if (current.kind == 6) {
								// 小头目：冲刺攻击
								if (!current.knockedDown) {
									// dashPhase is the dash phase counter for kind 6. At 0 it walks and
									// attacks like a boxer while dashDelay counts down. At dashDelay 0
									// it arms a dash that starts when the player is 30-50 px away
									// (facing left) or 50-70 px away (facing right). Phases 1-6
									// move 15 px per frame, then everything resets with dashDelay
									// 10.
									if (current.dashPhase == 0) {
										if (playerFacingRight && current.x - player.x > -10 || !playerFacingRight && current.x - player.x > 30)
											current.facingRight = false;
										else
											current.facingRight = true;
									}
									if (current.dashArmed && !current.facingRight && current.x - player.x > 30
											&& current.x - player.x < 50 && current.dashPhase == 0)
										current.dashPhase = 1;
									else if (current.dashArmed && current.facingRight && player.x - current.x > 50
											&& player.x - current.x < 70 && current.dashPhase == 0)
										current.dashPhase = 1;
									else if (current.dashDelay > 0)
										current.dashDelay--;
									else if (current.dashDelay == 0 && current.dashPhase == 0)
										current.dashArmed = true;
									if (current.dashPhase == 0) {
										if (!current.stunned && !current.facingRight && current.x - player.x >= 50)
											current.x -= 4;
										else if (!current.stunned && current.facingRight && player.x - current.x >= 30)
											current.x += 4;
										else if (!current.stunned && current.y - player.y > 5)
											current.y -= 2;
										else if (!current.stunned && current.y - player.y < 2)
											current.y += 2;
										else if (current.attacking) {
											if (!current.facingRight)
												current.pose = 12;
											else
												current.pose = 13;
										} else if (current.cooldown < 0 && !current.stunned) {
											current.attacking = true;
											current.cooldown = 10;
											if (!current.facingRight)
												current.pose = 12;
											else
												current.pose = 13;
										} else if (!current.stunned) {
											current.cooldown--;
											if (!current.facingRight)
												current.pose = 0;
											else
												current.pose = 1;
										}
									} else if (current.dashPhase != 0) {
										// Each dash frame moves 15 px, so phases 1 to 6 cover up
										// to 90 px. Once the phase passes 6, the dash is disarmed
										// and 10 frames of normal walking and attacks follow.
										if (!current.facingRight && current.x > 0)
											current.x -= 15;
										else if (current.x < screenWidth)
											current.x += 15;
										if (current.dashPhase == 1 || current.dashPhase == 2) {
											if (!current.facingRight)
												current.pose = 6;
											else
												current.pose = 7;
										} else if (current.dashPhase == 3 || current.dashPhase == 4) {
											if (!current.facingRight)
												current.pose = 8;
											else
												current.pose = 9;
										} else if (current.dashPhase == 5 || current.dashPhase == 6) {
											if (!current.facingRight)
												current.pose = 10;
											else
												current.pose = 11;
										}
										current.dashPhase++;
										if (current.dashPhase > 6) {
											current.dashPhase = 0;
											current.dashArmed = false;
											current.dashDelay = 10;
										}
									}
								}
							} else if (current.kind == 7) {
								// 头目：随机决定攻击方式
								int item = Math.abs(random.nextInt() % 8);
								// A hit on the boss sets stunned, which cancels a grab in progress
								// and puts both units back on the rows saved when it began.
								if (current.stunned && grabActive) {
									grabActive = false;
									grabStep = 0;
									player.y = savedPlayerY;
									current.y = savedEnemyY;
								}
								if (!current.knockedDown && !current.blocking) {
									if (current.dashPhase == 0) {
										if (playerFacingRight && current.x - player.x > -10 || !playerFacingRight && current.x - player.x > 30)
											current.facingRight = false;
										else
											current.facingRight = true;
									}
									// Grab toward the left: the player must be 50 to 70 px to the
									// boss's left, and no more than 15 px below or 5 px above it.
									// It also ends the player's run so the grab script controls
									// both units.
									if (item == 3 && !defending && !current.facingRight && !hitPause && !current.dashArmed
											&& !player.knockedDown && !current.stunned && player.active && !grabActive
											&& current.x - player.x > 50 && current.x - player.x < 70
											&& (player.y > current.y && player.y - current.y < 15
											|| current.y > player.y && current.y - player.y < 5)) {
										grabActive = true;
										grabKind = 0;
										dashing = false;
										dashAttackTicks = 0;
										dashTimer = 0;
										lastKeyAction = 0;
										savedPlayerY = player.y;
										savedEnemyY = current.y;
									} else if (item == 5 && !defending && current.facingRight && !hitPause && !current.dashArmed
											&& !player.knockedDown && !current.stunned && player.active && !grabActive
											&& player.x - current.x > 40 && player.x - current.x < 100
											&& (player.y > current.y && player.y - current.y < 15
											|| current.y > player.y && current.y - player.y < 5)) {
										grabActive = true;
										grabKind = 1;
										dashing = false;
										dashAttackTicks = 0;
										dashTimer = 0;
										lastKeyAction = 0;
										savedPlayerY = player.y;
										savedEnemyY = current.y;
									} else if (current.dashArmed && !current.facingRight && current.x - player.x > 30
											&& current.x - player.x < 50 && current.dashPhase == 0) {
										current.dashPhase = 1;
									} else if (current.dashArmed && current.facingRight && player.x - current.x > 50
											&& player.x - current.x < 70 && current.dashPhase == 0) {
										current.dashPhase = 1;
									} else if (!grabActive && !current.facingRight && current.x - player.x > 0
											&& current.x - player.x <= 30 && current.dodgeState == -1) {
										// The player came within 30 px (boss facing left) or 50 px
										// (facing right), so the boss starts a 30-frame dodge.
										// dodgeState 0 makes it pick a side on the next step.
										current.dashDelay = 30;
										current.dodgeState = 0;
									} else if (!grabActive && current.facingRight && player.x - current.x > 0
											&& player.x - current.x <= 50 && current.dodgeState == -1) {
										current.dashDelay = 30;
										current.dodgeState = 0;
									}
									// 闪避
									if (!grabActive && current.dashDelay > 0) {
										current.dashDelay--;
										// dodgeState is the dodge state: -1 idle, 0 about to pick a
										// side, 1 retreat left, 2 retreat right. A dodge lasts up
										// to dashDelay frames (30) at 10 px per frame. It ends early
										// at the screen side, where visible is cleared so no
										// shadow trail is drawn.
										if (current.dodgeState == 0)
											current.dodgeState = Math.abs(random.nextInt()) % 2 + 1;
										if (current.dodgeState == 1) {
											if (current.x > -10) {
												current.x -= 10;
												current.facingRight = false;
												current.visible = true;
											} else {
												current.dodgeState = -1;
												current.dashDelay = 0;
												current.visible = false;
											}
										} else if (current.dodgeState == 2) {
											if (current.x < screenWidth - 50) {
												current.x += 10;
												current.facingRight = true;
												current.visible = true;
											} else {
												current.dodgeState = -1;
												current.dashDelay = 0;
												current.visible = false;
											}
										}
									} else if (!grabActive && current.dashDelay == 0 && current.dashPhase == 0) {
										// Once the dodge time has run out, the boss arms its sword
										// dash (dashArmed), which starts on the next in-range
										// frame.
										current.dashArmed = true;
									}
									// Outside a dash or grab, the boss walks 6 px and climbs 3 px
									// per frame toward the player, and shows its shadow trail
									// while moving sideways.
									if (current.dashPhase == 0 && !grabActive) {
										if (!current.facingRight && current.x - player.x >= 50) {
											current.x -= 6;
											current.visible = true;
										} else if (current.facingRight && player.x - current.x >= 30) {
											current.x += 6;
											current.visible = true;
										} else if (current.y - player.y >= 5)
											current.y -= 3;
										else if (current.y - player.y < 0)
											current.y += 3;
									} else if (current.dashPhase != 0) {
										// The sword dash moves 10 px per frame only in phases 1
										// and 2. Phases 3 to 8 hold still in the sword pose while
										// drawEnemies draws the sword ray, and then a dodge
										// follows.
										if (current.dashPhase < 3 && !current.facingRight && current.x > 0)
											current.x -= 10;
										else if (current.dashPhase < 3 && current.x < screenWidth)
											current.x += 10;
										if (current.dashPhase == 1 || current.dashPhase == 2) {
											if (!current.facingRight)
												current.pose = 0;
											else
												current.pose = 1;
										} else if (current.dashPhase >= 3 && current.dashPhase <= 8) {
											if (!current.facingRight)
												current.pose = 8;
											else
												current.pose = 9;
										}
										current.dashPhase++;
										if (current.dashPhase > 8) {
											current.dashPhase = 0;
											current.dashArmed = false;
											current.dashDelay = 30;
											current.dodgeState = 0;
											if (!current.facingRight)
												current.pose = 0;
											else
												current.pose = 1;
										}
									}
									// 抓取主角的连续技
									if (grabActive) {
										// The grab is a 28-step script on grabStep (0-27). Steps
										// 1-2 close the gap by halves, step 4 lifts the player,
										// blood shows for 7-12, throws run for 13-17, and the rest
										// is recovery. Damage is applied only when the script
										// completes; a hit on the boss cancels it first.
										if (grabKind == 0) {
											current.visible = false;
											if (grabStep == 0)
												current.pose = 4;
											// Example: the boss is at x 120 and the player at 60,
											// so the gap beyond 15 px is 45. Step 1 moves 22 px to
											// x 98, and step 2 moves 98-60-15 = 23 px to x 75, 15
											// px right of the player.
											if (grabStep == 1 || grabStep == 2) {
												current.pose = 6;
												if (grabStep == 1)
													current.x -= (current.x - player.x - 15) / 2;
												if (grabStep == 2)
													current.x -= current.x - player.x - 15;
											}
											if (grabStep == 3)
												current.pose = 10;
											if (grabStep > 3 && grabStep <= 6) {
												current.pose = 12;
												player.pose = 36;
												if (grabStep == 4)
													player.y -= 15;
											}
											// The blood overlay is drawn here in the AI, before
											// drawEnemies draws the body, so it lies under the
											// boss sprite drawn later.
											if (grabStep > 6 && grabStep <= 12) {
												current.pose = 14;
												graphics.setClip(current.x, current.y - 22, bloodImage.getWidth(), bloodImage.getHeight());
												graphics.drawImage(bloodImage, current.x, current.y - 22, Graphics.TOP | Graphics.LEFT);
												graphics.setClip(0, 0, screenWidth, screenHeight);
											}
											if (grabStep == 13) {
												current.pose = 16;
												player.y += 5;
												player.x += 20;
											}
											if (grabStep > 13 && grabStep <= 17) {
												current.pose = 18;
												if (grabStep == 14)
													player.y += 10;
												if (grabStep == 15) {
													player.y -= 10;
													player.x += 25;
													player.pose = 30;
												}
												if (grabStep == 16) {
													player.y += 10;
													player.pose = 32;
												}
												if (grabStep == 17) {
													player.pose = 34;
													graphics.setClip(player.x, player.y, 38, 24);
													dustSheet.drawFrameDirect(graphics, 1, player.x + 20, player.y + 25, Graphics.TOP | Graphics.LEFT, 0);
													graphics.setClip(0, 0, screenWidth, screenHeight);
												}
											}
											if (grabStep > 17 && grabStep < 27) {
												current.pose = 1;
												current.facingRight = true;
											}
											// The 60 damage lands only at step 27. Since pickups
											// cap health at 100, a completed grab takes more than
											// half of a full bar.
											if (grabStep >= 27) {
												grabStep = 0;
												grabActive = false;
												player.health -= 60;
												if (player.active && player.health <= 0) {
													player.kill();
													drawPlayerKnockdown(graphics);
												}
											} else
												grabStep++;
											// Dust is drawn after grabStep has moved on, so it
											// shows for steps 1 to 4 as counted after the
											// increment.
											if (grabStep == 1 || grabStep == 3) {
												graphics.setClip(current.x, current.y, 38, 24);
												dustSheet.drawFrameDirect(graphics, 1, current.x + 10, current.y + 20, Graphics.TOP | Graphics.LEFT, 0);
												graphics.setClip(0, 0, screenWidth, screenHeight);
											}
											if (grabStep == 2 || grabStep == 4) {
												graphics.setClip(current.x, current.y, 38, 24);
												dustSheet.drawFrameDirect(graphics, 0, current.x + 10, current.y + 20, Graphics.TOP | Graphics.LEFT, 0);
												graphics.setClip(0, 0, screenWidth, screenHeight);
											}
											if (grabStep == 14 || grabStep == 16)
												graphics.drawImage(lightImage, current.x + 25, current.y + 35, Graphics.TOP | Graphics.LEFT);
										} else {
											current.visible = false;
											if (grabStep == 0)
												current.pose = 5;
											// Mirror of the left grab: step 2 places the boss 10
											// px left of the player, and the throws push the
											// player left.
											if (grabStep == 1 || grabStep == 2) {
												current.pose = 7;
												if (grabStep == 1)
													current.x += (player.x - current.x - 10) / 2;
												if (grabStep == 2)
													current.x += player.x - current.x - 10;
											}
											if (grabStep == 3)
												current.pose = 11;
											if (grabStep > 3 && grabStep <= 6) {
												current.pose = 13;
												player.pose = 37;
												if (grabStep == 4)
													player.y -= 15;
											}
											if (grabStep > 6 && grabStep <= 12) {
												current.pose = 15;
												graphics.setClip(current.x + 10, current.y - 22, bloodImage.getWidth(), bloodImage.getHeight());
												drawImageDirect(graphics, bloodImage, current.x + 10, current.y - 22, Graphics.TOP | Graphics.LEFT);
												graphics.setClip(0, 0, screenWidth, screenHeight);
											}
											if (grabStep == 13) {
												current.pose = 17;
												player.y += 5;
												player.x -= 20;
											}
											if (grabStep > 13 && grabStep <= 17) {
												current.pose = 19;
												if (grabStep == 14)
													player.y += 10;
												if (grabStep == 15) {
													player.y -= 10;
													player.x -= 25;
													player.pose = 31;
												}
												if (grabStep == 16) {
													player.y += 10;
													player.pose = 33;
												}
												if (grabStep == 17) {
													player.pose = 35;
													graphics.setClip(player.x, player.y, 38, 24);
													dustSheet.drawFrame(graphics, 1, player.x - 10, player.y + 25, Graphics.TOP | Graphics.LEFT);
													graphics.setClip(0, 0, screenWidth, screenHeight);
												}
											}
											if (grabStep > 17 && grabStep < 27) {
												current.pose = 0;
												current.facingRight = true;
											}
											if (grabStep >= 27) {
												grabStep = 0;
												grabActive = false;
												player.health -= 60;
												if (player.active && player.health <= 0) {
													player.kill();
													drawPlayerKnockdown(graphics);
												}
											} else
												grabStep++;
											if (grabStep == 1 || grabStep == 2 || grabStep == 3 || grabStep == 4) {
												graphics.setClip(current.x, current.y, 38, 24);
												dustSheet.drawFrame(graphics, 0, current.x + 10, current.y + 20, Graphics.TOP | Graphics.LEFT);
												graphics.setClip(0, 0, screenWidth, screenHeight);
											}
											if (grabStep == 14 || grabStep == 16)
												graphics.drawImage(lightImage, current.x - 25, current.y + 35, Graphics.TOP | Graphics.LEFT);
										}
									}
								} else if (current.blocking) {
									// blocking is set when the player's swing connects. While it
									// lasts, the boss has about a 1-in-10 chance per frame to
									// guard for hitCooldown 20. blockTicks counts the frames until it
									// passes 20, which ends the block.
									if (Math.abs(random.nextInt() % 10) == 7 && !current.guarding && !current.knockedDown && current.active) {
										current.hitCooldown = 20;
										current.guarding = true;
										if (!current.facingRight)
											current.pose = 2;
										else
											current.pose = 3;
									}
									current.blockTicks++;
								}
								if (current.blockTicks > 20) {
									current.blocking = false;
									current.blockTicks = 0;
								}
							}
							// Enemies that leave the bounds (x below -35 or above screenWidth+20,
							// y off screen) free their slot. No kill is counted for them.
							current.age++;
							if (current.y < 0 || current.y > screenHeight || current.x < -35 || current.x > screenWidth + 20)
								current.reset();
						} else {
							// 按关卡脚本决定出场的敌人类型
							int kind = -1;
							if (stage == 0) {
								// Example for stage 0: ten frames after the scroll stops, a kind-0
								// boxer spawns. The first kill allows kind 8, and about 20 counted
								// frames later kind 11 follows.
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 0;
								if (killCount >= 1 && spawnIndex == 1)
									kind = 8;
								// The timer counts only between the first and third kill, so the
								// kind-11 spawn waits on both the kills and the timer.
								if (killCount >= 1 && killCount < 3)
									waveTimer++;
								if (killCount >= 1 && waveTimer >= 20 && spawnIndex == 2) {
									kind = 11;
									waveTimer = 0;
								}
								if (killCount >= 3 && spawnIndex == 3)
									kind = 0;
								if (killCount >= 4 && spawnIndex == 4)
									kind = 8;
								if (killCount >= 4)
									waveTimer++;
								if (killCount >= 4 && waveTimer >= 20 && spawnIndex == 5)
									kind = 11;
							} else if (stage == 1) {
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 3;
								if (spawnIndex == 1)
									waveTimer++;
								if (spawnIndex == 1 && waveTimer >= 60) {
									kind = 0;
									waveTimer = 0;
								}
								if (killCount >= 2 && spawnIndex == 2)
									kind = 10;
								if (killCount >= 3 && spawnIndex == 3)
									kind = 3;
								if (killCount >= 3 && killCount < 4)
									waveTimer++;
								if (killCount >= 3 && waveTimer >= 20 && spawnIndex == 4) {
									kind = 0;
									waveTimer = 0;
								}
								if (killCount == 5 && spawnIndex == 5)
									kind = 0;
								if (spawnIndex == 6)
									waveTimer++;
								if (spawnIndex == 6 && waveTimer >= 60) {
									kind = 3;
									waveTimer = 0;
								}
								if (killCount >= 7 && spawnIndex == 7)
									kind = 10;
								if (killCount >= 8 && spawnIndex == 8)
									kind = 0;
								if (killCount >= 8)
									waveTimer++;
								if (killCount >= 8 && waveTimer >= 20 && spawnIndex == 9) {
									kind = 3;
									waveTimer = 0;
								}
							} else if (stage == 2) {
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 10;
								if (spawnIndex == 1)
									waveTimer++;
								if (spawnIndex == 1 && waveTimer >= 60) {
									kind = 13;
									waveTimer = 0;
								}
								if (killCount >= 2 && spawnIndex == 2)
									kind = 3;
								if (spawnIndex == 3 || spawnIndex == 4)
									waveTimer++;
								if (spawnIndex == 3 && waveTimer >= 60)
									kind = 11;
								if (spawnIndex == 4 && waveTimer >= 120)
									kind = 10;
								if (killCount >= 5 && spawnIndex == 5) {
									kind = 2;
									waveTimer = 0;
								}
								if (killCount == 6 && spawnIndex == 6)
									kind = 10;
								if (spawnIndex == 7)
									waveTimer++;
								if (spawnIndex == 7 && waveTimer >= 60) {
									kind = 5;
									waveTimer = 0;
								}
								if (killCount >= 8 && spawnIndex == 8)
									kind = 3;
								if (spawnIndex == 9 || spawnIndex == 10)
									waveTimer++;
								if (spawnIndex == 9 && waveTimer >= 60)
									kind = 0;
								if (spawnIndex == 10 && waveTimer >= 120)
									kind = 2;
								if (killCount >= 1 && spawnIndex == 11) {
									kind = 3;
									waveTimer = 0;
								}
							} else if (stage == 3) {
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 13;
								if (killCount >= 1 && spawnIndex == 1)
									kind = 0;
								if (spawnIndex == 2 || spawnIndex == 3 || spawnIndex == 5)
									waveTimer++;
								if (waveTimer >= 40 && spawnIndex == 2)
									kind = 8;
								if (waveTimer >= 80 && spawnIndex == 3)
									kind = 5;
								if (killCount >= 4 && spawnIndex == 4)
									kind = 3;
								if (waveTimer >= 120 && spawnIndex == 5) {
									kind = 0;
									waveTimer = 0;
								}
								if (killCount == 6 && spawnIndex == 6)
									kind = 13;
								if (killCount >= 7 && spawnIndex == 7)
									kind = 0;
								if (spawnIndex == 8 || spawnIndex == 9 || spawnIndex == 11)
									waveTimer++;
								if (waveTimer >= 40 && spawnIndex == 8)
									kind = 8;
								if (waveTimer >= 80 && spawnIndex == 9)
									kind = 5;
								if (killCount >= 10 && spawnIndex == 10)
									kind = 3;
								if (waveTimer >= 120 && spawnIndex == 11) {
									kind = 0;
									waveTimer = 0;
								}
							} else if (stage == 4) {
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 3;
								if (killCount >= 1 && spawnIndex == 1)
									kind = 3;
								if (killCount >= 1)
									waveTimer++;
								if (killCount >= 1 && waveTimer >= 20 && spawnIndex == 2) {
									kind = 3;
									waveTimer = 0;
								}
								if (killCount == 3 && spawnIndex == 3)
									kind = 11;
								if (killCount >= 4 && spawnIndex == 4)
									kind = 3;
								if (killCount >= 4)
									waveTimer++;
								if (killCount >= 4 && waveTimer >= 20 && spawnIndex == 5) {
									kind = 13;
									waveTimer = 0;
								}
							} else if (stage == 5) {
								// On entering stage 5 the common enemy sheets are released to make
								// room for the minor boss sheet, since only kind 6 appears in this
								// stage.
								if (idleTicks == 10 && spawnIndex == 0) {
									boxingSheet = null;
									gunSheet = null;
									swordSheet = null;
									try {
										tempImage = null;
										tempImage = Image.createImage("/res/e-sboss.png");
										bossSheet = SpriteSheet.create(tempImage, 0, 0, 44, 260, 44, 26);
										tempImage = null;
										System.gc();
									} catch (Exception e) {
										e.printStackTrace();
									}
									kind = 6;
								}
							} else if (stage == 6) {
								if (idleTicks == 10 && spawnIndex == 0) {
									bossSheet = null;
									swordSheet = null;
									try {
										tempImage = null;
										tempImage = Image.createImage("/res/e-boxing.png");
										boxingSheet = SpriteSheet.create(tempImage, 0, 0, 36, 168, 36, 24);
										tempImage = null;
										tempImage = Image.createImage("/res/e-gun.png");
										gunSheet = SpriteSheet.create(tempImage, 0, 0, 28, 200, 28, 25);
										tempImage = null;
										System.gc();
									} catch (Exception e) {
										e.printStackTrace();
									}
									kind = 3;
								}
								if (spawnIndex == 1)
									waveTimer++;
								if (spawnIndex == 1 && waveTimer >= 60) {
									kind = 0;
									waveTimer = 0;
								}
								if (killCount >= 2 && spawnIndex == 2)
									kind = 4;
								if (killCount == 3 && spawnIndex == 3)
									kind = 0;
								if (spawnIndex == 4)
									waveTimer++;
								if (spawnIndex == 4 && waveTimer >= 60) {
									kind = 3;
									waveTimer = 0;
								}
								if (killCount >= 5 && spawnIndex == 5)
									kind = 12;
							} else if (stage == 7) {
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 1;
								if (killCount >= 1 && spawnIndex == 1)
									kind = 3;
								if (spawnIndex == 2 || spawnIndex == 3)
									waveTimer++;
								if (waveTimer >= 40 && spawnIndex == 2)
									kind = 12;
								if (waveTimer >= 80 && spawnIndex == 3)
									kind = 8;
								if (killCount >= 4 && spawnIndex == 4)
									kind = 4;
								if (killCount == 5 && spawnIndex == 5)
									kind = 11;
								if (killCount >= 6 && spawnIndex == 6)
									kind = 0;
								if (spawnIndex == 7 || spawnIndex == 8)
									waveTimer++;
								if (waveTimer >= 40 && spawnIndex == 7)
									kind = 3;
								if (waveTimer >= 80 && spawnIndex == 8)
									kind = 9;
								if (killCount >= 9 && spawnIndex == 9)
									kind = 4;
							} else if (stage == 8) {
								if (idleTicks == 10 && spawnIndex == 0) {
									gunSheet = null;
									try {
										tempImage = null;
										tempImage = Image.createImage("/res/e-boxing.png");
										boxingSheet = SpriteSheet.create(tempImage, 0, 0, 36, 168, 36, 24);
										tempImage = null;
										tempImage = Image.createImage("/res/e-sword.png");
										swordSheet = SpriteSheet.create(tempImage, 0, 0, 38, 225, 38, 25);
										tempImage = null;
										System.gc();
									} catch (Exception e) {
										e.printStackTrace();
									}
									kind = 11;
								}
								if (spawnIndex == 1)
									waveTimer++;
								if (spawnIndex == 1 && waveTimer >= 60) {
									kind = 8;
									waveTimer = 0;
								}
								if (killCount >= 2 && spawnIndex == 2)
									kind = 5;
								if (spawnIndex == 3)
									waveTimer++;
								if (spawnIndex == 3 && waveTimer >= 60)
									kind = 2;
								if (killCount >= 4 && spawnIndex == 4) {
									kind = 3;
									waveTimer = 0;
								}
								if (killCount == 5 && spawnIndex == 5)
									kind = 13;
								if (spawnIndex == 6)
									waveTimer++;
								if (spawnIndex == 6 && waveTimer >= 60) {
									kind = 8;
									waveTimer = 0;
								}
								if (killCount >= 7 && spawnIndex == 7)
									kind = 2;
								if (spawnIndex == 8)
									waveTimer++;
								if (spawnIndex == 8 && waveTimer >= 60)
									kind = 5;
								if (killCount >= 1 && spawnIndex == 9) {
									kind = 13;
									waveTimer = 0;
								}
							} else if (stage == 9) {
								if (idleTicks == 10 && spawnIndex == 0)
									kind = 5;
								if (killCount >= 1 && spawnIndex == 1)
									kind = 3;
								if (spawnIndex == 2 || spawnIndex == 3 || spawnIndex == 6)
									waveTimer++;
								if (waveTimer >= 40 && spawnIndex == 2)
									kind = 11;
								if (waveTimer >= 80 && spawnIndex == 3) {
									kind = 10;
									waveTimer = 0;
								}
								if (killCount >= 4 && spawnIndex == 4)
									kind = 13;
								if (killCount >= 5 && spawnIndex == 5)
									kind = 0;
								if (waveTimer >= 40 && spawnIndex == 6) {
									kind = 8;
									waveTimer = 0;
								}
								if (killCount == 7 && spawnIndex == 7)
									kind = 13;
								if (killCount >= 8 && spawnIndex == 8)
									kind = 3;
								if (spawnIndex == 9 || spawnIndex == 10 || spawnIndex == 13)
									waveTimer++;
								if (waveTimer >= 40 && spawnIndex == 9)
									kind = 11;
								if (waveTimer >= 80 && spawnIndex == 10) {
									kind = 8;
									waveTimer = 0;
								}
								if (killCount >= 11 && spawnIndex == 11)
									kind = 0;
								if (killCount >= 12 && spawnIndex == 12)
									kind = 11;
								if (waveTimer >= 40 && spawnIndex == 13) {
									kind = 3;
									waveTimer = 0;
								}
							} else if (stage == 10) {
								if (idleTicks == 10 && spawnIndex == 0) {
									swordSheet = null;
									try {
										tempImage = null;
										tempImage = Image.createImage("/res/e-boxing.png");
										boxingSheet = SpriteSheet.create(tempImage, 0, 0, 36, 168, 36, 24);
										tempImage = null;
										tempImage = Image.createImage("/res/e-gun.png");
										gunSheet = SpriteSheet.create(tempImage, 0, 0, 28, 200, 28, 25);
										tempImage = null;
										System.gc();
									} catch (Exception e) {
										e.printStackTrace();
									}
									kind = 8;
								}
								if (killCount >= 1 && spawnIndex == 1)
									kind = 3;
								if (killCount >= 1)
									waveTimer++;
								if (killCount >= 1 && waveTimer >= 20 && spawnIndex == 2) {
									kind = 0;
									waveTimer = 0;
								}
								if (killCount >= 3 && spawnIndex == 3)
									kind = 1;
								if (killCount >= 4 && spawnIndex == 4)
									kind = 12;
								if (killCount == 5 && spawnIndex == 5)
									kind = 3;
								if (killCount >= 6 && spawnIndex == 6)
									kind = 0;
								if (killCount >= 6)
									waveTimer++;
								if (killCount >= 6 && waveTimer >= 20 && spawnIndex == 7) {
									kind = 11;
									waveTimer = 0;
								}
								if (killCount >= 8 && spawnIndex == 8)
									kind = 1;
								if (killCount >= 9 && spawnIndex == 9)
									kind = 9;
							} else if (stage == 11) {
								if (idleTicks == 10 && spawnIndex == 0) {
									kind = 0;
									gunSheet = null;
									try {
										tempImage = null;
										tempImage = Image.createImage("/res/e-boxing.png");
										boxingSheet = SpriteSheet.create(tempImage, 0, 0, 36, 168, 36, 24);
										tempImage = null;
										tempImage = Image.createImage("/res/e-sword.png");
										swordSheet = SpriteSheet.create(tempImage, 0, 0, 38, 225, 38, 25);
										tempImage = null;
										System.gc();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (spawnIndex == 1)
									waveTimer++;
								if (spawnIndex == 1 && waveTimer >= 60) {
									kind = 3;
									waveTimer = 0;
								}
								if (killCount >= 2 && spawnIndex == 2)
									kind = 2;
								if (killCount == 3 && spawnIndex == 3)
									kind = 0;
								if (spawnIndex == 4)
									waveTimer++;
								if (spawnIndex == 4 && waveTimer >= 60) {
									kind = 3;
									waveTimer = 0;
								}
								if (killCount >= 5 && spawnIndex == 5)
									kind = 8;
							} else if (stage == 12 && idleTicks == 10 && spawnIndex == 0) {
								// 头目关：释放其他资源后载入头目图像
								for (int e = 0; e < pickupCount; e++) {
									// The boss stage releases every pickup slot and the sheets for
									// common enemies, bullets, souls and items. All pickup code is
									// guarded by stage < 12 so it never touches these null slots.
									pickups[e] = null;
								}
								boxingSheet = null;
								gunSheet = null;
								swordSheet = null;
								bulletImage = null;
								soulSheet = null;
								itemSheet = null;
								tempImage = null;
								System.gc();
								try {
									tempImage = Image.createImage("/res/e-boss.png");
									bossBodySheet = SpriteSheet.create(tempImage, 0, 0, 30, 420, 30, 30);
									tempImage = null;
									System.gc();
									System.out.println("boss1:" + Runtime.getRuntime().freeMemory());
									tempImage = Image.createImage("/res/bossshadow.png");
									bossShadowSheet = SpriteSheet.create(tempImage, 0, 0, 26, 60, 26, 30);
									tempImage = null;
									System.gc();
									System.out.println("boss2:" + Runtime.getRuntime().freeMemory());
									bloodImage = Image.createImage("/res/blood.png");
									bossSwordRayImage = Image.createImage("/res/bossswordray.png");
									System.gc();
									System.out.println("boss all loaded:" + Runtime.getRuntime().freeMemory());
								} catch (Exception e) {
									e.printStackTrace();
								}
								kind = 7;
							}
							// Kind codes: 0-2 enter from the right and 3-5 from the left at
							// backRowY; 8-10 enter from the right and 11-13 from the left at
							// frontRowY. Within each group the order is boxer, gun, sword, which
							// matches the sheets chosen in drawEnemies. 6 is the minor boss and 7
							// the boss. The kind is kept in the unit's kind.
							if (kind == 0) {
								// The HUD bars treat the health here as full: 50 for boxers, 35
								// for gunners, 80 for swordsmen, 500 for the minor boss and 400
								// for the boss. dropType picks the soul (10, 20, 30, 80) or item
								// (33, 34, 35) dropped when the enemy dies.
								current.spawn(screenWidth - 10, backRowY, 50, enemyDamage, 2 * enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								// spawnIndex has already gone up here, so this matches the enemy
								// spawned at script index 8 of stage 1.
								if (stage == 1 && spawnIndex == 9)
									current.dropType = 35;
								else
									current.dropType = 10;
							} else if (kind == 1) {
								current.spawn(screenWidth - 10, backRowY, 35, enemyDamage * 2, enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								if (stage == 10 && spawnIndex == 9)
									current.dropType = 33;
								else
									current.dropType = 30;
							} else if (kind == 2) {
								current.spawn(screenWidth - 10, backRowY, 80, 15, 3 * enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 20;
							} else if (kind == 3) {
								current.spawn(-10, backRowY, 50, enemyDamage, 2 * enemyScore, true, spawnIndex);
								current.pose = 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								if (stage == 4 && spawnIndex == 5)
									current.dropType = 35;
								else
									current.dropType = 10;
							} else if (kind == 4) {
								current.spawn(-10, backRowY, 35, enemyDamage * 2, enemyScore, true, spawnIndex);
								current.pose = 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 30;
							} else if (kind == 5) {
								current.spawn(-10, backRowY, 80, 15, 3 * enemyScore, true, spawnIndex);
								current.pose = 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 20;
							} else if (kind == 6) {
								// The minor boss always takes slot 0, whichever free slot ran the
								// script. current is rebound so the kind below is stored on slot 0
								// too.
								current = enemies[0];
								current.spawn(screenWidth - 10, bossRowY - 8, 500, 3 * enemyDamage, 12 * enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 80;
							} else if (kind == 7) {
								current.spawn(screenWidth - 10, bossRowY - 8, 400, 30, 30 * enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
							}
							if (kind == 8) {
								current.spawn(screenWidth - 10, frontRowY, 50, enemyDamage, 2 * enemyScore, false, spawnIndex);
								// The drop test uses spawnIndex before it goes up, so this matches
								// script index 1 of stage 0.
								boolean healthDrop = stage == 0 && spawnIndex == 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								if (healthDrop)
									current.dropType = 33;
								else
									current.dropType = 10;
							} else if (kind == 9) {
								current.spawn(screenWidth - 10, frontRowY, 35, enemyDamage * 2, enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 30;
							} else if (kind == 10) {
								current.spawn(screenWidth - 10, frontRowY, 80, 15, 3 * enemyScore, false, spawnIndex);
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 20;
							} else if (kind == 11) {
								current.spawn(-10, frontRowY, 50, enemyDamage, 2 * enemyScore, true, spawnIndex);
								current.pose = 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								current.dropType = 10;
							} else if (kind == 12) {
								current.spawn(-10, frontRowY, 35, enemyDamage * 2, enemyScore, true, spawnIndex);
								current.pose = 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								if (stage == 6 && spawnIndex == 6)
									current.dropType = 35;
								else
									current.dropType = 30;
							} else if (kind == 13) {
								current.spawn(-10, frontRowY, 80, 15, 3 * enemyScore, true, spawnIndex);
								current.pose = 1;
								spawnIndex++;
								hudType = kind;
								enemyLifeHud = current.health;
								if (stage == 3 && spawnIndex == 1)
									current.dropType = 33;
								else if (stage == 8 && spawnIndex == 10)
									current.dropType = 34;
								else
									current.dropType = 20;
							}
							// The kind is stored even when it is -1, so a free slot keeps -1 until
							// something spawns in it.
							current.kind = kind;
						}
					}
					// 敌方子弹移动
					for (int i = 0; i < bulletCount; i++) {
						current = bullets[i];
						if (current.active) {
							// Bullet direction comes from kind: 100 flies left and 101 right,
							// 10 px per frame. Bullets that leave the screen are freed.
							if (current.kind == 100)
								current.x -= 10;
							if (current.kind == 101)
								current.x += 10;
							if (current.x < -30 || current.x > screenWidth - 10)
								current.reset();
						}
					}
				}

				// 主角普通攻击命中判定
				if (comboActive) {
					// A swing lands when the enemy stands, has no hit cooldown, faces the player
					// and is in reach: up to 15 px ahead facing right or 10 px facing left, within
					// 5 px of the player's row (14 px for the boss).
					for (int i = 0; i < enemyCount; i++) {
						other = enemies[i];
						if (other.active && !other.knockedDown && other.hitCooldown == 0
								&& player.x < screenWidth - 30 && player.x > -30 && other.active
								&& (other.x + 20 >= player.x && other.x - player.x <= 15 && playerFacingRight && !other.facingRight
								|| player.x + 30 >= other.x && player.x - other.x <= 10 && !playerFacingRight && other.facingRight)
								&& (Math.abs(other.y - player.y) <= 5 && other.kind != 7
								|| Math.abs(other.y - player.y) <= 14 && other.kind == 7)) {
							// Any landed swing puts the boss into its block state and hides its
							// shadow trail.
							if (other.kind == 7) {
								other.blocking = true;
								other.visible = false;
							}
							// A standing combo deals damage only on comboStep 2: player.damage
							// times comboLevel (1, 2 or 3), and only level 3 knocks down. A dash
							// attack deals damage+5 on every frame in reach and always knocks down
							// while health remains.
							if (dashAttackTicks <= 0 && (!dashing || !comboActive)) {
								if (player.comboLevel == 1 && comboStep == 2) {
									other.health -= player.damage;
								} else if (player.comboLevel == 2 && comboStep == 2) {
									other.health -= player.damage * 2;
								} else if (player.comboLevel == 3 && comboStep == 2) {
									other.health -= player.damage * 3;
									// A knockdown is set only while health is 0 or more. The kill
									// test below sets it for a dead enemy as well.
									if (other.health >= 0)
										other.knockedDown = true;
								}
							} else {
								other.health -= player.damage + 5;
								if (other.health >= 0) {
									other.knockedDown = true;
									other.blocking = false;
									other.blockTicks = 0;
								}
							}
							enemyLifeHud = other.health;
							hudType = other.kind;
							if (other.kind == 0 || other.kind == 3 || other.kind == 8 || other.kind == 11) {
								if (!other.facingRight)
									other.pose = 8;
								else
									other.pose = 9;
							} else if (other.kind == 1 || other.kind == 2 || other.kind == 4
									|| other.kind == 5 || other.kind == 9 || other.kind == 10
									|| other.kind == 12 || other.kind == 13) {
								if (!other.facingRight)
									other.pose = 10;
								else
									other.pose = 11;
							} else if (other.kind == 6) {
								if (!other.facingRight)
									other.pose = 14;
								else
									other.pose = 15;
							} else if (other.kind == 7) {
								if (!other.facingRight)
									other.pose = 20;
								else
									other.pose = 21;
								// A swing's hit cancels a grab at once, so both units go back
								// to the rows saved when it began.
								if (grabActive) {
									player.y = savedPlayerY;
									other.y = savedEnemyY;
								}
								grabActive = false;
								grabStep = 0;
								other.dashArmed = false;
								other.dashPhase = 0;
								other.dashDelay = 30;
							}
							// A dead enemy is knocked down at once, and knocked-down enemies fail
							// the hit test, so each kill is counted once.
							if (other.health <= 0) {
								other.knockedDown = true;
								score += other.scoreValue;
								killCount++;
								hudType = -1;
								enemyLifeHud = 0;
							} else if (comboWindow && lastHitId == other.id && !comboCounted && dashAttackTicks == 0) {
								player.comboLevel++;
								comboCounted = true;
								if (player.comboLevel > 3)
									player.comboLevel = 0;
							} else if (!comboCounted || !comboWindow) {
								player.comboLevel = 1;
							}
							// The id and the stun are set on every hit, even a hit that did no
							// damage.
							lastHitId = other.id;
							other.stunned = true;
						}
					}
				}
				// 必杀技命中判定
				if (specialActive) {
					for (int i = 0; i < enemyCount; i++) {
						other = enemies[i];
						// The rage special hits every standing enemy within 35 px of the ray unit
						// rageRay. It deals 80 per frame of contact, with a vertical tolerance
						// of 12 px (20 for kind 7).
						if (other.active && !other.knockedDown && other.active
								&& (other.x >= rageRay.x && other.x - rageRay.x < 35 && playerFacingRight
								|| rageRay.x + 20 > other.x && rageRay.x + 20 - other.x < 35 && !playerFacingRight)
								&& (Math.abs(other.y - player.y) <= 12 && other.kind != 7
								|| Math.abs(other.y - player.y) <= 20 && other.kind == 7)) {
							// The ray deals 80 on each frame of contact. This is more than the
							// health of any common enemy, so one pass kills them.
							other.health -= 80;
							if (other.health >= 0)
								other.knockedDown = true;
							enemyLifeHud = other.health;
							hudType = other.kind;
							if (other.kind == 0 || other.kind == 3 || other.kind == 8 || other.kind == 11) {
								if (!other.facingRight)
									other.pose = 8;
								else
									other.pose = 9;
							} else if (other.kind == 1 || other.kind == 2 || other.kind == 4
									|| other.kind == 5 || other.kind == 9 || other.kind == 10
									|| other.kind == 12 || other.kind == 13) {
								if (!other.facingRight)
									other.pose = 10;
								else
									other.pose = 11;
							} else if (other.kind == 6) {
								if (!other.facingRight)
									other.pose = 14;
								else
									other.pose = 15;
							} else if (other.kind == 7) {
								if (!other.facingRight)
									other.pose = 20;
								else
									other.pose = 21;
							}
							if (other.health <= 0) {
								other.knockedDown = true;
								score += other.scoreValue;
								killCount++;
								hudType = -1;
								enemyLifeHud = 0;
							}
							lastHitId = other.id;
							other.stunned = true;
						}
					}
				}
				// 子弹命中主角
				for (int i = 0; i < bulletCount; i++) {
					current = bullets[i];
					// A bullet flying left hits the player when it is less than 18 px ahead (55 px
					// when facing left) and within 8 px vertically after a 12 px lift. Bullets
					// start at the gunner's y+10, and a gunner settles 2 to 5 px below the player,
					// so a shot fired from its row lands.
					if (!hitPause && current.kind == 100 && player.active && current.active
							&& (playerFacingRight && current.x - player.x < 18 || !playerFacingRight && current.x - player.x < 55)
							&& Math.abs(current.y - 12 - player.y) < 8) {
						player.health -= current.damage;
						rageGauge += current.damage;
						current.kill();
						// Every bullet hit knocks the player down. If health remains, revive makes
						// the player stand up without losing a life.
						player.kill();
						if (player.health > 0) {
							revive = true;
							hitPause = true;
							hitPauseTicks = 3;
						}
						drawPlayerKnockdown(graphics);
						if (player.active && player.health <= 0)
							player.kill();
					} else if (!hitPause && current.kind == 101 && player.active && current.active
							&& (playerFacingRight && player.x - current.x < 10 || !playerFacingRight && player.x - 10 - current.x < -20)
							&& Math.abs(current.y - 12 - player.y) < 8) {
						player.health -= current.damage;
						rageGauge += current.damage;
						current.kill();
						player.kill();
						if (player.health > 0) {
							revive = true;
							hitPause = true;
							hitPauseTicks = 3;
						}
						drawPlayerKnockdown(graphics);
						if (player.active && player.health <= 0)
							player.kill();
					}
				}
				// When the kill count is reached the stage moves on and scrolling is allowed
				// again. A kill of the boss in stage 12 moves to stage 13, which the ending uses.
				if (killCount >= waveKills[stage]) {
					waveCleared = true;
					stage++;
					killCount = 0;
					spawnIndex = 0;
					waveTimer = 0;
				}
				// 敌人攻击命中主角
				if (!soulAttack) {
					// Enemy attacks run after the player's hits, so an enemy stunned or knocked
					// down this frame still has attacking set from its AI pass.
					for (int i = 0; i < enemyCount; i++) {
						current = enemies[i];
						if (current.active && player.active && player.health > 0) {
							// Melee reach is 25 px in x with no row check. Any kind but 6 passes
							// this second clause, and gunners are taken out inside.
							if (current.active && current.attacking && !defending && (current.kind == 0 || current.kind == 8) && !hitPause && Math.abs(current.x - player.x) < 25
									|| current.active && current.attacking && !defending && current.kind != 6 && !hitPause && Math.abs(current.x - player.x) < 25) {
								// Each landed hit clears attacking, so one swing deals damage only
								// once. The damage taken is added to the rage gauge.
								if (current.kind != 1 && current.kind != 4 && current.kind != 9 && current.kind != 12) {
									player.health -= current.damage;
									rageGauge += current.damage;
									current.attacking = false;
									if (playerFacingRight)
										player.pose = 30;
									else
										player.pose = 31;
									if (player.active && player.health <= 0) {
										player.kill();
										drawPlayerKnockdown(graphics);
									}
								}
							} else if (current.active && current.attacking && !defending && current.kind == 6 && !hitPause && Math.abs(current.x - player.x) < 35) {
								player.health -= current.damage;
								rageGauge += current.damage;
								current.attacking = false;
								if (playerFacingRight)
									player.pose = 30;
								else
									player.pose = 31;
								if (player.active && player.health <= 0) {
									player.kill();
									drawPlayerKnockdown(graphics);
								}
							} else if (current.active && current.attacking && defending && current.kind != 6 && Math.abs(current.x - player.x) < 25) {
								// A held guard blocks the hit, starts the block flash through
								// hitPause and adds 10 to rage.
								hitPause = true;
								current.attacking = false;
								rageGauge += 10;
							} else if (current.active && current.attacking && defending && current.kind == 6 && Math.abs(current.x - player.x) < 35) {
								hitPause = true;
								current.attacking = false;
								rageGauge += 10;
							}
							// Dash damage from kinds 6 and 7 lands once per dash because
							// dashArmed is cleared on contact.
							if (current.active && current.dashArmed && !defending && current.dashPhase > 0 && !hitPause && Math.abs(current.x - player.x) < 35
									&& (Math.abs(current.y - player.y) < 7 && current.kind == 6
									|| (player.y > current.y && player.y - current.y < 20 || current.y > player.y && current.y - player.y < 5) && current.kind == 7)) {
								player.health -= current.damage;
								current.dashArmed = false;
								rageGauge += current.damage;
								if (current.kind == 7) {
									current.stunned = false;
									current.stunTicks = 0;
									player.attacking = false;
									player.cooldown = 0;
									comboCounted = false;
									player.kill();
									if (player.health > 0)
										revive = true;
									drawPlayerKnockdown(graphics);
								}
								if (playerFacingRight)
									player.pose = 30;
								else
									player.pose = 31;
								if (player.active && player.health <= 0) {
									player.kill();
									drawPlayerKnockdown(graphics);
								}
							} else if (current.active && current.dashArmed && defending && Math.abs(current.x - player.x) < 35 && current.dashPhase > 0
									&& (current.kind == 6 && Math.abs(current.y - player.y) < 7
									|| current.kind == 7 && (player.y > current.y && player.y - current.y < 20 || current.y > player.y && current.y - player.y < 5))) {
								hitPause = true;
								current.dashArmed = false;
								rageGauge += 10;
							}
						}
					}
				}
				// After a wave is cleared waveCleared is true again, and the next leg scrolls a
				// fresh screen width.
				if (waveCleared && scrollLeft <= 0) {
					scrollLeft = screenWidth;
					scrollEnded = false;
				}
				// 按纵向位置决定主角与敌人的绘制顺序
				if (enemyCount > 0) {
					// Only slot 0 is compared with the player for draw order. When its y is at
					// least 10 px lower, it is drawn after the player, so it appears in front.
					current = enemies[0];
					if (current.active) {
						if (current.y - 10 >= player.y) {
							drawPlayer(graphics);
							drawEnemies(graphics);
						} else {
							drawEnemies(graphics);
							drawPlayer(graphics);
						}
					} else {
						drawEnemies(graphics);
						drawPlayer(graphics);
					}
				}
				// 掉落的魂和道具
				if (stage < 12) {
					// Pickups are drawn first and collected in a second pass, so a pickup taken
					// this frame was still drawn.
					for (int i = 0; i < pickupCount; i++) {
						current = pickups[i];
						if (current.active) {
							if (current.kind == 10 || current.kind == 30 || current.kind == 20 || current.kind == 80) {
								graphics.setClip(current.x, current.y, 10, 18);
								if (soulFrame == 0 || soulFrame == 1)
									soulSheet.drawFrame(graphics, 0, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								else if (soulFrame == 2 || soulFrame == 3)
									soulSheet.drawFrame(graphics, 1, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								else if (soulFrame == 4 || soulFrame == 5)
									soulSheet.drawFrame(graphics, 2, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								else if (soulFrame == 6 || soulFrame == 7)
									soulSheet.drawFrame(graphics, 3, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								// Up 1 px on step 0 and down 1 px on step 4, so a soul bobs
								// without drifting.
								if (soulFrame == 0)
									current.y--;
								else if (soulFrame == 4)
									current.y++;
								graphics.setClip(0, 0, screenWidth, screenHeight);
							} else if (current.kind == 33) {
								graphics.setClip(current.x, current.y, 16, 15);
								itemSheet.drawFrame(graphics, 0, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(0, 0, screenWidth, screenHeight);
							} else if (current.kind == 34) {
								graphics.setClip(current.x, current.y, 16, 15);
								itemSheet.drawFrame(graphics, 1, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(0, 0, screenWidth, screenHeight);
							} else if (current.kind == 35) {
								graphics.setClip(current.x, current.y, 16, 15);
								itemSheet.drawFrame(graphics, 2, current.x, current.y, Graphics.TOP | Graphics.LEFT);
								graphics.setClip(0, 0, screenWidth, screenHeight);
							}
						} else if (current.dying) {
							current.reset();
						}
					}
					// Pickup reach is up to 28 px ahead when facing right, or 0 to 20 px to the
					// player's right when facing left, within 12 px of the pickup's y minus 6.
					for (int i = 0; i < pickupCount; i++) {
						current = pickups[i];
						// Pickup range depends on facing: up to 28 px ahead when playerFacingRight,
						// otherwise within the 20 px to the player's right. Vertical tolerance is
						// 12 px around the pickup's y minus 6.
						if (current.active && (playerFacingRight && current.x > player.x && current.x - player.x < 28
								|| !playerFacingRight && player.x + 20 > current.x && current.x - player.x > 0)
								&& Math.abs(current.y - 6 - player.y) < 12) {
							// The soul's kind code is also its gauge value. Example: ten boxer
							// souls of 10 and five sword souls of 20 fill the 200-point gauge.
							if (current.kind == 10 || current.kind == 30 || current.kind == 20 || current.kind == 80)
								soulGauge += current.kind;
							if (current.kind == 33) {
								// Each health item heals by a fixed amount capped at 100 and adds
								// score: 33 heals 30 for 200 points, 34 heals 50 for 400, 35 heals
								// 70 for 100.
								player.health += 30;
								if (player.health > 100)
									player.health = 100;
								score += 200;
							}
							if (current.kind == 34) {
								player.health += 50;
								if (player.health > 100)
									player.health = 100;
								score += 400;
							}
							if (current.kind == 35) {
								player.health += 70;
								if (player.health > 100)
									player.health = 100;
								score += 100;
							}
							current.reset();
						}
					}
				}
				// Bullets are drawn after the actors, so they show over them. Slots that are no
				// longer active but still dying are reset here.
				for (int i = 0; i < bulletCount; i++) {
					current = bullets[i];
					if (current.active) {
						if (current.kind == 100 || current.kind == 101)
							graphics.drawImage(bulletImage, current.x, current.y, Graphics.TOP | Graphics.LEFT);
					} else if (current.dying) {
						current.reset();
					}
				}
				// 魂攻击
				if (soulAttack && !player.knockedDown) {
					// The soul image is loaded on first use and freed when the attack ends.
					if (soulImage == null) {
						try {
							soulImage = Image.createImage("/res/soul-1.png");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					soulTicks++;
					for (int i = 0; i < soulActors.length; i++) {
						// New positions are drawn for every slot, but only inactive slots use
						// them: x 0 to 69, y -120 to -1.
						int spawnX = Math.abs(random.nextInt()) % 70;
						int spawnY = Math.abs(random.nextInt()) % 120 - 120;
						current = soulActors[i];
						if (!current.active)
							current.spawnAt(spawnX, spawnY);
					}
					for (int i = 0; i < soulActors.length; i++) {
						current = soulActors[i];
						if (soulTicks > 1) {
							// Each figure falls 15 px per frame, drifting 5 px right once it is
							// below -30. At y 65 it is freed, and the spawn pass above sends it
							// back to the top.
							if (current.y < 65) {
								if (current.y > -30)
									current.x += 5;
								current.y += 15;
							} else {
								current.reset();
							}
						}
						if (current.active) {
							graphics.setClip(current.x, current.y, 54, 75);
							graphics.drawImage(soulImage, current.x, current.y, Graphics.TOP | Graphics.LEFT);
							graphics.setClip(0, 0, screenWidth, screenHeight);
						}
					}
					// After 50 frames every active enemy loses 50 health and is knocked down; the
					// kills are counted here. The soul gauge is then emptied.
					if (soulTicks > 50) {
						for (int i = 0; i < enemyCount; i++) {
							current = enemies[i];
							if (current.active) {
								current.health -= 50;
								current.knockedDown = true;
								if (current.health <= 0) {
									current.knockedDown = true;
									score += current.scoreValue;
									killCount++;
									hudType = -1;
									enemyLifeHud = 0;
								}
							}
						}
						soulAttack = false;
						soulImage = null;
						soulTicks = 0;
						soulGauge = 0;
						for (int i = 0; i < 4; i++) {
							soulActors[i].kill();
						}
						System.gc();
					}
				}
				// These counters advance only during play, so animPhase and soulFrame pause in the
				// transition states.
				animPhase = (animPhase + 1) % 2;
				cycle3 = (cycle3 + 1) % 3;
				cycle4 = (cycle4 + 1) % 4;
				soulFrame = (soulFrame + 1) % 8;
				// The gauges are capped once per frame here, so a single frame can read past the
				// cap before this runs.
				if (soulGauge > 200)
					soulGauge = 200;
				if (rageGauge > 100)
					rageGauge = 100;
				// 状态栏
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(grassImage, -groundOffset, screenHeight - grassImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(grassImage, screenWidth - groundOffset, screenHeight - grassImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(stateImage, 0, screenHeight - 5, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(stateImage, screenWidth - stateImage.getWidth(), screenHeight - 5, Graphics.TOP | Graphics.LEFT);
				// The score is drawn right to left from x 60 in 7 px steps. Example: 1230 draws 0,
				// 3, 2, 1, 0, 0 at x 60, 53, 46, 39, 32, 25, and digits above six are not shown.
				scoreLeft = score;
				for (int i = 0; i < 6; i++) {
					numberSheet.drawFrame(graphics, scoreLeft % 10, 60 - digitX, 6, Graphics.TOP | Graphics.LEFT);
					scoreLeft /= 10;
					digitX += 7;
				}
				digitX = 0;
				graphics.setClip(25, 14, 40, 5);
				graphics.setColor(255, 255, 0);
				// 4 px for each full 10 health, 40 px at 100. Example: 57 health gives 20 px.
				// Health from 1 to 9 would give 0 px, so a 3 px stub is drawn instead.
				graphics.fillRect(25, 14, 4 * (player.health / 10), 5);
				if (player.health / 10 == 0 && player.health > 0)
					graphics.fillRect(25, 14, 3, 5);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (enemyLifeHud != 0) {
					graphics.setColor(255, 255, 0);
					if (hudType == 0 || hudType == 3 || hudType == 8 || hudType == 11) {
						// Each bar is a fixed fill seen through a clip whose left edge moves right
						// as health falls, so the bar shrinks from the left. Example: a boxer at
						// 30 of 50 moves 10 px, leaving 15 of 25 px.
						graphics.setClip(80 + (50 - enemyLifeHud) / 10 * 5, 14, 25, 5);
						graphics.fillRect(80, 14, 25, 5);
					}
					if (hudType == 2 || hudType == 5 || hudType == 10 || hudType == 13) {
						graphics.setClip(75 + (80 - enemyLifeHud) / 8 * 3, 14, 30, 5);
						graphics.fillRect(75, 14, 30, 5);
					}
					if (hudType == 1 || hudType == 4 || hudType == 9 || hudType == 12) {
						graphics.setClip(85 + (35 - enemyLifeHud) / 3 * 2, 14, 20, 5);
						graphics.fillRect(85, 14, 20, 5);
					}
					if (hudType == 6) {
						graphics.setClip(68 + (500 - enemyLifeHud) / 50 * 4, 14, 40, 5);
						graphics.fillRect(68, 14, 40, 5);
					}
					if (hudType == 7) {
						graphics.setClip(68 + (400 - enemyLifeHud) / 10, 14, 40, 5);
						graphics.fillRect(68, 14, 40, 5);
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (soulGauge >= 200) {
					soulBlink = !soulBlink;
					// The large font is used only while the gauge is full.
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
				} else {
					soulBlink = false;
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				}
				if (!soulBlink) {
					graphics.setColor(0, 0, 255);
					graphics.setClip(screenWidth - stateImage.getWidth() + 1, screenHeight - 5, 30, 2);
					// The soul bar is 3 px wide for each 20 points, so a full 200 gives 30 px.
					graphics.fillRect(screenWidth - stateImage.getWidth() + 1, screenHeight - 5, soulGauge / 10 / 2 * 3, 2);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(255, 255, 255);
					graphics.drawString("魂", screenWidth, screenHeight - 6, Graphics.BOTTOM | Graphics.RIGHT);
				}
				if (rageGauge >= 100) {
					rageBlink = !rageBlink;
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
				} else {
					rageBlink = false;
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				}
				if (!rageBlink) {
					graphics.setColor(255, 0, 0);
					// The rage bar grows left from x 31, 3 px for each 10 points. Example: 50 rage
					// clips from x 16 and shows the 15 px between 16 and 31.
					graphics.setClip(31 - rageGauge / 10 * 3, screenHeight - 5, 30, 2);
					graphics.fillRect(1, screenHeight - 5, 30, 2);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(255, 255, 255);
					graphics.drawString("怒", 0, screenHeight - 6, Graphics.BOTTOM | Graphics.LEFT);
				}
				// idleTicks counts only during a fight, because the spawn scripts need it to pass
				// exactly 10 once per fight.
				if (!waveCleared)
					idleTicks++;
				else
					idleTicks = 0;
			}
			// While revive is set the grace count is held, so the player's grace period runs only
			// after standing up.
			if (hitPause && !revive)
				hitPauseTicks++;
			if (hitPauseTicks >= 20) {
				hitPause = false;
				hitPauseTicks = 0;
			}
			System.gc();
			if (player.active) {
				if (!specialActive) {
					// An attack lasts comboStep frames by level: level 1 ends after step 4, level
					// 2 after step 3, level 3 after step 6, and level 3 then drops back to level
					// 1. Until it ends, comboCounted stays set.
					if (player.comboLevel == 1) {
						if (comboStep > 4) {
							comboActive = false;
							comboStep = 0;
							comboCounted = false;
						} else if (comboStep != 0) {
							comboCounted = true;
						}
					} else if (player.comboLevel == 2) {
						if (comboStep > 3) {
							comboActive = false;
							comboStep = 0;
							comboCounted = false;
						} else if (comboStep != 0) {
							comboCounted = true;
						}
					} else if (player.comboLevel == 3) {
						if (comboStep > 6) {
							comboActive = false;
							comboStep = 0;
							player.comboLevel = 1;
							comboCounted = false;
						} else if (comboStep != 0) {
							comboCounted = true;
						}
					}
				}
				if (specialActive) {
					// The ray spawns at the player on step 4 of the special's animation. Setting
					// hitPause flashes the player and keeps hits off during the throw.
					if (comboStep == 4) {
						if (playerFacingRight)
							rageRay.spawnFacing(player.x, player.y, true);
						else
							rageRay.spawnFacing(player.x, player.y, false);
						hitPause = true;
					}
					if (comboStep != 0)
						comboCounted = true;
					// The ray flies 15 px per frame. The special ends only when the ray leaves the
					// screen, and drawPlayerKnockdown also cancels it.
					if (rageRay.active) {
						if (rageRay.facingRight)
							rageRay.x += 15;
						else
							rageRay.x -= 15;
						if (rageRay.x < -35 || rageRay.x > screenWidth) {
							rageRay.kill();
							specialActive = false;
							comboStep = 0;
							comboCounted = false;
						}
					}
				}
			}
			// 主角受伤/死亡动画
			if (deathTick < 20 && player.dying) {
				// drawPlayerKnockdown moves deathTick on by one each call, so calls from the hit
				// code in the same frame add to this 20-frame count.
				drawPlayerKnockdown(graphics);
				dashing = false;
			} else if (deathTick >= 20 && !revive) {
				// A life is lost only when the knockdown ends without revive. The last life sends
				// the game to state 2 and shows the name form when the score beats the lowest
				// entry.
				lives--;
				if (lives > 0) {
					restartRound();
				} else {
					drawEndScreen(graphics);
					gameState = 2;
					if (score > scores.getLowestScore()) midlet.display.setCurrent(nameForm);
				}
				deathTick = 0;
			} else if (deathTick >= 20 && revive) {
				// A revived player becomes active again after the 20 frames, and hitPause then
				// starts counting down the grace period.
				revive = false;
				deathTick = 0;
				player.active = true;
				player.dying = false;
			}
			// A running attack always lasts 7 frames once it starts, even if the run stops
			// meanwhile.
			if (dashing && comboActive || dashAttackTicks > 0)
				dashAttackTicks++;
			if (dashAttackTicks >= 7) {
				dashAttackTicks = 0;
				comboActive = false;
				player.comboLevel = 1;
			}
			// 连按左右方向键进入跑动
			if (lastKeyAction == 4 || lastKeyAction == 6)
				dashTimer++;
			// Example: releasing right stores lastKeyAction 6, which starts dashTimer. Pressing
			// right again before the timer reaches 5 matches playerAction and starts a run; after
			// 5 frames lastKeyAction becomes -1 and the tap is forgotten.
			if (dashTimer >= 5) {
				if (!dashing)
					lastKeyAction = -1;
				dashTimer = 0;
			}
			// The run starts on the frame the second press is seen, and any running attack still
			// counting is cleared.
			if (dashTimer < 10 && playerAction == lastKeyAction && (lastKeyAction == 4 || lastKeyAction == 6)) {
				dashing = true;
				dashAttackTicks = 0;
			}
			// Pressing the other direction or attacking ends the run. The attack still starts a
			// running attack, because dashing and comboActive are tested when the attack is drawn.
			if (lastKeyAction == 4 && playerAction != 4 && playerAction != 0 || lastKeyAction == 6 && playerAction != 6 && playerAction != 0
					|| playerAction == 10 || lastKeyAction == 10) {
				dashTimer = 0;
				dashing = false;
			}
			if (dashing) {
				// Running moves the player 10 px per frame. Past centerX-30 the player stays in
				// place unless scrolling has ended, and the scroll code moves the world instead.
				if (playerFacingRight && player.x < screenWidth - 40) {
					if (player.x < centerX - 30 || scrollEnded)
						player.x += 10;
				} else if (!playerFacingRight && player.x > -10) {
					player.x -= 10;
				}
			}
			// Example: a held guard reaches 21 frames and drops. The count then runs on to 31 and
			// resets, and handleAction refuses a new guard while it is over 20.
			if (defendTicks > 20)
				defendTicks++;
			if (defendTicks > 30)
				defendTicks = 0;
			if (defending)
				defendTicks++;
			if (defendTicks > 20) {
				defending = false;
				playerAction = 0;
			}
			if (gameState == 2)
				drawEndScreen(graphics);
			for (int i = 0; i < enemyCount; i++) {
				current = enemies[i];
				if (current.active) {
					// stunned is the hit-stun flag set on every hit and stops movement and attacks
					// in the AI. It clears when stunTicks reaches 0 and then rearms to 5.
					if (current.stunned)
						current.stunTicks--;
					if (current.stunTicks == 0) {
						current.stunned = false;
						current.stunTicks = 5;
					}
				}
			}
			// 开场时主角走入画面
			if (gameState == 1 && entryTicks < 15) {
				// The walk-in moves the player 3 px per frame for 15 frames, and no input is taken
				// until it ends.
				player.x += 3;
				entryTicks++;
			}
			// An attack press sets comboWindowTicks to 1, which opens comboWindow for 9 frames.
			// The next hit must land inside that window to chain.
			if (comboWindowTicks == 1)
				comboWindow = true;
			if (comboWindow && comboWindowTicks < 10 && comboWindowTicks >= 1)
				comboWindowTicks++;
			if (comboWindowTicks >= 10) {
				comboWindowTicks = 0;
				comboWindow = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	             
	/**
	 * Puts a pickup of the given kind at (x, y) in the first inactive pickup slot. When all
	 * pickupCount slots are busy, nothing is placed.
	 */
	private void spawnPickup(int x, int y, int kind) {
		for (int i = 0; i < pickupCount; i++) {
			if (!pickups[i].active) {
				pickups[i].spawnAt(x, y);
				pickups[i].kind = kind;
				break;
			}
		}
	}

	// 主角被击飞的动画
	private void drawPlayerKnockdown(Graphics graphics) {
		// Any knockdown cancels the soul attack and the special first.
		soulAttack = false;
		soulTicks = 0;
		specialActive = false;
		specialTicks = 0;
		// Facing right, the player is thrown left: up 4 px for ticks 0 to 3, back 10 px for ticks
		// 0 to 2, then down 6 px and back 6 px for ticks 3 to 6, with a bounce at ticks 6 and 7.
		// Pose 38 on tick 10 shows getting up after a revive.
		if (playerFacingRight) {
			if (deathTick == 0)
				player.pose = 32;
			if (deathTick == 7)
				player.pose = 34;
			if (deathTick == 10 && revive)
				player.pose = 38;
			if (deathTick <= 3)
				player.y -= 4;
			if (deathTick <= 2 && player.x - 10 > 0)
				player.x -= 10;
			if (deathTick > 2 && deathTick <= 6) {
				player.y += 6;
				if (player.x - 10 > 0)
					player.x -= 6;
			}
			if (deathTick == 6)
				player.y -= 8;
			else if (deathTick == 7)
				player.y += 3;
		} else {
			if (deathTick == 0)
				player.pose = 33;
			if (deathTick == 7)
				player.pose = 35;
			if (deathTick == 10 && revive)
				player.pose = 39;
			if (deathTick <= 3)
				player.y -= 5;
			if (deathTick <= 2 && player.x < screenWidth - 60)
				player.x += 10;
			if (deathTick > 2 && deathTick <= 6) {
				player.y += 6;
				if (player.x < screenWidth - 60)
					player.x += 6;
			}
			if (deathTick == 6)
				player.y -= 8;
			else if (deathTick == 7)
				player.y += 3;
		}
		graphics.setClip(player.x, player.y, 60, 40);
		if (playerFacingRight) {
			if (deathTick == 5)
				dustSheet.drawFrame(graphics, 1, player.x - 5, player.y + 20, Graphics.TOP | Graphics.LEFT);
			else if (deathTick == 7)
				dustSheet.drawFrame(graphics, 0, player.x - 5, player.y + 20, Graphics.TOP | Graphics.LEFT);
		} else if (!playerFacingRight) {
			if (deathTick == 5)
				dustSheet.drawFrameDirect(graphics, 1, player.x + 30, player.y + 20, Graphics.TOP | Graphics.LEFT, 0);
			else if (deathTick == 7)
				dustSheet.drawFrameDirect(graphics, 0, player.x + 30, player.y + 20, Graphics.TOP | Graphics.LEFT, 0);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setClip(player.x, player.y, 91, 52);
		// Frames 0 to 10 are drawn on every call. Later frames are drawn only when animPhase is 1,
		// so the fallen body blinks until the count ends.
		if (revive && deathTick <= 10 || !revive && deathTick <= 10) {
			if (player.pose % 2 == 0) {
				player.pose /= 2;
				playerSheet.drawFrame(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT);
				player.pose *= 2;
			} else {
				player.pose = (player.pose - 1) / 2;
				playerSheet.drawFrameDirect(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT, 0);
				player.pose = player.pose * 2 + 1;
			}
		} else if ((!revive && deathTick > 10 || revive && deathTick > 10) && animPhase == 1) {
			if (player.pose % 2 == 0) {
				player.pose /= 2;
				playerSheet.drawFrame(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT);
				player.pose *= 2;
			} else {
				player.pose = (player.pose - 1) / 2;
				playerSheet.drawFrameDirect(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT, 0);
				player.pose = player.pose * 2 + 1;
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// The count moves on once per call, whichever code path made the call.
		deathTick++;
	}

	// 主角移动、攻击动作与绘制
	private void drawPlayer(Graphics graphics) {
		// Moves the player for the held action, advances the attack animation, draws the sprite,
		// then picks the idle or walk pose for the next frame. comboStep moves on only here, so
		// this method is the clock for every attack.
		if (player.active) {
			// Only actions 2, 4, 6, 8 and 12 have their own case. Idle and attack go to default,
			// which drives the combo, special and running attack.
			switch (playerAction) {
			case 2:
				// Rows are bounded by playerStartY-5 (43) at the top and screenHeight-45 at the
				// bottom.
				if (player.y > playerStartY - 5)
					player.y -= 3;
				break;
			case 4:
				if (player.active && player.x > -20)
					player.x -= 4;
				break;
			case 6:
				if (player.active && player.x < screenWidth - 30) {
					// Walking right stops at centerX-30 while a leg is scrolling, and the scroll
					// code then moves the world. After the scroll ends the player may walk on
					// toward the right edge.
					if (player.x < centerX - 30) {
						player.x += 3;
						break;
					}
					if (scrollEnded)
						player.x += 3;
				}
				break;
			case 8:
				if (player.y < screenHeight - 45)
					player.y += 3;
				break;
			case 12:
				if (player.active) {
					if (playerFacingRight) {
						player.pose = 12;
						break;
					}
					player.pose = 13;
				}
				break;
			default:
				if (player.active && !soulAttack && !grabActive) {
					// A standing attack runs only when no run or running attack is in progress.
					// Otherwise control goes to the running attack poses below.
					if (!dashing && dashAttackTicks == 0) {
						if (comboActive) {
							// Level 1 poses by step: 0 stance, 1 wind-up, 2 and 3 strike, 4
							// follow-through. The hit test in drawGame deals damage on step 2.
							if (player.comboLevel == 1) {
								if (playerFacingRight) {
									if (comboStep == 4)
										player.pose = 18;
									else if (comboStep == 2 || comboStep == 3)
										player.pose = 16;
									else if (comboStep == 1)
										player.pose = 14;
									else if (comboStep == 0)
										player.pose = 0;
									comboStep++;
								} else if (!playerFacingRight) {
									if (comboStep == 4)
										player.pose = 19;
									else if (comboStep == 2 || comboStep == 3)
										player.pose = 17;
									else if (comboStep == 1)
										player.pose = 15;
									else if (comboStep == 0)
										player.pose = 1;
									comboStep++;
								}
							} else if (player.comboLevel == 2) {
								if (playerFacingRight) {
									if (comboStep == 2 || comboStep == 3)
										player.pose = 22;
									else if (comboStep == 0 || comboStep == 1)
										player.pose = 20;
									comboStep++;
								} else if (!playerFacingRight) {
									if (comboStep == 2 || comboStep == 3)
										player.pose = 23;
									else if (comboStep == 0 || comboStep == 1)
										player.pose = 21;
									comboStep++;
								}
							} else if (player.comboLevel == 3) {
								// Level 3 uses pose 24 or 25 for steps 2 to 6. Those poses are
								// drawn 12 px forward to fit the wider frame.
								if (playerFacingRight) {
									if (comboStep == 0 || comboStep == 1)
										player.pose = 0;
									if (comboStep > 1 && comboStep <= 6)
										player.pose = 24;
									if (comboStep == 0)
										player.pose = 0;
									comboStep++;
								} else if (!playerFacingRight) {
									if (comboStep == 0 || comboStep == 1)
										player.pose = 1;
									if (comboStep > 1 && comboStep <= 6)
										player.pose = 25;
									if (comboStep == 0)
										player.pose = 1;
									comboStep++;
								}
							}
						}
						// The special reuses the level-1 poses and holds the last one from step 4,
						// while drawGame spawns the ray.
						if (specialActive) {
							if (playerFacingRight) {
								if (comboStep >= 4)
									player.pose = 18;
								else if (comboStep == 2 || comboStep == 3)
									player.pose = 16;
								else if (comboStep == 1)
									player.pose = 14;
								else if (comboStep == 0)
									player.pose = 0;
								comboStep++;
								break;
							}
							if (!playerFacingRight) {
								if (comboStep >= 4)
									player.pose = 19;
								else if (comboStep == 2 || comboStep == 3)
									player.pose = 17;
								else if (comboStep == 1)
									player.pose = 15;
								else if (comboStep == 0)
									player.pose = 1;
								comboStep++;
							}
						}
						break;
					}
					// 跑动中攻击
					if (!dashing && dashAttackTicks >= 7 || !comboActive)
						break;
					// Running attack poses: wind-up on tick 0, lunge on ticks 1 to 5, recovery on
					// tick 6.
					if (dashAttackTicks == 0) {
						if (playerFacingRight)
							player.pose = 16;
						else
							player.pose = 17;
						break;
					}
					if (dashAttackTicks > 0 && dashAttackTicks <= 5) {
						if (playerFacingRight)
							player.pose = 26;
						else
							player.pose = 27;
						break;
					}
					if (dashAttackTicks == 6) {
						if (playerFacingRight)
							player.pose = 14;
						else
							player.pose = 15;
					}
				}
				break;
			}
			// Outside hitPause the sprite is drawn every frame. During hitPause it is drawn only
			// when animPhase is 1, which gives the flashing.
			if (!hitPause) {
				graphics.setClip(player.x, player.y, 91, 52);
				if (player.pose != 24 && player.pose != 25) {
					// Pose codes pack direction into the low bit. An even code 2n draws frame n
					// with drawFrame, and an odd code 2n+1 draws frame n with drawFrameDirect. The
					// halving is undone right after the draw, so pose keeps the packed code for
					// the logic that reads it on the next frame. For example, 17 draws frame 8 and
					// is set back to 17.
					if (player.pose % 2 == 0) {
						player.pose /= 2;
						playerSheet.drawFrame(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT);
						player.pose *= 2;
					} else {
						player.pose = (player.pose - 1) / 2;
						playerSheet.drawFrameDirect(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT, 0);
						player.pose = player.pose * 2 + 1;
					}
				} else if (player.pose == 24) {
					if (player.pose % 2 == 0) {
						player.pose /= 2;
						playerSheet.drawFrame(graphics, player.pose, player.x + 12, player.y, Graphics.TOP | Graphics.LEFT);
						player.pose *= 2;
					} else {
						player.pose = (player.pose - 1) / 2;
						playerSheet.drawFrameDirect(graphics, player.pose, player.x + 12, player.y, Graphics.TOP | Graphics.LEFT, 0);
						player.pose = player.pose * 2 + 1;
					}
				} else if (player.pose == 25) {
					if (player.pose % 2 == 0) {
						player.pose /= 2;
						playerSheet.drawFrame(graphics, player.pose, player.x - 12, player.y, Graphics.TOP | Graphics.LEFT);
						player.pose *= 2;
					} else {
						player.pose = (player.pose - 1) / 2;
						playerSheet.drawFrameDirect(graphics, player.pose, player.x - 12, player.y, Graphics.TOP | Graphics.LEFT, 0);
						player.pose = player.pose * 2 + 1;
					}
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
			} else if (animPhase == 1) {
				// 受击硬直时闪烁
				graphics.setClip(player.x, player.y, 91, 52);
				if (player.pose % 2 == 0) {
					player.pose /= 2;
					playerSheet.drawFrame(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT);
					player.pose *= 2;
				} else {
					player.pose = (player.pose - 1) / 2;
					playerSheet.drawFrameDirect(graphics, player.pose, player.x, player.y, Graphics.TOP | Graphics.LEFT, 0);
					player.pose = player.pose * 2 + 1;
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// The test reduces to running-attack ticks 1 and 2, which draw the two dust frames
			// behind the player.
			if ((dashAttackTicks > 0 && dashAttackTicks <= 7 || dashing && comboActive) && dashAttackTicks >= 1 && dashAttackTicks <= 2) {
				graphics.setClip(player.x, player.y, 60, 40);
				if (playerFacingRight) {
					if (dashAttackTicks == 1)
						dustSheet.drawFrame(graphics, 1, player.x - 5, player.y + 20, Graphics.TOP | Graphics.LEFT);
					else if (dashAttackTicks == 2)
						dustSheet.drawFrame(graphics, 0, player.x - 5, player.y + 20, Graphics.TOP | Graphics.LEFT);
				} else if (dashAttackTicks == 1) {
					dustSheet.drawFrameDirect(graphics, 1, player.x + 15, player.y + 20, Graphics.TOP | Graphics.LEFT, 0);
				} else if (dashAttackTicks == 2) {
					dustSheet.drawFrameDirect(graphics, 0, player.x + 15, player.y + 20, Graphics.TOP | Graphics.LEFT, 0);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// The ray image faces right. drawImageDirect flips it horizontally when the ray flies
			// left.
			if (rageRay.active) {
				if (rageRay.facingRight)
					graphics.drawImage(fatalRayImage, rageRay.x, rageRay.y + 10, Graphics.TOP | Graphics.LEFT);
				else
					drawImageDirect(graphics, fatalRayImage, rageRay.x, rageRay.y + 10, Graphics.TOP | Graphics.LEFT);
				flashTimer++;
				if (flashTimer > 12) {
					flashTimer = 0;
					flashing = false;
				}
			}
			// The guard flash shows only while hitPauseTicks is 2 or less. A block starts it at 0
			// and shows it for 3 frames; a knockdown starts it at 3, so no flash is shown.
			if (hitPause && hitPauseTicks <= 2) {
				graphics.setClip(player.x, player.y, defenseRayImage.getWidth(), defenseRayImage.getHeight());
				if (playerFacingRight)
					graphics.drawImage(defenseRayImage, player.x, player.y, Graphics.TOP | Graphics.LEFT);
				else
					drawImageDirect(graphics, defenseRayImage, player.x, player.y, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// 下一帧的站立/行走动作
			if (!soulAttack && !grabActive) {
				// Even poses face right and odd poses face left. Walking cycles 0, 2, 4, 6 (or 1,
				// 3, 5, 7) and advances only when animPhase is 1.
				if (!dashing) {
					if (!walking && !comboActive && entryTicks == 15) {
						if (playerFacingRight)
							player.pose = 0;
						else
							player.pose = 1;
					} else if (!walkingLeft && walking && animPhase == 1 || entryTicks < 15 && animPhase == 1) {
						if (player.pose == 4)
							player.pose = 6;
						else if (player.pose == 2)
							player.pose = 4;
						else if (player.pose == 0)
							player.pose = 2;
						else
							player.pose = 0;
					} else if (walkingLeft && walking && animPhase == 1) {
						if (player.pose == 5)
							player.pose = 7;
						else if (player.pose == 3)
							player.pose = 5;
						else if (player.pose == 1)
							player.pose = 3;
						else
							player.pose = 1;
					}
				} else if (playerFacingRight) {
					// Running alternates poses 8 and 10 facing right, or 9 and 11 facing left, on
					// every frame.
					if (player.pose == 8)
						player.pose = 10;
					else
						player.pose = 8;
				} else if (player.pose == 9) {
					player.pose = 11;
				} else {
					player.pose = 9;
				}
			}
		}
	}

	// 敌人绘制与受击动画
	private void drawEnemies(Graphics graphics) {
		// Draws each active enemy with its kind's sheet, then advances its walk cycle or
		// knockdown. A knockdown counts hurtTicks down from 20. At 0 the enemy either stands up
		// or, when its health is gone, is killed and drops its pickup.
		for (int i = 0; i < enemyCount; i++) {
			current = enemies[i];
			if (!current.active)
				continue;
			if (current.kind == 0 || current.kind == 3 || current.kind == 8 || current.kind == 11) {
				// 拳击兵
				if (current.health <= 0 && current.hurtTicks <= 10) {
					// A dead enemy lies still for its last 10 knockdown ticks and is drawn only
					// when animPhase is 1, so it blinks before it is removed.
					if (current.hurtTicks <= 10 && animPhase == 1) {
						graphics.setClip(current.x, current.y, 38, 35);
						if (current.pose % 2 == 0) {
							current.pose /= 2;
							boxingSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
							current.pose *= 2;
						} else {
							current.pose = (current.pose - 1) / 2;
							boxingSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
							current.pose = current.pose * 2 + 1;
						}
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
				} else {
					graphics.setClip(current.x, current.y, 38, 35);
					if (current.pose % 2 == 0) {
						current.pose /= 2;
						boxingSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
						current.pose *= 2;
					} else {
						current.pose = (current.pose - 1) / 2;
						boxingSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
						current.pose = current.pose * 2 + 1;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				// The walk cycle runs only while the enemy stands. The AI sets the attack and hurt
				// poses, which the cycle overwrites on the next animated frame.
				if (!soulAttack && !current.knockedDown) {
					if (!current.facingRight) {
						if (animPhase == 1 && current.pose == 0)
							current.pose = 2;
						else if (animPhase == 1 && current.pose == 2)
							current.pose = 4;
						else if (animPhase == 1)
							current.pose = 0;
					} else if (animPhase == 1 && current.pose == 1) {
						current.pose = 3;
					} else if (animPhase == 1 && current.pose == 3) {
						current.pose = 5;
					} else if (animPhase == 1) {
						current.pose = 1;
					}
				} else if (current.knockedDown) {
					if (!current.facingRight) {
						// Knockdown for an enemy facing left (thrown right): pose 10 on ticks 20
						// and 19, up 5 px while 17 or more, pushed 8 px while 18 or more, down 5
						// and pushed 4 from 17 to 14, bounce on 14 and 13, dust on 15 and 13.
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 10;
						if (current.hurtTicks == 13)
							current.pose = 12;
						if (current.health > 0 && current.hurtTicks == 4)
							current.pose = 0;
						if (current.hurtTicks >= 17)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x + 10 < screenWidth - 10)
							current.x += 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 14) {
							current.y += 5;
							if (current.x + 10 < screenWidth - 10)
								current.x += 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (!current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrameDirect(graphics, 1, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						else if (!current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrameDirect(graphics, 0, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					} else {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 11;
						if (current.hurtTicks == 13)
							current.pose = 13;
						if (current.health > 0 && current.hurtTicks == 4)
							current.pose = 1;
						if (current.hurtTicks >= 17)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x - 10 > -35)
							current.x -= 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 14) {
							current.y += 5;
							if (current.x - 10 > -35)
								current.x -= 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrame(graphics, 1, current.x, current.y + 12, Graphics.TOP | Graphics.LEFT);
						else if (current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrame(graphics, 0, current.x, current.y + 12, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
					// On the first knockdown tick lastHitId is cleared so the next hit cannot
					// chain. Early in the fall the combo level drops to 1 unless the swing is
					// still counted.
					if (current.knockedDown) {
						if (current.hurtTicks == 20)
							lastHitId = -1;
						if (current.hurtTicks >= 16 && !comboCounted)
							player.comboLevel = 1;
					}
					// A surviving enemy gets up facing its own direction. A dead one is killed,
					// and its drop is placed inside the screen.
					if (current.hurtTicks <= 0) {
						current.knockedDown = false;
						current.hurtTicks = 20;
						if (current.health <= 0) {
							current.kill();
							// Example: an enemy at x -30 would drop at -12, which is off-screen,
							// so the drop goes to x -2 instead. Near the right edge the drop goes
							// to the enemy's own x.
							if (current.x + 18 > 0 && current.x + 18 < screenWidth)
								spawnPickup(current.x + 18, current.y + 10, current.dropType);
							else if (current.x + 18 <= 0)
								spawnPickup(current.x + 28, current.y + 10, current.dropType);
							else if (current.x + 18 >= screenWidth)
								spawnPickup(current.x, current.y + 10, current.dropType);
						} else if (!current.facingRight) {
							current.pose = 0;
						} else if (current.facingRight) {
							current.pose = 1;
						}
					}
					current.hurtTicks--;
				}
			} else if (current.kind == 1 || current.kind == 4 || current.kind == 9 || current.kind == 12) {
				// 枪兵
				if (current.health <= 0 && current.hurtTicks <= 10) {
					if (current.hurtTicks <= 10 && animPhase == 1) {
						graphics.setClip(current.x, current.y, 38, 35);
						if (current.pose % 2 == 0) {
							current.pose /= 2;
							gunSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
							current.pose *= 2;
						} else {
							current.pose = (current.pose - 1) / 2;
							gunSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
							current.pose = current.pose * 2 + 1;
						}
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
				} else {
					graphics.setClip(current.x, current.y, 38, 35);
					if (current.pose % 2 == 0) {
						current.pose /= 2;
						gunSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
						current.pose *= 2;
					} else {
						current.pose = (current.pose - 1) / 2;
						gunSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
						current.pose = current.pose * 2 + 1;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (!soulAttack && !current.knockedDown) {
					if (!current.facingRight) {
						if (animPhase == 1 && current.pose == 0)
							current.pose = 2;
						else if (animPhase == 1 && current.pose == 2)
							current.pose = 4;
						else if (animPhase == 1)
							current.pose = 0;
					} else if (animPhase == 1 && current.pose == 1) {
						current.pose = 3;
					} else if (animPhase == 1 && current.pose == 3) {
						current.pose = 5;
					} else if (animPhase == 1) {
						current.pose = 1;
					}
				} else if (current.knockedDown) {
					if (!current.facingRight) {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 12;
						if (current.hurtTicks == 13)
							current.pose = 14;
						if (current.health > 0 && current.hurtTicks == 4)
							current.pose = 0;
						if (current.hurtTicks >= 17)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x + 10 < screenWidth - 10)
							current.x += 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 14) {
							current.y += 5;
							if (current.x + 10 < screenWidth - 10)
								current.x += 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (!current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrameDirect(graphics, 1, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						else if (!current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrameDirect(graphics, 0, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					} else {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 13;
						if (current.hurtTicks == 13)
							current.pose = 15;
						if (current.health > 0 && current.hurtTicks == 4)
							current.pose = 1;
						if (current.hurtTicks >= 17)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x - 10 > -35)
							current.x -= 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 14) {
							current.y += 5;
							if (current.x - 10 > -35)
								current.x -= 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrame(graphics, 1, current.x - 5, current.y + 12, Graphics.TOP | Graphics.LEFT);
						else if (current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrame(graphics, 0, current.x - 5, current.y + 12, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
					if (current.knockedDown) {
						if (current.hurtTicks == 20)
							lastHitId = -1;
						if (current.hurtTicks >= 16 && !comboCounted)
							player.comboLevel = 1;
					}
					if (current.hurtTicks <= 0) {
						current.knockedDown = false;
						current.hurtTicks = 20;
						if (current.health <= 0) {
							current.kill();
							if (current.x + 18 > 0 && current.x + 18 < screenWidth)
								spawnPickup(current.x + 18, current.y + 10, current.dropType);
							else if (current.x + 18 <= 0)
								spawnPickup(current.x + 28, current.y + 10, current.dropType);
							else if (current.x + 18 >= screenWidth)
								spawnPickup(current.x, current.y + 10, current.dropType);
						} else if (!current.facingRight) {
							current.pose = 0;
						} else if (current.facingRight) {
							current.pose = 1;
						}
					}
					current.hurtTicks--;
				}
			} else if (current.kind == 2 || current.kind == 5 || current.kind == 10 || current.kind == 13) {
				// 剑兵
				if (current.health <= 0 && current.hurtTicks <= 10) {
					if (current.hurtTicks <= 10 && animPhase == 1) {
						graphics.setClip(current.x, current.y, 38, 35);
						if (current.pose % 2 == 0) {
							current.pose /= 2;
							swordSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
							current.pose *= 2;
						} else {
							current.pose = (current.pose - 1) / 2;
							swordSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
							current.pose = current.pose * 2 + 1;
						}
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
				} else {
					graphics.setClip(current.x, current.y, 38, 35);
					if (current.pose % 2 == 0) {
						current.pose /= 2;
						swordSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
						current.pose *= 2;
					} else {
						current.pose = (current.pose - 1) / 2;
						swordSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
						current.pose = current.pose * 2 + 1;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				// Sword kinds walk with poses 2, 4 and 6 rather than 0, 2 and 4. A surviving
				// swordsman shows pose 16 or 17 for its last six knockdown ticks.
				if (!soulAttack && !current.knockedDown) {
					if (!current.facingRight) {
						if (animPhase == 1 && current.pose == 2)
							current.pose = 4;
						else if (animPhase == 1 && current.pose == 4)
							current.pose = 6;
						else if (animPhase == 1)
							current.pose = 2;
					} else if (animPhase == 1 && current.pose == 3) {
						current.pose = 5;
					} else if (animPhase == 1 && current.pose == 5) {
						current.pose = 7;
					} else if (animPhase == 1) {
						current.pose = 3;
					}
				} else if (current.knockedDown) {
					if (!current.facingRight) {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 12;
						if (current.hurtTicks == 13)
							current.pose = 14;
						if (current.hurtTicks >= 17)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x + 10 < screenWidth - 10)
							current.x += 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 14) {
							current.y += 5;
							if (current.x + 10 < screenWidth - 10)
								current.x += 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (!current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrameDirect(graphics, 1, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						else if (!current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrameDirect(graphics, 0, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						if (current.health > 0 && current.hurtTicks <= 6)
							current.pose = 16;
					} else {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 13;
						if (current.hurtTicks == 13)
							current.pose = 15;
						if (current.hurtTicks >= 17)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x - 10 > -35)
							current.x -= 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 14) {
							current.y += 5;
							if (current.x - 10 > -35)
								current.x -= 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrame(graphics, 1, current.x - 5, current.y + 12, Graphics.TOP | Graphics.LEFT);
						else if (current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrame(graphics, 0, current.x - 5, current.y + 12, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						if (current.health > 0 && current.hurtTicks <= 6)
							current.pose = 17;
					}
					if (current.knockedDown) {
						if (current.hurtTicks == 20)
							lastHitId = -1;
						if (current.hurtTicks >= 16 && !comboCounted)
							player.comboLevel = 1;
					}
					if (current.hurtTicks <= 0) {
						current.knockedDown = false;
						current.hurtTicks = 20;
						if (current.health <= 0) {
							current.kill();
							if (current.x + 18 > 0 && current.x + 18 < screenWidth)
								spawnPickup(current.x + 18, current.y + 10, current.dropType);
							else if (current.x + 18 <= 0)
								spawnPickup(current.x + 28, current.y + 10, current.dropType);
							else if (current.x + 18 >= screenWidth)
								spawnPickup(current.x, current.y + 10, current.dropType);
						} else if (!current.facingRight) {
							current.pose = 0;
						} else if (current.facingRight) {
							current.pose = 1;
						}
					}
					current.hurtTicks--;
				}
			} else if (current.kind == 6) {
				// 小头目
				graphics.setClip(current.x, current.y, 38, 35);
				// The minor boss shares the common knockdown, but after standing up it gets
				// hitCooldown 10, during which combo hits skip it.
				if (current.pose % 2 == 0) {
					current.pose /= 2;
					bossSheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
					current.pose *= 2;
				} else {
					current.pose = (current.pose - 1) / 2;
					bossSheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
					current.pose = current.pose * 2 + 1;
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (!soulAttack && !current.knockedDown) {
					if (!current.facingRight && current.dashPhase == 0) {
						if (animPhase == 1 && current.pose == 0)
							current.pose = 2;
						else if (animPhase == 1 && current.pose == 2)
							current.pose = 4;
						else if (animPhase == 1)
							current.pose = 0;
					} else if (current.dashPhase == 0) {
						if (animPhase == 1 && current.pose == 1)
							current.pose = 3;
						else if (animPhase == 1 && current.pose == 3)
							current.pose = 5;
						else if (animPhase == 1)
							current.pose = 1;
					}
				} else if (current.knockedDown) {
					if (!current.facingRight) {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 16;
						if (current.hurtTicks == 13)
							current.pose = 18;
						if (current.hurtTicks == 1 && current.health > 0)
							current.pose = 10;
						if (current.hurtTicks >= 18)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x + 10 < screenWidth - 10)
							current.x += 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 15) {
							current.y += 5;
							if (current.x + 10 < screenWidth - 10)
								current.x += 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (!current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrameDirect(graphics, 1, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						else if (!current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrameDirect(graphics, 0, current.x + 20, current.y + 12, Graphics.TOP | Graphics.LEFT, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					} else {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 17;
						if (current.hurtTicks == 13)
							current.pose = 19;
						if (current.hurtTicks == 1 && current.health > 0)
							current.pose = 11;
						if (current.hurtTicks >= 18)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x - 10 > -35)
							current.x -= 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 15) {
							current.y += 5;
							if (current.x - 10 > -35)
								current.x -= 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrame(graphics, 1, current.x - 5, current.y + 12, Graphics.TOP | Graphics.LEFT);
						else if (current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrame(graphics, 0, current.x - 5, current.y + 12, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
					if (current.knockedDown) {
						if (current.hurtTicks == 20)
							lastHitId = -1;
						if (current.hurtTicks >= 16 && !comboCounted)
							player.comboLevel = 1;
					}
					if (current.hurtTicks <= 0) {
						current.knockedDown = false;
						current.hitCooldown = 10;
						current.hurtTicks = 20;
						if (current.health <= 0) {
							// Defeating the minor boss gives an extra life as well as its drop.
							lives++;
							current.kill();
							current.hitCooldown = 0;
							if (current.x + 18 > 0 && current.x + 18 < screenWidth)
								spawnPickup(current.x + 18, current.y + 10, current.dropType);
							else if (current.x + 18 <= 0)
								spawnPickup(current.x + 28, current.y + 10, current.dropType);
							else if (current.x + 18 >= screenWidth)
								spawnPickup(current.x, current.y + 10, current.dropType);
						} else if (!current.facingRight) {
							current.pose = 0;
						} else if (current.facingRight) {
							current.pose = 1;
						}
					}
					current.hurtTicks--;
				}
				// hitCooldown counts down every frame the minor boss is drawn, so it is clear
				// again 10 frames after the boss stands up.
				if (current.hitCooldown > 0)
					current.hitCooldown--;
			} else if (current.kind == 7) {
				// 头目
				if (!soulAttack && !current.knockedDown) {
					// The shadow trail shows only while visible. The AI clears visible when the
					// boss grabs, is hit or ends a dodge at the screen side.
					if (!current.facingRight && current.visible) {
						graphics.setClip(current.x, current.y, 38, 35);
						bossShadowSheet.drawFrame(graphics, 0, current.x + 20, current.y, Graphics.TOP | Graphics.LEFT);
						bossShadowSheet.drawFrame(graphics, 1, current.x + 40, current.y, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					} else if (current.facingRight && current.visible) {
						graphics.setClip(current.x, current.y, 38, 35);
						bossShadowSheet.drawFrameDirect(graphics, 0, current.x - 20, current.y, Graphics.TOP | Graphics.LEFT, 0);
						bossShadowSheet.drawFrameDirect(graphics, 1, current.x - 40, current.y, Graphics.TOP | Graphics.LEFT, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
					// The sword ray shows from dash phase 3, when the boss has stopped moving,
					// until the dash ends.
					if (!current.facingRight && current.dashPhase > 2) {
						graphics.setClip(current.x, current.y, 69, 44);
						graphics.drawImage(bossSwordRayImage, current.x, current.y + 4, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					} else if (current.facingRight && current.dashPhase > 2) {
						graphics.setClip(current.x, current.y, 69, 44);
						drawImageDirect(graphics, bossSwordRayImage, current.x, current.y + 4, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
					// The standing pose is set only when nothing else owns the pose this frame: no
					// stun, dash, grab or guard.
					if (!current.stunned && current.dashPhase == 0 && !grabActive && !current.guarding && current.active && !current.knockedDown) {
						if (!current.facingRight)
							current.pose = 0;
						else
							current.pose = 1;
					}
				} else if (current.knockedDown) {
					// A knockdown ends any guard. The boss's knockdown also moves 3 px less at the
					// start and ends in the kneeling pose 26 or 27.
					current.guarding = false;
					if (!current.facingRight) {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 22;
						if (current.hurtTicks == 13)
							current.pose = 24;
						if (current.hurtTicks <= 3)
							current.pose = 26;
						if (current.hurtTicks >= 18)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x + 10 < screenWidth - 10)
							current.x += 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 15) {
							current.y += 5;
							if (current.x + 10 < screenWidth - 10)
								current.x += 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (!current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrameDirect(graphics, 1, current.x + 20, current.y + 25, Graphics.TOP | Graphics.LEFT, 0);
						else if (!current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrameDirect(graphics, 0, current.x + 20, current.y + 25, Graphics.TOP | Graphics.LEFT, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					} else {
						if (current.hurtTicks == 20 || current.hurtTicks == 19)
							current.pose = 23;
						if (current.hurtTicks == 13)
							current.pose = 25;
						if (current.hurtTicks <= 3)
							current.pose = 27;
						if (current.hurtTicks >= 18)
							current.y -= 5;
						if (current.hurtTicks >= 18 && current.x - 10 > -35)
							current.x -= 8;
						if (current.hurtTicks < 18 && current.hurtTicks >= 15) {
							current.y += 5;
							if (current.x - 10 > -35)
								current.x -= 4;
						}
						if (current.hurtTicks == 14)
							current.y -= 7;
						else if (current.hurtTicks == 13)
							current.y += 7;
						graphics.setClip(current.x, current.y, 60, 40);
						if (current.facingRight && current.hurtTicks == 15)
							dustSheet.drawFrame(graphics, 1, current.x, current.y + 25, Graphics.TOP | Graphics.LEFT);
						else if (current.facingRight && current.hurtTicks == 13)
							dustSheet.drawFrame(graphics, 0, current.x, current.y + 25, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
					}
					if (current.knockedDown) {
						if (current.hurtTicks == 20)
							lastHitId = -1;
						if (current.hurtTicks >= 16 && !comboCounted)
							player.comboLevel = 1;
					}
					// A surviving boss gets up with hitCooldown 10. At zero health the boss is
					// removed, and gameState 0 starts the ending.
					if (current.hurtTicks <= 0) {
						if (current.health > 0) {
							current.knockedDown = false;
							current.hitCooldown = 10;
							current.hurtTicks = 20;
						}
						if (current.health <= 0) {
							// 头目被击败，进入通关画面
							current.guarding = false;
							current.hitCooldown = 0;
							current.hurtTicks = 0;
							current.kill();
							gameState = 0;
						}
					}
					current.hurtTicks--;
				}
				if (current.hitCooldown > 0)
					current.hitCooldown--;
				// The block branch sets hitCooldown to 20 with the guard. The guard drops once the
				// cooldown falls below 18, so each guard lasts only a few frames.
				if (current.hitCooldown < 18)
					current.guarding = false;
				// The body is drawn after the shadows and the ray so it stays on top. Its 73 by 67
				// clip is larger than the common enemies' clips.
				if (current.active) {
					graphics.setClip(current.x, current.y, 73, 67);
					if (current.pose % 2 == 0) {
						current.pose /= 2;
						bossBodySheet.drawFrame(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT);
						current.pose *= 2;
					} else {
						current.pose = (current.pose - 1) / 2;
						bossBodySheet.drawFrameDirect(graphics, current.pose, current.x, current.y, Graphics.TOP | Graphics.LEFT, 0);
						current.pose = current.pose * 2 + 1;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
			}
		}
	}

	/**
	 * Fills the screen black and draws the flame twice along the bottom. If the flame was freed
	 * after the intro, the stage sheets are dropped before it is loaded again.
	 */
	public void drawFlame(Graphics graphics) {
		if (flameImage == null) {
			try {
				boxingSheet = null;
				gunSheet = null;
				swordSheet = null;
				bossSheet = null;
				bossBodySheet = null;
				playerSheet = null;
				System.gc();
				flameImage = Image.createImage("/res/flame.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(flameImage, 0, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(flameImage, flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	// 逐行推进转场条纹
	public void shiftLines(Graphics graphics) {
		// Opens strips from the top, one more per call. Example: from all 6, call one moves strip
		// 0 to -26; call two moves strip 1 to -26 and strip 0 to -58; call three opens strip 2. A
		// strip opens once the strip above it is at 4 or less.
		for (int row = 19; row >= 0; row--) {
			if (stripOffsets[row] <= 4)
				stripOffsets[row + 1] -= 32;
		}
		// Strip 0 falls on every call, which starts the chain.
		stripOffsets[0] -= 32;
	}

	/**
	 * Loads the splash on first use. The splash is freed when a key moves on to the intro.
	 */
	public void drawSplash(Graphics graphics) {
		if (splashImage == null) {
			try {
				System.out.println("before logo:" + Runtime.getRuntime().freeMemory());
				splashImage = Image.createImage("/res/splash.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(splashImage, (screenWidth - splashImage.getWidth()) / 2,
				(screenHeight - splashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Background with the end image revealed over it strip by strip, one more strip per call.
	 */
	public void drawEndScreen(Graphics graphics) {
		drawBackground(graphics);
		for (int i = 0; i < 21; i++) {
			graphics.setClip(0, i * 6, screenWidth, 6 - stripOffsets[i]);
			drawEndImage(graphics);
		}
		shiftLines(graphics);
	}

	/**
	 * Static background for transitions, using the current scroll so it matches the last game
	 * frame. The state bar is drawn at a fixed y of 160.
	 */
	public void drawBackground(Graphics graphics) {
		for (int i = 0; i < 2 * (screenWidth / groundImage.getWidth()); i++)
			graphics.drawImage(groundImage, i * groundImage.getWidth() - scrollX, viewImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(viewImage, -scrollX, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(viewImage, centerX - scrollX, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(viewImage, screenWidth - scrollX, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(grassImage, -groundOffset, screenHeight - grassImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(grassImage, screenWidth - groundOffset, screenHeight - grassImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(stateImage, 0, 160, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Loads the end image on first use, dropping the sheets play used first, then draws it centred
	 * on black.
	 */
	public void drawEndImage(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if (endImage == null) {
			try {
				boxingSheet = null;
				gunSheet = null;
				swordSheet = null;
				bossSheet = null;
				bossBodySheet = null;
				playerSheet = null;
				System.gc();
				endImage = Image.createImage("/res/end.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		graphics.drawImage(endImage, (screenWidth - endImage.getWidth()) / 2,
				(screenHeight - endImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}

	// ========== 线程 ==========
	public void run() {
		// Each pass times the logo states, repaints and sleeps. The length of the sleep sets the
		// pace of the frames.
		while (Thread.currentThread() == gameThread) {
			while (menuActive)
				;
			try {
                 // The sleep here runs before repaint, so each logo image stays on screen for 2.5
                 // s.
                 switch(gameState){
                     // STATE_LOGO and STATE_BOX are the two opening images, each held for 2.5 s
                     // before the splash state (-2).
                     case STATE_LOGO:
        			    Thread.sleep(2500L);
        			    gameState = STATE_BOX;
        			    break;
                     case STATE_BOX:
        				Thread.sleep(2500L);
        			    gameState = -2;
        			    logoImage = null;
        			    System.gc();
        			    break;
                     default:
                        break;
                 }
			} catch (Exception ignored) {
			}
			// repaint only requests a paint. The game advances when paint runs, not in this
			// thread.
			repaint();
			try {
                // Before the first game the loop waits 100 ms per pass. During the intro wipe it
                // does not pause.
                if(player == null){
					Thread.sleep(100L);
					continue;
				}
				if(gameState==3){
					Thread.sleep(0L);
					continue;
				}
				// Around a final death, the closing wipe or a defeated minor boss, the loop slows
				// to 300 ms per frame, until state 2 or 0 is reached.
				if(((player.health <= 0 && lives <= 1) || stage == 13 || (stage == 6 && 
				   enemies[0].kind == 6 && enemies[0].health <= 0))
				        && gameState != 2 && gameState!=0){
					Thread.sleep(300L);
					continue;
				}
				// Most frames wait 100 ms. Frames showing attack poses 14, 15, 18 or 19 get no
				// wait, so those parts of an attack play faster.
				if(player.pose != 14 && player.pose != 15 && player.pose != 18 && player.pose!=19){
					Thread.sleep(100L);
					continue;
				}
				Thread.sleep(0L);
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Makes the thread only when none exists, then starts it. A second call without clearing
	 * gameThread would start the same thread again.
	 */
	public void startThread() {
		if (gameThread == null)
			gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * The story text rises 2 px per frame until introOffset reaches -160, which takes 80 frames.
	 * The rise stops once the player presses start.
	 */
	public void drawIntro(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		graphics.drawString("搏斗(数字5键开始)", centerX, screenHeight + 80 + introOffset, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("与阿拉哥展开殊死", centerX, screenHeight + 60+ introOffset, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("位青年身穿神盔甲", centerX, screenHeight + 40+ introOffset, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("打破宁静.然而,有", centerX, screenHeight + 20+ introOffset, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("恶魔们又卷土重来", centerX, screenHeight+introOffset, Graphics.HCENTER | Graphics.TOP);
		if(animPhase == 0 || animPhase == 1){
			graphics.drawImage(flameImage, 0, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(flameImage, flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else{
			graphics.drawImage(flameImage, -36, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(flameImage, -36+flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		// Cycling through 0 to 3 keeps the flame still for two frames and shifted 36 px left for
		// two, which makes it flicker.
		animPhase = (animPhase + 1 ) % 4;
		if(!introStarted){
		  if(introOffset > -160){
			  introOffset -= 2;
		  }
		}
	}

	public void drawCreditsPage(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.drawString("程序：张明 ", centerX, screenHeight + 60 + introOffset, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("美工：王强", centerX, screenHeight + 40+ introOffset, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("策划：李华", centerX, screenHeight + 20+ introOffset, Graphics.HCENTER | Graphics.TOP);
		if(endImage == null){
			try {
			    boxingSheet = null;
				gunSheet = null;
				swordSheet = null;
				bossSheet = null;
				bossBodySheet = null;
				playerSheet = null;
				System.gc();
				endImage = Image.createImage("/res/end.png");
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(passImage == null){
			try{
				passImage = Image.createImage("/res/pass.png");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The end image and the flame are drawn after the text, so they show over it.
		graphics.drawImage(endImage, (screenWidth - endImage.getWidth()) / 2, screenHeight + 200+ introOffset, Graphics.TOP | Graphics.LEFT);
		if(animPhase == 0 || animPhase == 1){
			graphics.drawImage(flameImage, 0, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(flameImage, flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		else{
			graphics.drawImage(flameImage, -36, screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(flameImage, -36+flameImage.getWidth(), screenHeight - flameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		animPhase = (animPhase + 1 ) % 4;
		// At -300 the scroll stops. The end screen and the name form come up once, with
		// creditsDone guarding against repeats.
		if(introOffset > -300)
			  introOffset -= 2;
		else{
			if(!creditsDone){
				drawEndScreen(graphics);
				if (score > scores.getLowestScore()) midlet.display.setCurrent(nameForm);
			}
			if(!creditsDone) creditsDone = true;
		}
	}
	
	/**
	 * Keys act by state: any key leaves the splash, 5 or the select key starts from the intro,
	 * play passes keys to handleAction, and the ending and game over open the menu.
	 */
	protected void keyPressed(int key) {
		switch (gameState) {
		case -2:
			gameState = -1;
			pendingImage = null;
			splashImage = null;
			creditImage =null;
			System.gc();
			System.out.println("after logo:" + Runtime.getRuntime().freeMemory());
			break;
		// introStarted keeps a second press from restarting the game during the wipe.
		case -1:
			// 入场时按数字5或游戏动作键开始游戏
			if ((key == KEY_NUM5 || key==-5)&& !introStarted) {  
			    introStarted = true;
			    gameState = 3;
			    startGame();
			}
			break;
		case 0:
			menuActive = true;
			menu.show();
		case 1:
			handleAction(key);
			if (key == -6) {
				menuActive = true;
				menu.show();
			}
			break;
		case 2:
			menuActive = true;
			menu.show();
		case 4:
			menuActive = true;
			menu.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Held keys repeat the press, so walking and defending stay active between repeat events.
	 */
	protected void keyRepeated(int key) {
		keyPressed(key);
	}

	/**
	 * Any release stops walking and defending. The released action is stored only when no tap
	 * window is counting, so a second tap is compared with the first press.
	 */
	protected void keyReleased(int key) {
		if (dashTimer == 0) 
			lastKeyAction = playerAction;
		playerAction = 0;
		walking = false;
		defending = false;
		if(defendTicks <= 20) 
			defendTicks = 0;
	}
	
	/**
	 * Turns a key into player action codes and flags. Nothing happens until the walk-in ends.
	 */
	protected void handleAction(int key) {
		if (entryTicks == 15) {
			switch (mapKey(key)) {
			default:
				break;

			case UP:
				// Movement keys are refused during an attack, the soul attack or a grab, so the
				// player cannot walk out of them.
				if (player.active && !comboActive && !soulAttack && !grabActive) {
					playerAction = 2;
					walking = true;
				}
				break;

			case LEFT:
				if (player.active && !comboActive && !soulAttack && !grabActive) {
					playerAction = 4;
					walkingLeft = true;
					playerFacingRight = false;
					walking = true;
					pressDir = 1;
				}
				break;

			case RIGHT:
				if (player.active && !comboActive && !soulAttack && !grabActive) {
					playerAction = 6;
					playerFacingRight = true;
					walkingLeft = false;
					walking = true;
					pressDir = 0;
				}
				break;

			case DOWN:
				if (player.active && !comboActive && !soulAttack && !grabActive) {
					playerAction = 8;
					walking = true;
				}
				break;

			case FIRE:
				// 攻击按钮
				if (player.active && (!comboActive || !comboCounted) && !soulAttack && !grabActive) {
					// comboWindowTicks 1 opens the combo window on the next frame. Setting
					// lastKeyAction and playerAction to 10 ends any double-tap run.
					comboActive = true;
					lastKeyAction = 10;
					playerAction = 10;
					comboWindowTicks = 1;
				}
				break;
			}
			// Guard needs defendTicks of 20 or less, so it cannot be raised during the cooldown
			// after a 20-frame guard.
			if (key == KEY_NUM7 && !soulAttack && !specialActive && grabStep <= 0&&defendTicks<=20)  {
				playerAction = 12;
				if (player.active&&defendTicks<=20) // 防守时间有限
					defending = true;
			}
			// The soul attack needs a full gauge of 200 and a living player. Soul pose 28 or 29 is
			// held, because drawPlayer skips the pose update while soulAttack is set.
			if (key==KEY_NUM3 && !soulAttack  && !specialActive && !grabActive&&soulGauge >= 200 && player.health > 0){             // 数字3键释放魂攻击
				soulAttack = true;
				dashing = false;
				if (playerFacingRight)
					player.pose = 28;
				else
					player.pose = 29;
			}
			// The special needs full rage, no attack, run or running attack in progress, and a
			// living player. Rage is spent at once.
			if (key == KEY_NUM1 && !soulAttack && !specialActive && !grabActive && rageGauge >= 100
	                  && player.health > 0 && comboStep == 0 &&(!comboCounted)
			    && !comboActive && dashAttackTicks==0 && !dashing) {
				specialActive = true;
				dashing = false;
				rageGauge = 0;
				player.stunned = false;
			}
		}
	}

	/**
	 * Digit keys are turned into Canvas game actions, so digits and the joystick share one switch
	 * in handleAction.
	 */
	private int mapKey(int key) {
		if (key == KEY_NUM5)
			return FIRE;
		if (key == KEY_NUM2)
			return UP;
		if (key == KEY_NUM8)
			return DOWN;
		if (key == KEY_NUM6)
			return RIGHT;
		if (key == KEY_NUM4)
			return LEFT;
		else {
			return getGameAction(key);
		}
	}

	/**
	 * Menu results: -1 closes the menu and lets the run loop go on, 0 goes back, 1 restarts from
	 * the intro, 2 shows help, and 3 and 5 quit.
	 */
	public void onMenuAction(int action, String param) {
		switch(action){
		case -1: 
			menuActive = false;
			repaint();
			break;
		case 0: 
			menu.back();
			repaint();
			break;
		case 1: 
			menu.back();
			resetGame();
			repaint();
			break;
		case 2: 
			// "_" separates the help lines; buildScoreText uses the same separator for the score
			// table.
			String helpText = "";
			helpText += "魔神坛的斗士，为了对抗犹加魔王阿拉哥而进行战斗。";
		    helpText += "_方向键或2，4，6，8键:控制主角移动";
		    helpText += "_左右方向键ｘ２:主角左右方向跑动";
		    helpText += "_左右方向键ｘ２＋数字5键:主角左右方向跑动中攻击";
		    helpText += "_数字5键:主角攻击,连续按键可进行三连击";
		    helpText += "_数字７键:主角防守,可抵挡敌方攻击";
		    helpText += "_左下角红色条为怒槽,被攻击一次或防守一次都会长怒气,怒槽满格可用数字1键释放必杀技";
		    helpText += "_右下角蓝色条为魂槽,每杀死一个敌人将得到一个魂,魂槽满格可用数字3键释放魂攻击.    ";
			helpText += "客服电话:";
			helpText += "_(010)55501234 ";
			helpText += "_Email:   ";
			helpText += "_service@support.example";
			menu.showText("游戏帮助", helpText);
			break;
		case 3:
		case 5:  
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
			break;
		default:
			break;
		}
	}

    /**
     * Draws the image mirrored left to right through DirectGraphics. This is how the ray images
     * face left.
     */
    private void drawImageDirect(Graphics graphics, Image img, int x, int y, int anchor) {
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.drawImage(img, x, y, anchor, DirectGraphics.FLIP_HORIZONTAL);
    }

	/**
	 * Five ranked rows of name and score from the table, joined with "_".
	 */
	private String buildScoreText() {
		String text = "";
		scores.formatLabels();
		for (int i = 0; i < 5; i++) {
			if (i != 0)
				text += "_";
			text += "" + (i + 1) + "： " + scores.names[i] + "  " + scores.scores[i];
		}
		return text;
	}

	/**
	 * Movement flags are cleared when the canvas is hidden, so a key whose release was missed
	 * cannot keep the player walking or running.
	 */
	public void hideNotify() {
		playerFacingRight = false;
		walkingLeft = false;
		playerAction = 0;
		lastKeyAction = 0;
		dashing = false;
		walking = false;
	}

	public void showNotify() {
	}
	
    /**
     * Asks for a name of at most 3 characters.
     */
    static class NameEntryForm extends Form implements CommandListener{
		TextField nameField;
		Command saveCommand;
		private final GameCanvas canvas;

		NameEntryForm(GameCanvas owner){
			super("恭喜进入前五名");
			canvas = owner;
			saveCommand = new Command("保存", Command.OK, 1);
			// The name field takes at most 3 characters of any type.
			nameField = new TextField("请输入姓名", "", 3, TextField.ANY);
			addCommand(saveCommand);
			setCommandListener(this);
			append(nameField);
		}

		/**
		 * Stores the name with the current score and clears the field for the next entry. It then
		 * shows the ranked table in the menu with menuActive set, so the run loop waits.
		 */
		public void commandAction(Command c, Displayable d){
			canvas.scores.addScore(nameField.getString(), canvas.score);
			nameField.setString("");
			canvas.menu.showText("排行榜", canvas.buildScoreText());
			canvas.menuActive = true;
			canvas.menu.show();
		}
	}
	
}
