/*
 * JUnit base class for the game tests. Before each test it boots the MIDlet in MicroEmulator's
 * Headless runner, waits until the canvas is shown and keeps the MIDlet and canvas in midlet and
 * game. The helpers queue work on the emulator's event thread, call the canvases' private key
 * handlers by reflection, poll conditions with timeouts, and read or write private game fields by
 * name. After each test the game's run loop is stopped, so the next test can boot a fresh MIDlet.
 */
package IxnoTix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the host does (MicroEmulator's Headless, record store in memory) and drives
 * it through the canvases' own key handlers on the emulator's event thread.
 */
public abstract class GameHarness {

	protected IxnoTixMIDlet midlet;
	protected GameCanvas game;

	interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void startMidlet() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// instance is static and outlives a test in the same JVM, so it is cleared first;
		// otherwise the wait below could see the previous test's MIDlet.
		IxnoTixMIDlet.instance = null;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "IxnoTix.IxnoTixMIDlet" });
		// Both parts must hold: the constructor has run, and the display shows the canvas rather
		// than any screen shown before it.
		waitUntil("the MIDlet shows its canvas", () -> IxnoTixMIDlet.instance != null
				&& IxnoTixMIDlet.instance.display.getCurrent() == IxnoTixMIDlet.screen, 5000);
		midlet = IxnoTixMIDlet.instance;
		game = IxnoTixMIDlet.screen;
	}

	/** The run loop ends once gameThread no longer refers to it. */
	@After
	public void stopGame() throws Exception {
		// game is null when startMidlet failed before assigning it; the check keeps a second
		// exception from hiding the first.
		if (game != null)
			set(game, "gameThread", null);
	}

	/** Through the opening images and the splash, then a run started from the intro. */
	protected void startRun() throws Exception {
		// The opening images run on their own before the splash, so this wait is longer than the
		// later ones.
		waitUntil("the splash", () -> state() == -2, 8000);
		press(game, '0');
		waitUntil("the intro", () -> state() == -1, 1000);
		startFromIntro();
	}

	/** Key 5 on the intro, until the walk-in ends. */
	protected void startFromIntro() throws Exception {
		press(game, '5');
		// entryTicks reaching 15 marks the end of the walk-in; keys sent earlier are ignored.
		waitUntil("play with the walk-in done", () -> state() == 1 && i("entryTicks") == 15, 6000);
	}

	/** Types the name into the name form and picks 保存, as the display hands the command on. */
	protected void saveName(final String name) throws Exception {
		final GameCanvas.NameEntryForm form = GameCanvas.nameForm;
		onEventThread(() -> {
			form.nameField.setString(name);
			MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(form.saveCommand, form);
		});
	}

	protected int state() throws Exception {
		return i("gameState");
	}

	protected void onEventThread(final Runnable r) throws Exception {
		// The latch lets the test thread block until the Runnable has run. countDown sits in
		// finally so a throwing Runnable still releases the wait, but its exception stays on the
		// event thread and is not seen here.
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					done.countDown();
				}
			}
		});
		// Fails the test when the event thread has not run the Runnable within 5 seconds.
		assertTrue("event thread", done.await(5, TimeUnit.SECONDS));
	}

	protected void press(Displayable canvas, int key) throws Exception {
		handle(canvas, "keyPressed", key);
	}

	protected void release(Displayable canvas, int key) throws Exception {
		handle(canvas, "keyReleased", key);
	}

	private void handle(final Displayable canvas, String handler, final int key) throws Exception {
		Class<?> c = canvas.getClass();
		// Climbs the class chain until a class declares the handler, because getDeclaredMethod
		// only sees methods declared in that exact class.
		while (true) {
			try {
				final Method m = c.getDeclaredMethod(handler, int.class);
				m.setAccessible(true);
				// A one-slot array lets the lambda hand an exception back; it is rethrown on the
				// test thread so a failing handler fails the test.
				final Exception[] failure = new Exception[1];
				onEventThread(() -> {
					try {
						m.invoke(canvas, key);
					} catch (Exception e) {
						failure[0] = e;
					}
				});
				if (failure[0] != null)
					throw failure[0];
				// Leaves the loop after one call; only a NoSuchMethodException moves the search on
				// to the superclass.
				return;
			} catch (NoSuchMethodException e) {
				c = c.getSuperclass();
			}
		}
	}

	/** A key held for the given frames: pressed, repeated each frame, released. */
	protected void hold(int key, int frames) throws Exception {
		// One press about every 100 ms, the frame length that frames() also assumes; hold('4', 3)
		// is three presses over about 300 ms, then one release.
		for (int f = 0; f < frames; f++) {
			press(game, key);
			Thread.sleep(100);
		}
		release(game, key);
	}

	protected void waitUntil(String what, Condition c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked on the test thread every 20 ms and read without waiting for the
		// event thread.
		while (!c.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void shows(final Object screen) throws Exception {
		waitUntil(screen + " on the display", () -> midlet.display.getCurrent() == screen, 2000);
	}

	protected void frames(int n) throws Exception {
		// Counts 100 ms per frame: frames(10) sleeps one second.
		Thread.sleep(100L * n);
	}

	protected Object get(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	protected void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	/** Sets a field of the game, for use inside a Runnable. */
	protected void put(String name, Object value) {
		// Runnable.run cannot throw checked exceptions, so reflection failures are wrapped in a
		// RuntimeException.
		try {
			set(game, name, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected int i(String name) throws Exception {
		// The field must hold a boxed Integer; any other type throws ClassCastException.
		return ((Integer) get(game, name)).intValue();
	}

	protected boolean b(String name) throws Exception {
		return ((Boolean) get(game, name)).booleanValue();
	}

	protected Unit unit(String name) throws Exception {
		return (Unit) get(game, name);
	}

	protected Unit[] units(String name) throws Exception {
		return (Unit[]) get(game, name);
	}

	private static Field field(Object target, String name) throws Exception {
		// Walks from the runtime class up through every superclass, so private fields declared by
		// a parent are found too; setAccessible opens them to reading and writing.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		// Reached only when no class in the chain declares the field.
		throw new NoSuchFieldException(name);
	}
}
