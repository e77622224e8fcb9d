/*
 * Starts the app in landscape through AppHost and checks the main screen as it first appears: each
 * of the seven settings shown on its inactive large background, start and exit shown, stop and the
 * Bluetooth menu gone, and the graph drawing the help logo with no series text.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen in landscape. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartScreenTest {
	@Test
	public void startShowsSettingsLogoStartAndExit() {
		AppHost host = new AppHost();
		// Checks that the land qualifier reached the activity's resources, so the checks below
		// test the landscape layout.
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.activity.getResources().getConfiguration().orientation);
		int[] settings = {R.id.ll_bluetooth, R.id.ll_setRunTime, R.id.ll_setAccelerometer, R.id.ll_setDeviceMode,
				R.id.ll_dataSave, R.id.ll_dataLoad, R.id.ll_help};
		for(int id : settings) {
			assertTrue(host.setting(id).isShown());
			// No settings entry is active at launch, so each one must carry the not-activated
			// background.
			assertEquals(R.drawable.setting_button_noactivation_large_bg, AppHost.resourceOf(host.setting(id)));
		}
		assertTrue(host.view(R.id.ib_startButton).isShown());
		assertTrue(host.view(R.id.ib_exitButton).isShown());
		assertEquals(View.GONE, host.view(R.id.ib_stopButton).getVisibility());
		assertEquals(View.GONE, host.view(R.id.bluetooth_menu_layout).getVisibility());
		// The logo is drawn over the grid, and no series value is.
		assertTrue(host.view(R.id.mgd_graph).getWidth() > 0);
		assertTrue(host.drawGraph().getDescription().contains("drawable/help_1"));
		assertEquals(0, host.graphTexts().size());
	}
}
