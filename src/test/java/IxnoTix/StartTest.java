/*
 * Checks the boot sequence: the logo image, a second opening image and the splash follow on their
 * own; '0' leads to the intro, where only '5' starts play. The run opens with a walk-in that
 * brings the player to x = 25 with full health.
 */
package IxnoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void openingSplashIntroThenKey5StartsPlayWithWalkIn() throws Exception {
		assertSame(game, midlet.display.getCurrent());
		assertEquals(game.STATE_LOGO, state());
		waitUntil("the second opening image", () -> state() == game.STATE_BOX, 4000);
		waitUntil("the splash", () -> state() == -2, 4000);
		press(game, '0');
		assertEquals(-1, state());
		// A key other than 5 on the intro starts nothing.
		press(game, '1');
		frames(3);
		assertEquals(-1, state());
		assertFalse(b("introStarted"));
		press(game, '5');
		waitUntil("play", () -> state() == 1, 3000);
		Unit player = unit("player");
		// The player starts left of x = 25 and walks in to it.
		assertTrue(player.x < 25);
		waitUntil("the walk-in", () -> i("entryTicks") == 15, 3000);
		assertEquals(25, player.x);
		assertEquals(100, player.health);
	}
}
