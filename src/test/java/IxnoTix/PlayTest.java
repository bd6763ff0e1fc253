/*
 * Plays the game through its real key handlers: walking and scrolling, combos, enemy blows and
 * guarding, the two specials, pickups, stage changes, lives and the boss ending. Helpers jump the
 * run to a given point by writing private fields: ending the leg, moving an enemy beside the
 * player or setting gauges. The game loop then reacts on its own thread while the test polls for
 * the result.
 */
package IxnoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import util.SpriteSheet;

public class PlayTest extends GameHarness {

	private Unit player;

	private void play() throws Exception {
		startRun();
		player = unit("player");
	}

	/** Ends the current leg, as walking to its end does, and waits for the script's first enemy. */
	private Unit firstEnemy() throws Exception {
		onEventThread(() -> put("scrollLeft", 0));
		waitUntil("an enemy", () -> activeEnemy() != null, 5000);
		return activeEnemy();
	}

	private Unit activeEnemy() throws Exception {
		// Returns the first active enemy slot, or null when none is active.
		for (Unit u : units("enemies"))
			if (u.active)
				return u;
		return null;
	}

	/** Puts the enemy beside the player, in reach of a swing. */
	private void closeIn(final Unit enemy, final int dx) throws Exception {
		onEventThread(() -> {
			enemy.x = player.x + dx;
			// dx 10 puts the enemy within a swing's reach; 25 is used for the rage ray.
			enemy.y = player.y + 3;
		});
	}

	private void swing() throws Exception {
		press(game, '5');
		release(game, '5');
		// Waiting until comboActive is false means the next swing is the next step of the combo.
		waitUntil("the swing to end", () -> !b("comboActive"), 2000);
	}

	@Test
	public void moveWalksScrollsAndTheLegEndSendsAnEnemy() throws Exception {
		waitUntil("the splash", () -> state() == -2, 8000);
		press(game, '0');
		// '5' follows '0' at once, without waiting for the intro.
		press(game, '5');
		waitUntil("play", () -> state() == 1, 3000);
		player = unit("player");
		// Keys are ignored during the walk-in.
		press(game, '8');
		// Keys pressed during the walk-in leave playerAction at 0.
		assertEquals(0, i("playerAction"));
		waitUntil("the walk-in", () -> i("entryTicks") == 15, 3000);
		int y = player.y;
		hold('8', 3);
		assertTrue(player.y > y);
		y = player.y;
		// -1 moves the player up and '8' moves the player down.
		hold(-1, 3);
		assertTrue(player.y < y);
		int x = player.x;
		hold('4', 3);
		assertTrue(player.x < x);
		// Walking right stops at the middle while the world scrolls.
		hold(-4, 20);
		// After 20 frames to the right, the player is held at centerX - 30 while the world
		// scrolls.
		assertEquals(game.centerX - 30, player.x);
		int left = i("scrollLeft");
		// scrollLeft below screenWidth shows the world has scrolled; the leg is not over yet and
		// no enemy has come.
		assertTrue(left < game.screenWidth);
		assertFalse(b("scrollEnded"));
		assertEquals(null, activeEnemy());
		// A double tap of 6 runs.
		press(game, '6');
		release(game, '6');
		press(game, '6');
		// Press, release, press within one frame counts as a double tap; two frames later the
		// player is dashing.
		frames(2);
		assertTrue(b("dashing"));
		waitUntil("the leg's end", () -> b("scrollEnded"), 5000);
		release(game, '6');
		waitUntil("the first enemy", () -> activeEnemy() != null, 3000);
		assertEquals(0, activeEnemy().kind);
	}

