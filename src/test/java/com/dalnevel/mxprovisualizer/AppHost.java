package com.dalnevel.mxprovisualizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dalnevel.bluetoothservice.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays Android's part in starting the app, as a phone does: external storage mounted, the
 * BluetoothService created and handed to bindService, MainActivity launched, shown and focused.
 * Run it in a landscape configuration.
 */
public final class AppHost {
	public final BluetoothService service;
	public final MainActivity activity;

	public AppHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(BluetoothService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothService.class),
				service.onBind(new Intent(app, BluetoothService.class)));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
