/*
 * Tests the in-game menu opened from play. openMenuAt starts a run, opens the menu with the left
 * soft key and moves the highlight down. The tests show the item order: resume, restart, help,
 * then quit. resumes() checks that the run goes on afterwards by walking the player left and
 * watching x drop.
 */
package IxnoTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

import util.MenuCanvas;

public class MenuTest extends GameHarness {

	private MenuCanvas menu;

	/** In play, the left soft key opens the menu; the highlight moves down to the given item. */
	private void openMenuAt(int item) throws Exception {
		startRun();
		press(game, -6);
		assertTrue(b("menuActive"));
		menu = (MenuCanvas) get(game, "menu");
		shows(menu);
		// Each -2 moves the highlight one item down: 2 reaches help and 3 reaches quit.
		for (int n = 0; n < item; n++)
			press(menu, -2);
	}

	private void resumes() throws Exception {
		shows(game);
		assertFalse(b("menuActive"));
		int x = unit("player").x;
		hold('4', 3);
		// x falling proves that the run loop is stepping again and that key input reaches the
		// game.
		assertTrue("the run goes on", unit("player").x < x);
	}

	@Test
	public void resumeAndBackReturnToTheRunWhereItWas() throws Exception {
		openMenuAt(0);
		// The run loop waits while the menu is up.
		frames(10);
		// -6 picks the highlighted item, resume; later -7 backs out of the menu with the same
		// result.
		press(menu, -6);
		resumes();
		press(game, -6);
		shows(menu);
		frames(10);
		press(menu, -7);
		resumes();
	}

	@Test
	public void restartGoesBackToTheIntroWithAFreshRun() throws Exception {
		startRun();
		onEventThread(() -> {
			put("score", 300);
			put("lives", 2);
			put("stage", 3);
		});
		press(game, -6);
		menu = (MenuCanvas) get(game, "menu");
		shows(menu);
		press(menu, -2);
		// One -2 highlights restart, and -5 picks it.
		press(menu, -5);
		shows(game);
		// The run is reset to the intro, with five lives, no score and stage 0, rather than left
		// where it was.
		assertEquals(-1, state());
		assertEquals(5, i("lives"));
		assertEquals(0, i("score"));
		assertEquals(0, i("stage"));
		startFromIntro();
		// The player walks in to the same x as on the first start.
		assertEquals(25, unit("player").x);
	}

	@Test
	public void helpShowsTheTextScrollsAndLeaves() throws Exception {
		openMenuAt(2);
		press(menu, -6);
		assertEquals(1, ((Integer) get(menu, "mode")).intValue());
		Vector lines = (Vector) get(menu, "lines");
		assertTrue(lines.size() > 8);
		assertTrue(lines.contains("方向键或2，4，6，8键:控制主角移动"));
		int top = ((Integer) get(menu, "textY")).intValue();
		// '8' and -2 each scroll the help text up; -1 and '2' each scroll it back down, so two
		// steps each way return textY to its starting value.
		press(menu, '8');
		press(menu, -2);
		assertTrue(((Integer) get(menu, "textY")).intValue() < top);
		press(menu, -1);
		press(menu, '2');
		assertEquals(top, ((Integer) get(menu, "textY")).intValue());
		press(menu, -6);
		// -6 leaves the help text for the item list, mode 0.
		assertEquals(0, ((Integer) get(menu, "mode")).intValue());
		// With help still highlighted, -6 opens it again, and -7 then still leads back to the run.
		press(menu, -6);
		press(menu, -7);
		resumes();
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		openMenuAt(3);
		press(menu, -6);
		waitUntil("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
		// Once the MIDlet has ended, the emulator's display no longer shows the game canvas.
		assertNotSame(game, MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
	}
}