	@Test
	public void fightComboKillsScoresEnemyBlowsHurtAndGuardBlocks() throws Exception {
		play();
		Unit enemy = firstEnemy();
		// Worked combo: 50 - 10 = 40, 40 - 20 = 20, 20 - 30 = -10. Score is added only on the
		// kill, so it stays 0 until the third swing.
		assertEquals(50, enemy.health);
		// Three swings on the same enemy: the combo hits 10, 20, then 30.
		closeIn(enemy, 10);
		swing();
		assertEquals(40, enemy.health);
		closeIn(enemy, 10);
		swing();
		assertEquals(20, enemy.health);
		assertEquals(0, i("score"));
		closeIn(enemy, 10);
		swing();
		assertTrue(enemy.health <= 0);
		assertEquals(enemy.scoreValue, i("score"));
		assertEquals(1, i("killCount"));

		Unit next = waitForNext(enemy);
		strike(next);
		waitUntil("the blow", () -> player.health < 100, 2000);
		assertEquals(100 - next.damage, player.health);
		// The blow takes damage off health and adds the same amount to rageGauge.
		assertEquals(next.damage, i("rageGauge"));

		press(game, '7');
		assertTrue(b("defending"));
		strike(next);
		// Guarding with '7' keeps health unchanged and adds 10 more to rageGauge.
		waitUntil("the blocked blow", () -> i("rageGauge") == next.damage + 10, 2000);
		assertEquals(100 - next.damage, player.health);
		release(game, '7');
	}

	/** The next enemy the script sends once the one before is down. */
	private Unit waitForNext(final Unit before) throws Exception {
		// id tells the next enemy from the last one even when it reuses the same array slot.
		waitUntil("the next enemy", () -> activeEnemy() != null && activeEnemy().id != before.id, 8000);
		return activeEnemy();
	}

	/** The enemy stands beside the player and its attack cooldown has run out. */
	private void strike(final Unit enemy) throws Exception {
		onEventThread(() -> {
			enemy.x = player.x + 10;
			enemy.y = player.y + 3;
			enemy.cooldown = -1;
			// A cooldown of -1 and attacking cleared let the enemy start a new attack at once.
			enemy.attacking = false;
		});
	}

	/** Facing the other way, a unit's frame is drawn flipped; each frame of a 2x2 sheet must show itself. */
	@Test
	public void flippedDrawingShowsTheFrameAskedFor() throws Exception {
		final int[] colours = { 0xff0000, 0x00ff00, 0x0000ff, 0xffff00 };
		int[] rgb = new int[40 * 32];
		// Paints each 20x16 quadrant one colour: p / 40 / 16 is 0 for the top 16 rows and 1 below,
		// and p % 40 / 20 is 0 for the left half and 1 for the right. For p = 40 * 20 + 25 that
		// gives 1 * 2 + 1 = 3, yellow.
		for (int p = 0; p < rgb.length; p++)
			rgb[p] = 0xff000000 | colours[p / 40 / 16 * 2 + p % 40 / 20];
		// A 40x32 sheet of 20x16 frames has four frames, numbered along each row, so frame n
		// should show colours[n].
		SpriteSheet sheet = SpriteSheet.create(Image.createRGBImage(rgb, 40, 32, false), 0, 0, 40, 32, 20, 16);
		Image screen = Image.createImage(20, 16);
		int[] pixel = new int[1];
		for (int transform = 0; transform < 2; transform++)
			for (int frame = 0; frame < 4; frame++) {
				sheet.drawFrameDirect(screen.getGraphics(), frame, 0, 0, 20, transform);
				// Samples pixel (3, 3). Every frame is one solid colour, so the check catches the
				// wrong frame being chosen under a flip, not the mirroring of its content.
				screen.getRGB(pixel, 0, 1, 3, 3, 1, 1);
				assertEquals("frame " + frame + ", transform " + transform, colours[frame], pixel[0] & 0xffffff);
			}
	}

