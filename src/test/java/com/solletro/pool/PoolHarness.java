package com.solletro.pool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Launches Pool as the start does, and records what is printed: the lines that reached the
 * native side ("[cocos2dcpp] ...") and the stand-ins, each under its own SDK's name
 * ("[admob] ...", "[facebook] ...", "[billing] ..."). AsyncTasks wait for idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PoolHarness {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PausedExecutorService background = new PausedExecutorService();
	private PrintStream console;
	protected PlayStoreBillingService playStore;
	protected ActivityController<Pool> controller;
	protected Pool pool;

	@Before
	public void launchPool() {
		console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				printed.write(b);
			}
		}, true));
		ShadowPausedAsyncTask.overrideExecutor(background);
		playStore = new PlayStoreBillingService();
		PoolStart.bindPlayStore(playStore);
		controller = Robolectric.buildActivity(Pool.class).setup();
		pool = controller.get();
		idle();
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/** Runs the main looper and the background tasks until neither has work left. */
	protected void idle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	protected void forgetPrinted() {
		printed.reset();
	}

	/** The lines printed since launch or forgetPrinted(). */
	protected List<String> printed() {
		return Arrays.asList(printed.toString().split("\n"));
	}

	protected int count(String line) {
		return (int) printed().stream().filter(line::equals).count();
	}

	protected void assertPrinted(String line) {
		assertEquals("times printed: " + line + "\nin:\n" + printed, 1, count(line));
	}

	protected void assertNotPrinted(String line) {
		assertEquals("times printed: " + line + "\nin:\n" + printed, 0, count(line));
	}
}
