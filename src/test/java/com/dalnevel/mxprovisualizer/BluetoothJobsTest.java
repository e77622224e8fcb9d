/*
 * Each test gets a newly launched app from AppHost and drives the Bluetooth menu of the settings
 * page with clicks, Bluetooth broadcasts and advanced main-looper time. It then checks the texts,
 * the progress bar, popups and the background drawables that mark a setting as active. Time is
 * advanced with idleFor so that discovery, connecting and the failure popup happen without real
 * waiting. The landscape qualifier is needed because AppHost expects the app to run in landscape.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnevel.bluetoothservice.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Find the sensor, connect and disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BluetoothJobsTest {
	/**
	 * A field initializer gives each test its own AppHost, and so its own activity and bound
	 * service; AppHost's static storage wipe runs only once per run.
	 */
	private final AppHost host = new AppHost();

	private String text(int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	@Test
	public void discoveryListsRenamesAndPicksDevices() {
		host.clickSetting(R.id.ll_bluetooth);
		assertTrue(host.view(R.id.bluetooth_menu_layout).isShown());
		// One second into discovery the bar has moved but is still below half, so progress depends
		// on elapsed time.
		AppHost.idleFor(1000);
		ProgressBar bar = host.view(R.id.pb_discovery);
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax() / 2);

		// Found without a name, the device is listed by its address until its name arrives.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		host.activity.sendBroadcast(found);
		AppHost.idle();
		RadioGroup list = host.view(R.id.rg_bluetoothList);
		// A device found without a name is listed by its address.
		assertEquals(Arrays.asList("00:11:22:33:44:55"), AppHost.texts(list));
		shadowOf(device).setName("Sensor");
		// The name-changed broadcast replaces that entry's text in place; the list still has one
		// entry.
		Intent renamed = new Intent(BluetoothDevice.ACTION_NAME_CHANGED);
		renamed.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		host.activity.sendBroadcast(renamed);
		AppHost.idle();
		assertEquals(Arrays.asList("Sensor"), AppHost.texts(list));

		// Another 20 seconds take the bar to within 2 of its maximum and replace the discovering
		// text with the found-devices text.
		AppHost.idleFor(20000);
		assertTrue(bar.getProgress() >= bar.getMax() - 2);
		assertEquals(host.activity.getString(R.string.bluetooth_discovered_message1) + "\n"
				+ host.activity.getString(R.string.bluetooth_discovered_message2), text(R.id.tv_discoveryInformation));

		// Picking an entry fills the name and address fields from that device.
		host.pick(R.id.rg_bluetoothList, "Sensor");
		assertEquals("Sensor", text(R.id.tv_deviceName));
		assertEquals("00:11:22:33:44:55", text(R.id.tv_deviceAddress));

		// Search clears the list and starts over.
		host.clickId(R.id.btn_search);
		// The list is emptied and the bar restarts at 0 or 1.
		assertEquals(0, list.getChildCount());
		assertTrue(bar.getProgress() <= 1);
		assertEquals(host.activity.getString(R.string.bluetooth_discovering_message), text(R.id.tv_discoveryInformation));
	}

	@Test
	public void discoveryWithoutDevicesEndsWithTheNoDeviceText() {
		host.clickSetting(R.id.ll_bluetooth);
		AppHost.idleFor(21000);
		assertEquals(host.activity.getString(R.string.bluetooth_nodevice_message1) + "\n"
				+ host.activity.getString(R.string.bluetooth_nodevice_message2), text(R.id.tv_discoveryInformation));
	}

	@Test
	public void connectShowsTheWheelThenActivatesBluetooth() {
		host.connect();
		// The latest dialog is the loading wheel, recognized by progressWheelMeasure; after the
		// connect it is no longer showing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.progressWheelMeasure));
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, host.view(R.id.bluetooth_menu_layout).getVisibility());
		// This background drawable is how the settings page marks the Bluetooth setting as
		// connected.
		assertEquals(R.drawable.setting_button_activation_large_bg, AppHost.resourceOf(host.setting(R.id.ll_bluetooth)));
		// deviceLog drops the time, so the only traffic after connecting is the sent STP_CMD with
		// no option.
		assertEquals(Arrays.asList("[SEND]\nSTP_CMD"), host.deviceLog());
	}

	@Test
	public void failedConnectNamesTheDevice() {
		host.clickSetting(R.id.ll_bluetooth);
		host.find("00:11:22:33:44:55", "Sensor");
		host.pick(R.id.rg_bluetoothList, "Sensor");
		// With the adapter disabled the connect fails, and the 600 ms idle lets the failure popup
		// appear.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.clickId(R.id.btn_connect);
		AppHost.idleFor(600);
		// The popup names the picked device between its two message strings.
		assertEquals(host.activity.getString(R.string.fail_message_message1) + " Sensor "
				+ host.activity.getString(R.string.fail_message_message2), AppHost.popupMessage());
		// The first dialog shown was the loading wheel, which is closed after the failure.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertEquals(R.drawable.setting_button_noactivation_large_bg, AppHost.resourceOf(host.setting(R.id.ll_bluetooth)));
	}

	/** Android has lost the service (its process ended): connecting fails, settings still count. */
	@Test
	public void withoutTheServiceConnectFailsAndSettingsStillWork() {
		// Calling onServiceDisconnected on the first bound connection acts as Android losing the
		// service.
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0)
				.onServiceDisconnected(new ComponentName(host.activity, BluetoothService.class));
		host.connect();
		AppHost.idleFor(600);
		assertEquals(host.activity.getString(R.string.fail_message_message1) + " Sensor "
				+ host.activity.getString(R.string.fail_message_message2), AppHost.popupMessage());
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// Choosing a setting is still accepted without a connection.
		host.clickSetting(R.id.ll_setAccelerometer);
		host.clickId(R.id.rb_setAccRange2G);
		// Even with a setting chosen, the start button stays inactive while there is no
		// connection.
		assertEquals(R.drawable.button_noactivation_bg, AppHost.resourceOf(host.view(R.id.ib_startButton)));
	}

	@Test
	public void connectWithNothingPickedAsksFirst() {
		host.clickSetting(R.id.ll_bluetooth);
		host.clickId(R.id.btn_connect);
		// With nothing found, connect asks the user first, and discovery keeps running, as the bar
		// shows after one more second.
		assertEquals(host.activity.getString(R.string.connect_message_message1), AppHost.popupMessage());
		AppHost.idleFor(1000);
		assertTrue(((ProgressBar) host.view(R.id.pb_discovery)).getProgress() > 0);

		// A device found but not picked gives the second message instead.
		host.find("00:11:22:33:44:66", "Other");
		host.clickId(R.id.btn_connect);
		assertEquals(host.activity.getString(R.string.connect_message_message2), AppHost.popupMessage());
	}

	@Test
	public void bluetoothWhileConnectedDisconnectsAndResetsEverySetting() {
		host.connect();
		host.clickSetting(R.id.ll_setRunTime);
		host.clickId(R.id.rb_setRunTime20);
		host.clickSetting(R.id.ll_setAccelerometer);
		host.clickId(R.id.rb_setAccRange2G);
		host.clickSetting(R.id.ll_setDeviceMode);
		host.clickId(R.id.rb_setModeAll);
		host.clickSetting(R.id.ll_dataSave);
		// With a connection and the run time, accelerometer, mode and saving settings all chosen,
		// the start button becomes active.
		assertEquals(R.drawable.button_activation_bg, AppHost.resourceOf(host.view(R.id.ib_startButton)));

		// Clicking Bluetooth again while connected disconnects.
		host.clickSetting(R.id.ll_bluetooth);
		assertFalse(host.service.getState() == 104);
		for(int id : new int[] {R.id.ll_bluetooth, R.id.ll_setRunTime, R.id.ll_setAccelerometer,
				R.id.ll_setDeviceMode, R.id.ll_dataSave}) {
			assertEquals(R.drawable.setting_button_noactivation_large_bg, AppHost.resourceOf(host.setting(id)));
		}
		for(int id : new int[] {R.id.rg_runTimeMenu, R.id.rg_accelerometerMenu, R.id.rg_deviceModeMenu}) {
			// getCheckedRadioButtonId returns -1 when no button in the group is checked.
			assertEquals(-1, ((RadioGroup) host.view(id)).getCheckedRadioButtonId());
		}
		assertEquals(R.drawable.button_noactivation_bg, AppHost.resourceOf(host.view(R.id.ib_startButton)));
		// Saving was reset with its button: the next click switches it on again.
		host.clickSetting(R.id.ll_dataSave);
		// Saving toggles with each click, so one click after the reset switches it back on.
		assertEquals(R.drawable.setting_button_activation_large_bg, AppHost.resourceOf(host.setting(R.id.ll_dataSave)));
	}
}