	@Test
	public void specialsNeedAFullGauge() throws Exception {
		play();
		Unit enemy = firstEnemy();
		onEventThread(() -> put("rageGauge", 90));
		press(game, '1');
		// 90 is short of the full 100, so '1' starts nothing.
		assertFalse(b("specialActive"));
		onEventThread(() -> put("rageGauge", 100));
		closeIn(enemy, 25);
		press(game, '1');
		assertTrue(b("specialActive"));
		// Starting the rage ray empties the whole gauge.
		assertEquals(0, i("rageGauge"));
		waitUntil("the rage ray to pass", () -> !b("specialActive"), 3000);
		assertTrue(enemy.health < 50);

		onEventThread(() -> put("soulGauge", 190));
		press(game, '3');
		// 190 is short of the 200 the soul attack needs.
		assertFalse(b("soulAttack"));
		Unit next = waitForNext(enemy);
		int health = next.health;
		onEventThread(() -> put("soulGauge", 200));
		press(game, '3');
		assertTrue(b("soulAttack"));
		waitUntil("the soul attack", () -> !b("soulAttack"), 8000);
		// The soul attack takes 50 off the enemy and empties the gauge.
		assertEquals(health - 50, next.health);
		assertEquals(0, i("soulGauge"));
	}

	/** Knocks the enemy out with one swing and waits until its knockdown leaves its drop. */
	private Unit beat(final Unit enemy) throws Exception {
		// Health equal to the player's damage makes one swing a knockout.
		onEventThread(() -> enemy.health = player.damage);
		closeIn(enemy, 10);
		swing();
		assertTrue(enemy.health <= 0);
		// The enemy turns inactive when its knockdown ends; the first active pickup is taken as
		// its drop, or null when there is none.
		waitUntil("the knockdown", () -> !enemy.active, 4000);
		for (Unit u : units("pickups"))
			if (u.active)
				return u;
		return null;
	}

	/** Walks right until the pickup is taken. */
	private void walkOnto(final Unit item) throws Exception {
		// Holding '6' walks the player right until the pickup turns inactive.
		press(game, '6');
		waitUntil("the pickup to be taken", () -> !item.active, 5000);
		release(game, '6');
	}

	@Test
	public void pickupsFillTheSoulGaugeOrHealAndScore() throws Exception {
		play();
		Unit enemy = firstEnemy();
		Unit soul = beat(enemy);
		assertEquals(enemy.dropType, soul.kind);
		assertEquals(10, soul.kind);
		walkOnto(soul);
		// The kind-10 drop adds 10 to the soul gauge.
		assertEquals(10, i("soulGauge"));

		// The stage's second enemy leaves a health item.
		Unit next = waitForNext(enemy);
		Unit item = beat(next);
		assertEquals(33, item.kind);
		onEventThread(() -> player.health = 50);
		int score = i("score");
		walkOnto(item);
		// The kind-33 item heals 30, from 50 to 80, and adds 200 to the score.
		assertEquals(80, player.health);
		assertEquals(score + 200, i("score"));
	}

	/** A run reaches the given stage with kills made and spawns sent; its leg ends and an enemy comes. */
	private Unit stage(final int stage, final int kills, final int spawns) throws Exception {
		play();
		onEventThread(() -> {
			put("stage", stage);
			put("killCount", kills);
			// These three fields jump the script to a point in the given stage; firstEnemy then
			// ends the leg so that point's enemy comes.
			put("spawnIndex", spawns);
		});
		return firstEnemy();
	}

