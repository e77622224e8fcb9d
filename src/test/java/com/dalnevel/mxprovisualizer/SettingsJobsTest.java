/*
 * Robolectric tests, in landscape, of the run time, accelerometer and device mode menus and of
 * when Start is allowed. The choose helper opens a menu, picks an entry and checks that the menu
 * closed; the background drawables of each setting button and of Start show whether a choice is
 * active. startPopup clears the recorded popup before pressing Start, so it returns only a popup
 * shown by that press, or null.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Run time, accelerometer, device mode, and a start that is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SettingsJobsTest {
	private final AppHost host = new AppHost();

	/** Opens a setting's menu, picks an entry and checks that the menu closed. */
	private void choose(int settingId, int menuId, int entryId) {
		host.clickSetting(settingId);
		assertTrue(host.view(menuId).isShown());
		host.clickId(entryId);
		assertEquals(View.GONE, host.view(menuId).getVisibility());
	}

	private int settingBackground(int settingId) {
		// The drawable on the setting's button shows whether a choice is active.
		return AppHost.resourceOf(host.setting(settingId));
	}

	private boolean startActive() {
		return AppHost.resourceOf(host.view(R.id.ib_startButton)) == R.drawable.button_activation_bg;
	}

	@Test
	public void runTimeChoicesAndCancel() {
		choose(R.id.ll_setRunTime, R.id.sv_runTimeMenu, R.id.rb_setRunTime20);
		assertEquals(R.drawable.setting_button_activation_large_bg, settingBackground(R.id.ll_setRunTime));
		choose(R.id.ll_setRunTime, R.id.sv_runTimeMenu, R.id.rb_setRunTimeContinuous);
		assertEquals(R.drawable.setting_button_activation_large_bg, settingBackground(R.id.ll_setRunTime));
		// Cancel clears the highlight and the group's selection; -1 means no radio button is
		// checked.
		choose(R.id.ll_setRunTime, R.id.sv_runTimeMenu, R.id.rb_setRunTimeCancel);
		assertEquals(R.drawable.setting_button_noactivation_large_bg, settingBackground(R.id.ll_setRunTime));
		assertEquals(-1, ((RadioGroup) host.view(R.id.rg_runTimeMenu)).getCheckedRadioButtonId());
	}

	@Test
	public void accelerometerChoicesReevaluateStart() {
		host.connect();
		// Connected, each range or the step clear activates its setting and makes Start active.
		for(int id : new int[] {R.id.rb_setAccStepClear, R.id.rb_setAccRange2G, R.id.rb_setAccRange4G,
				R.id.rb_setAccRange8G, R.id.rb_setAccRange16G}) {
			choose(R.id.ll_setAccelerometer, R.id.sv_accelerometerMenu, id);
			assertEquals(R.drawable.setting_button_activation_large_bg, settingBackground(R.id.ll_setAccelerometer));
			assertTrue(startActive());
		}
		choose(R.id.ll_setAccelerometer, R.id.sv_accelerometerMenu, R.id.rb_setAccRangeCancel);
		assertEquals(R.drawable.setting_button_noactivation_large_bg, settingBackground(R.id.ll_setAccelerometer));
		assertFalse(startActive());
	}

	@Test
	public void deviceModeChoicesReevaluateStart() {
		host.connect();
		// Connected, each mode activates its setting and Start.
		for(int id : new int[] {R.id.rb_setModeHRStress, R.id.rb_setModeHRStressECG, R.id.rb_setModeAcc,
				R.id.rb_setModeAccECG, R.id.rb_setModeAll, R.id.rb_setModeStep}) {
			choose(R.id.ll_setDeviceMode, R.id.sv_deviceModeMenu, id);
			assertEquals(R.drawable.setting_button_activation_large_bg, settingBackground(R.id.ll_setDeviceMode));
			assertTrue(startActive());
		}
		choose(R.id.ll_setDeviceMode, R.id.sv_deviceModeMenu, R.id.rb_setModeCancel);
		assertEquals(R.drawable.setting_button_noactivation_large_bg, settingBackground(R.id.ll_setDeviceMode));
		assertFalse(startActive());
	}

	private String startPopup() {
		// Reset first so an older popup cannot be read as this one.
		ShadowAlertDialog.reset();
		host.clickId(R.id.ib_startButton);
		return AppHost.popupMessage();
	}

	/** checkIsStartPossible's eight outcomes, as the Start button and its popups show them. */
	@Test
	public void startIsRefusedUntilConnectedWithASetting() {
		String noAll = host.activity.getString(R.string.start_message_noall);
		String bluetooth = host.activity.getString(R.string.start_message_bluetooth);
		// Not connected and nothing set gives the "no all" message.
		assertEquals(noAll, startPopup());
		choose(R.id.ll_setAccelerometer, R.id.sv_accelerometerMenu, R.id.rb_setAccRange2G);
		// Not connected, any setting or none after a cancel gives the Bluetooth message.
		assertEquals(bluetooth, startPopup());
		choose(R.id.ll_setDeviceMode, R.id.sv_deviceModeMenu, R.id.rb_setModeAll);
		assertEquals(bluetooth, startPopup());
		choose(R.id.ll_setAccelerometer, R.id.sv_accelerometerMenu, R.id.rb_setAccRangeCancel);
		assertEquals(bluetooth, startPopup());
		assertFalse(startActive());

		host.connect();
		choose(R.id.ll_setDeviceMode, R.id.sv_deviceModeMenu, R.id.rb_setModeCancel);
		assertFalse(startActive());
		// Connected with nothing set, Start is inactive and shows the accmode message, staying
		// visible.
		assertEquals(host.activity.getString(R.string.start_message_accmode), startPopup());
		assertEquals(View.VISIBLE, host.view(R.id.ib_startButton).getVisibility());

		// Connected with the accelerometer alone, Start first asks in the check popup.
		choose(R.id.ll_setAccelerometer, R.id.sv_accelerometerMenu, R.id.rb_setAccRange2G);
		assertTrue(startActive());
		assertEquals(host.activity.getString(R.string.start_message_acc), startPopup());
		assertEquals(View.VISIBLE, host.view(R.id.ib_startButton).getVisibility());
		// Dismissed without confirming, so nothing starts.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// With a mode, alone or with the accelerometer, Start starts at once.
		choose(R.id.ll_setDeviceMode, R.id.sv_deviceModeMenu, R.id.rb_setModeAcc);
		// No popup, and Start hides as the measurement begins.
		assertNull(startPopup());
		assertEquals(View.GONE, host.view(R.id.ib_startButton).getVisibility());
		// Lets the start chain finish before Stop is pressed.
		AppHost.idleFor(2000);
		host.clickId(R.id.ib_stopButton);
		assertEquals(View.VISIBLE, host.view(R.id.ib_startButton).getVisibility());
		choose(R.id.ll_setAccelerometer, R.id.sv_accelerometerMenu, R.id.rb_setAccRangeCancel);
		assertTrue(startActive());
		// A mode alone also starts at once.
		assertNull(startPopup());
		assertEquals(View.GONE, host.view(R.id.ib_startButton).getVisibility());
	}
}
