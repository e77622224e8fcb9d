package com.dalnevel.mxprovisualizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnevel.bluetoothservice.BluetoothService;
import com.dalnevel.protocol.rev3.SHC_M1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part in starting the app, as a phone does: external storage mounted (one folder
 * for the whole run, as a phone keeps its storage), the BluetoothService created and handed to
 * bindService, MainActivity launched, shown and focused. Run it in a landscape configuration. The
 * helpers act as the user (clicks) and as the sensor (frames), and read what the user sees.
 */
public final class AppHost {
	public static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "external-storage");
	public static final File DATA_FOLDER = new File(STORAGE, "MxProVisualizer/Data");

	static {
		// A new run starts with empty storage, as a new phone does.
		delete(STORAGE);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if(children != null) {
			for(File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public final BluetoothService service;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public AppHost() {
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(BluetoothService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothService.class),
				service.onBind(new Intent(app, BluetoothService.class)));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/** A button of the settings page; ll_dataLoad and ll_help also name menus of the main layout. */
	public View setting(int id) {
		return view(R.id.vp_information).findViewById(id);
	}

	public void click(View view) {
		view.performClick();
		idle();
	}

	public void clickSetting(int id) {
		click(setting(id));
	}

	public void clickId(int id) {
		click(view(id));
	}

	/** The sensor is found by discovery, picked from the list and connected. */
	public void connect() {
		clickSetting(R.id.ll_bluetooth);
		find("00:11:22:33:44:55", "Sensor");
		pick(R.id.rg_bluetoothList, "Sensor");
		clickId(R.id.btn_connect);
	}

	/** Picks the device mode and starts; the start chain runs through. */
	public void start(int modeId) {
		clickSetting(R.id.ll_setDeviceMode);
		clickId(modeId);
		clickId(R.id.ib_startButton);
		idleFor(1600);
	}

	public void find(String address, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		activity.sendBroadcast(intent);
		idle();
	}

	public void pick(int listId, String text) {
		RadioGroup list = view(listId);
		for(int index = 0; index < list.getChildCount(); index++) {
			View child = list.getChildAt(index);
			if(child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(text)) {
				click(child);
				return;
			}
		}
		throw new AssertionError("no entry " + text + " in " + texts(list));
	}

	/** The texts of a group's children, a TableLayout's rows joined cell by cell with spaces. */
	public static List<String> texts(ViewGroup group) {
		List<String> result = new ArrayList<String>();
		for(int index = 0; index < group.getChildCount(); index++) {
			View child = group.getChildAt(index);
			if(child instanceof TextView) {
				result.add(((TextView) child).getText().toString());
			} else if(child instanceof TableRow && ((TableRow) child).getChildAt(0) instanceof TextView) {
				TableRow row = (TableRow) child;
				StringBuilder text = new StringBuilder();
				for(int cell = 0; cell < row.getChildCount(); cell++) {
					text.append(cell == 0 ? "" : " ").append(((TextView) row.getChildAt(cell)).getText());
				}
				result.add(text.toString());
			}
		}
		return result;
	}

	/** The device traffic shown on the log page, one "[SEND]\ncommand + option" each, time left off. */
	public List<String> deviceLog() {
		return withoutTime(texts(view(R.id.tl_deviceinfo)));
	}

	/** The record rows of the log page: HR, stress and step, time left off. */
	public List<String> logRows() {
		return withoutTime(texts(view(R.id.tl_logInfo)));
	}

	private static List<String> withoutTime(List<String> entries) {
		List<String> result = new ArrayList<String>();
		for(String entry : entries) {
			result.add(entry.substring(entry.indexOf(' ') + 1));
		}
		return result;
	}

	public static String popupMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	/** What the graph draws now, as Robolectric's canvas records it. */
	public ShadowCanvas drawGraph() {
		View graph = view(R.id.mgd_graph);
		Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		return shadowOf(canvas);
	}

	/** The texts that the graph draws: its series' values, or none while it shows the logo. */
	public List<String> graphTexts() {
		ShadowCanvas shadow = drawGraph();
		List<String> result = new ArrayList<String>();
		for(int index = 0; index < shadow.getTextHistoryCount(); index++) {
			result.add(shadow.getDrawnTextEvent(index).text);
		}
		return result;
	}

	public static int resourceOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The sensor sends one frame over the link. */
	public void send(int packetType, int reqSig) {
		send(frame(packetType, reqSig));
	}

	public void send(SHC_M1.SHC_Data frame) {
		service.receiveFrame(frame);
		idle();
	}

	public static SHC_M1.SHC_Data frame(int packetType, int reqSig) {
		SHC_M1.SHC_Data frame = new SHC_M1.SHC_Data();
		frame.packetType = packetType;
		frame.daqHeader.ReqSig = reqSig;
		return frame;
	}
}