	@Test
	public void stagesMoveOnAtTheirQuotaToTheMinorBossAndTheBoss() throws Exception {
		// Stage 4's last enemy.
		Unit enemy = stage(4, 5, 5);
		// With 5 kills and 5 spawns made, stage 4's next enemy is its last, of kind 13.
		assertEquals(13, enemy.kind);
		beat(enemy);
		assertEquals(5, i("stage"));
		assertEquals(0, i("killCount"));
		assertFalse(b("scrollEnded"));
		// Beating it moves the run to stage 5, clears the kill count and restarts scrolling from
		// scrollLeft = screenWidth.
		assertEquals(game.screenWidth, i("scrollLeft"));
		onEventThread(() -> put("scrollLeft", 0));
		final Unit slot0 = units("enemies")[0];
		waitUntil("the minor boss", () -> slot0.active && slot0.kind == 6, 5000);
		Unit boss = slot0;
		// Stage 5's leg end sends a minor boss of kind 6 with 500 health into slot 0, and its
		// sprite sheet is loaded.
		assertEquals(500, boss.health);
		assertTrue(get(game, "bossSheet") != null);
		stopGame();
		// Boots a fresh MIDlet within the same test, so the stage 12 run starts clean.
		startMidlet();

		boss = stage(12, 0, 0);
		assertEquals(7, boss.kind);
		assertTrue(get(game, "bossBodySheet") != null);
		// The boss grabs the player as a swing starts; the swing's hit breaks the grab.
		final Unit grabbing = boss;
		onEventThread(() -> {
			// The swing and the grab are set up in one event-thread step, so the game loop cannot
			// run between them.
			game.keyPressed('5');
			grabbing.x = player.x + 10;
			grabbing.y = player.y + 10;
			put("grabActive", true);
			put("grabKind", 0);
			put("savedPlayerY", player.y);
			put("savedEnemyY", grabbing.y);
		});
		release(game, '5');
		// The boss's blocking flag is what the test watches for the swing's hit landing; after it
		// the grab is broken and the player has lost no health.
		waitUntil("the hit", () -> grabbing.blocking, 2000);
		assertFalse(b("grabActive"));
		assertEquals(0, i("grabStep"));
		assertEquals(100, player.health);
	}

	@Test
	public void lostLifeStandsUpAgainAndTheLastEndsTheGame() throws Exception {
		play();
		Unit enemy = firstEnemy();
		onEventThread(() -> player.health = 10);
		strike(enemy);
		waitUntil("the knockdown", () -> player.dying, 2000);
		waitUntil("the player to stand up", () -> player.active, 5000);
		// Losing all health costs a life (5 to 4), and the player stands up again with 100 health.
		assertEquals(4, i("lives"));
		assertEquals(100, player.health);

		onEventThread(() -> {
			put("lives", 1);
			player.health = 10;
		});
		frames(20);
		strike(enemy);
		waitUntil("game over", () -> state() == 2, 10000);
		// On game over, '0' opens the menu.
		press(game, '0');
		assertTrue(b("menuActive"));
		shows(get(game, "menu"));
	}

	/** The soul special finishes the weakened boss; the ending and credits run to the name form. */
	private void beatTheBoss(final Unit boss) throws Exception {
		onEventThread(() -> {
			// 50 health equals the soul attack's 50 damage, so the attack finishes the boss.
			boss.health = 50;
			put("soulGauge", 200);
			game.keyPressed('3');
		});
		waitUntil("the boss beaten", () -> i("stage") == 13, 8000);
		assertTrue(boss.health <= 0);
		waitUntil("the ending", () -> state() == 0, 10000);
		// The ending shows as state 0; stage then moves from 13 to 14 for the credits.
		waitUntil("the credits", () -> i("stage") == 14, 15000);
		waitUntil("the credits' end", () -> b("creditsDone"), 20000);
		assertTrue(get(game, "endImage") != null);
		// The run has ended with a score for the table.
		shows(GameCanvas.nameForm);
	}

	@Test
	public void beatingTheBossPlaysTheEndWipeCreditsAndEndImage() throws Exception {
		beatTheBoss(stage(12, 0, 0));
		// Saved, back to the menu, 重新游戏, and a second run beaten in the same session.
		saveName("");
		Displayable menu = (Displayable) get(game, "menu");
		shows(menu);
		// -6 leaves the high-score table for the item list, where -2 and -5 pick restart.
		press(menu, -6);
		press(menu, -2);
		press(menu, -5);
		shows(game);
		startFromIntro();
		player = unit("player");
		// The credits scroll ran above; this time they start near their end.
		onEventThread(() -> {
			put("stage", 12);
			put("introOffset", -296);
		});
		beatTheBoss(firstEnemy());
	}
}
