/*
 * Checks that a run's final score enters the stored high-score table. gameOverWith drives a real
 * run to game over: it ends the leg so an enemy comes, then sets the score, one life and low
 * health and puts the enemy in reach, ready to strike.
 */
package IxnoTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

import util.HighScores;

public class HighScoresTest extends GameHarness {

	/** A run that ends in game over with the given score. */
	private void gameOverWith(final int score) throws Exception {
		startRun();
		final Unit player = unit("player");
		// scrollLeft 0 ends the current leg, which makes the script send its first enemy.
		onEventThread(() -> put("scrollLeft", 0));
		waitUntil("an enemy", () -> units("enemies")[0].active, 5000);
		final Unit enemy = units("enemies")[0];
		onEventThread(() -> {
			put("score", score);
			put("lives", 1);
			player.health = 10;
			enemy.x = player.x + 10;
			enemy.y = player.y + 3;
			// A cooldown of -1 lets the enemy strike at once.
			enemy.cooldown = -1;
		});
		waitUntil("game over", () -> state() == 2, 10000);
	}

	@Test
	public void qualifyingScoreAsksForANameAndSavesItAtItsRank() throws Exception {
		gameOverWith(70);
		shows(GameCanvas.nameForm);
		saveName("ABC");
		Object menu = get(game, "menu");
		shows(menu);
		assertEquals(1, ((Integer) get(menu, "mode")).intValue());
		assertEquals("排行榜", get(menu, "title"));
		Vector lines = (Vector) get(menu, "lines");
		// 70 is below 100 and 80 but above 60, so it lands third and pushes the other entries down
		// one place.
		assertEquals("3： ABC  70", lines.elementAt(2));
		assertEquals(5, lines.size());
		HighScores stored = new HighScores("IxnoTix");
		assertArrayEquals(new String[] { "老大", "老二", "ABC", "老三", "老四" }, stored.names);
		// The table keeps five entries, so the lowest score held before, 40 in the table this test
		// expects, is no longer listed.
		assertArrayEquals(new int[] { 100, 80, 70, 60, 40 }, stored.scores);
	}

	@Test
	public void scoreNotAboveTheLowestAsksNothing() throws Exception {
		gameOverWith(20);
		frames(5);
		// No name form appears: the canvas is still what the display shows.
		assertSame(game, midlet.display.getCurrent());
	}

	@Test
	public void aTieRanksBelowTheStoredScore() throws Exception {
		HighScores table = new HighScores("IxnoTix");
		table.addScore("TIE", 60);
		// 60 equals the score of 老三, and the new entry is placed after it.
		assertArrayEquals(new String[] { "老大", "老二", "老三", "TIE", "老四" }, new HighScores("IxnoTix").names);
	}
}
