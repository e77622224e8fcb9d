/*
 * Robolectric tests of the menus, the exit popup, the Back key and app teardown, mostly in
 * landscape. Each Back press goes through the back helper, which sends a key-down to the activity
 * and runs the main looper. Back is shown to undo one layer per press: a running measurement, then
 * an open menu, then the information page, then the exit popup. Destroying the activity mid-start
 * must send a stop and leave no registered receiver.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Menus, exit and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MenusAndExitTest {
	private final AppHost host = new AppHost();

	private void back() {
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
	}

	@Test
	public void anotherMenuOpensWhenTheOpenOneHasHidden() {
		host.clickSetting(R.id.ll_setRunTime);
		assertTrue(host.view(R.id.sv_runTimeMenu).isShown());
		// Opening a second menu hides the open one and shows its own.
		host.clickSetting(R.id.ll_setAccelerometer);
		assertEquals(View.GONE, host.view(R.id.sv_runTimeMenu).getVisibility());
		assertTrue(host.view(R.id.sv_accelerometerMenu).isShown());
		host.clickSetting(R.id.ll_help);
		assertEquals(View.GONE, host.view(R.id.sv_accelerometerMenu).getVisibility());
		assertTrue(host.view(R.id.ll_help).isShown());
		// A menu's own button closes it, and nothing opens after.
		host.clickSetting(R.id.ll_help);
		assertEquals(View.GONE, host.view(R.id.ll_help).getVisibility());
		assertEquals(View.GONE, host.view(R.id.sv_accelerometerMenu).getVisibility());
	}

	@Test
	public void exitAsksAndYesFinishes() {
		host.clickId(R.id.ib_exitButton);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity.getString(R.string.exit_message_message), AppHost.popupMessage());
		// No keeps the activity; only Yes finishes it.
		host.click(popup.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(host.activity.isFinishing());
		host.clickId(R.id.ib_exitButton);
		host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void backDoesOneThingAtATime() {
		host.connect();
		host.start(R.id.rb_setModeAcc);
		host.clickSetting(R.id.ll_setRunTime);

		// A measurement is stopped first, and the open menu stays.
		back();
		assertTrue(host.deviceLog().contains("[SEND]\nSTP_CMD"));
		assertTrue(host.view(R.id.ib_startButton).isShown());
		assertTrue(host.view(R.id.sv_runTimeMenu).isShown());
		// The second Back closes the menu and leaves the information pager on page 1.
		back();
		assertEquals(View.GONE, host.view(R.id.sv_runTimeMenu).getVisibility());
		ViewPager information = host.view(R.id.vp_information);
		assertEquals(1, information.getCurrentItem());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The third turns it back to page 0, still with no popup.
		back();
		assertEquals(0, information.getCurrentItem());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Only the fourth asks to exit.
		back();
		assertEquals(host.activity.getString(R.string.exit_message_message), AppHost.popupMessage());
	}

	/** Android closes the app while the start steps are still queued. */
	@Test
	public void closingTheAppEndsTheStartStepsAndTheDeviceSearch() {
		host.connect();
		host.clickSetting(R.id.ll_setDeviceMode);
		host.clickId(R.id.rb_setModeAcc);
		host.clickId(R.id.ib_startButton);
		ViewGroup log = host.view(R.id.tl_deviceinfo);
		// Tears down the activity while the start steps still wait on their timers.
		host.controller.pause().stop().destroy();
		// Runs past every start delay; the last log entry must still be the stop, so no start step
		// is sent after teardown.
		AppHost.idleFor(1600);
		List<String> entries = AppHost.texts(log);
		assertTrue(entries.toString(), entries.get(entries.size() - 1).endsWith("[SEND]\nSTP_CMD"));
		// Teardown leaves no broadcast receiver registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	@Config(qualifiers = "port")
	public void backOutsideLandscapeFinishes() {
		// In portrait a Back press, down then up, finishes the activity at once.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(host.activity.isFinishing());
	}
}
