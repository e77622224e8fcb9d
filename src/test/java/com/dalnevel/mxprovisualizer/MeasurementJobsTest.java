/*
 * Robolectric tests, in landscape, of starting a measurement, drawing and logging the frames the
 * sensor sends, and stopping it. The set helper connects and chooses settings through the menus;
 * start also presses Start and waits 1600 ms so the timed start steps finish before frames are
 * sent. Frames come from AppHost.frame and reach the app through host.send, and each test checks
 * the log rows, device log and graph captions they produce. The last test checks how much of a
 * long run one drawn page holds, before and after a drag.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dalnevel.protocol.rev3.SHC_M1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;

import java.util.Arrays;
import java.util.List;

/** Start, live data, stop, and the frame rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MeasurementJobsTest {
	private final AppHost host = new AppHost();

	/** Connects and sets the accelerometer and the mode (0 leaves one unset), without starting. */
	private void set(int accelerometerId, int modeId) {
		host.connect();
		// 0 skips that setting, so a test can start with only a mode or only the accelerometer.
		if(accelerometerId != 0) {
			host.clickSetting(R.id.ll_setAccelerometer);
			host.clickId(accelerometerId);
		}
		if(modeId != 0) {
			host.clickSetting(R.id.ll_setDeviceMode);
			host.clickId(modeId);
		}
	}

	/** Starts with these settings and lets the start chain run through. */
	private void start(int accelerometerId, int modeId) {
		set(accelerometerId, modeId);
		host.clickId(R.id.ib_startButton);
		// 1600 ms covers the chain: SET_DEV at once, SET_ACC and its ACK by 500 ms, and DAQ_CMD by
		// 1500 ms.
		AppHost.idleFor(1600);
	}

	/**
	 * The axes get acc, acc+1 and acc+2 so each caption is distinct: 300 gives 0300, 0301 and
	 * 0302.
	 */
	private static SHC_M1.SHC_Data sample(int reqSig, int ecg, int acc) {
		SHC_M1.SHC_Data frame = AppHost.frame(203, reqSig);
		frame.rawData.Ecg_0 = ecg;
		frame.rawData.Acc_X = acc;
		frame.rawData.Acc_Y = acc + 1;
		frame.rawData.Acc_Z = acc + 2;
		return frame;
	}

	/** Sends eleven samples: the ECG trace draws its first ten at its baseline. */
	private void sendSamples(int reqSig, int ecg, int acc) {
		// Eleven sends put one sample past the ten that the ECG trace draws at its baseline.
		for(int count = 0; count < 11; count++) {
			host.send(sample(reqSig, ecg, acc));
		}
	}

	@Test
	public void startClosesMenusAndSendsTheSettingsChain() {
		set(R.id.rb_setAccRange2G, R.id.rb_setModeAll);
		host.clickSetting(R.id.ll_setRunTime);
		// Start also closes the run time menu opened just before it.
		host.clickId(R.id.ib_startButton);
		assertEquals(View.GONE, host.view(R.id.sv_runTimeMenu).getVisibility());
		assertEquals(View.GONE, host.view(R.id.ib_startButton).getVisibility());
		assertTrue(host.view(R.id.ib_stopButton).isShown());
		assertEquals(1, ((ViewPager) host.view(R.id.vp_information)).getCurrentItem());
		assertFalse(host.drawGraph().getDescription().contains("drawable/help_1"));
		// Only SET_DEV is sent at once; the later steps wait on timers.
		assertEquals(Arrays.asList("[SEND]\nSET_DEV"), host.deviceLog());
		AppHost.idleFor(500);
		// After 500 ms the accelerometer setting has been sent and acknowledged.
		assertEquals(Arrays.asList("[SEND]\nSET_DEV", "[SEND]\nSET_ACC + ACC_RANGE_2G", "[RCV]\nACC_ACK"), host.deviceLog());
		AppHost.idleFor(1000);
		// After 1500 ms in all, the data request is the fourth entry.
		assertEquals("[SEND]\nDAQ_CMD + REQSIG_ALL", host.deviceLog().get(3));
	}

	@Test
	public void accelerometerAloneAsksUntilTheBoxIsChecked() {
		set(R.id.rb_setAccStepClear, 0);
		host.clickId(R.id.ib_startButton);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) popup.findViewById(R.id.cb_noShow)).setChecked(true);
		host.click(popup.getButton(DialogInterface.BUTTON_POSITIVE));
		AppHost.idleFor(1600);
		// Without a mode, the logo stays and Start comes back once the accelerometer is set.
		assertTrue(host.drawGraph().getDescription().contains("drawable/help_1"));
		assertEquals(Arrays.asList("[SEND]\nSET_DEV", "[SEND]\nSET_ACC + ACC_INIT", "[RCV]\nACC_ACK"), host.deviceLog());
		assertTrue(host.view(R.id.ib_startButton).isShown());

		// Clears the recorded popup so any new one would be seen.
		ShadowAlertDialog.reset();
		host.clickId(R.id.ib_startButton);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// The device log starts over with SET_DEV on this second start.
		assertEquals("[SEND]\nSET_DEV", host.deviceLog().get(0));
	}

	@Test
	public void liveFramesAreDrawnAndLogged() {
		start(R.id.rb_setAccRange4G, R.id.rb_setModeAll);
		SHC_M1.SHC_Data record = AppHost.frame(204, 5);
		record.daqHeader.Hr = 72;
		record.daqHeader.Stress = 3.456f;
		host.send(record);
		// This frame adds a DIF_ACK device log entry and no log row.
		host.send(AppHost.frame(201, 0));
		// 72 and 3.456 give "072 03.46 0000": the stress is rounded to two decimals.
		assertEquals(Arrays.asList("072 03.46 0000"), host.logRows());
		List<String> log = host.deviceLog();
		assertEquals(Arrays.asList("[RCV]\nDAQ_DAT + REQSIG_ALL", "[RCV]\nDIF_ACK"), log.subList(log.size() - 2, log.size()));

		sendSamples(5, 530, 300);
		List<String> graph = host.graphTexts();
		assertTrue(graph.toString(), graph.containsAll(Arrays.asList("ECG : 530", "ACC X : 0300", "ACC Y : 0301", "ACC Z : 0302")));
	}

	@Test
	public void stepFramesAreLoggedInStepMode() {
		start(0, R.id.rb_setModeStep);
		SHC_M1.SHC_Data step = AppHost.frame(209, 6);
		step.daqHeader.Step = 42;
		host.send(step);
		// A step frame with Step 42 is logged as "000 00.00 0042".
		assertEquals(Arrays.asList("000 00.00 0042"), host.logRows());
		assertTrue(host.deviceLog().contains("[RCV]\nDAQ_DAT + REQSIG_STEP_REALTIME"));
		SHC_M1.SHC_Data acc = AppHost.frame(207, 6);
		acc.rawData.Acc_X = 123;
		host.send(acc);
		// In step mode the 207 frame's X axis is still drawn.
		assertTrue(host.graphTexts().contains("ACC X : 0123"));
	}

	/** Samples count only when their ReqSig belongs to the chosen mode; absent channels stay out. */
	@Test
	public void samplesAreMatchedToTheModeByReqSig() {
		start(0, R.id.rb_setModeAcc);
		sendSamples(5, 530, 300);
		// In ACC mode samples with ReqSig 5 and 2 leave every caption at zero.
		sendSamples(2, 530, 300);
		assertTrue(host.graphTexts().containsAll(Arrays.asList("ECG : 000", "ACC X : 0000")));
		// ReqSig 3 matches ACC mode, so its acceleration is drawn.
		sendSamples(3, 530, 300);
		// ACC mode carries no ECG, and the -1 that marks it absent is never drawn.
		assertTrue(host.graphTexts().containsAll(Arrays.asList("ECG : 000", "ACC X : 0300")));

		SHC_M1.SHC_Data record = AppHost.frame(204, 3);
		host.send(record);
		// A record frame is not logged in ACC mode.
		assertEquals(0, host.logRows().size());
	}

	@Test
	public void ecgModeDrawsOnlyTheEcg() {
		start(0, R.id.rb_setModeHRStressECG);
		sendSamples(4, 530, 300);
		// In this mode ReqSig 4 samples set the ECG, and the ReqSig 2 samples leave ACC X at zero.
		sendSamples(2, 530, 300);
		assertTrue(host.graphTexts().containsAll(Arrays.asList("ECG : 530", "ACC X : 0000")));
	}

	@Test
	public void stopSendsStopAndTheAckBringsStartBack() {
		start(R.id.rb_setAccRange8G, R.id.rb_setModeAccECG);
		host.clickId(R.id.ib_stopButton);
		List<String> log = host.deviceLog();
		// Stop sends STP_CMD, and its STP_ACK is the last entry.
		assertEquals(Arrays.asList("[SEND]\nSTP_CMD", "[RCV]\nSTP_ACK"), log.subList(log.size() - 2, log.size()));
		assertTrue(host.view(R.id.ib_startButton).isShown());
		assertEquals(View.GONE, host.view(R.id.ib_stopButton).getVisibility());
	}

	/** Each series' path starts at its page's first sample and holds at most one page of 1200. */
	private static void assertOnePageFromItsFirstSample(ShadowCanvas drawn) {
		// One path each for the ECG and the three axes.
		assertEquals(4, drawn.getPathPaintHistoryCount());
		for(int index = 0; index < 4; index++) {
			List<ShadowPath.Point> points = shadowOf(drawn.getDrawnPath(index)).getPoints();
			// The first two points must lie at one height, the check used here for a path that
			// begins at its page's first sample.
			assertEquals(points.get(1).getY(), points.get(0).getY(), 0.001f);
			// Allows one page of 1200 points and one point more.
			assertTrue(points.size() + " points", points.size() <= 1201);
		}
	}

	/** A touch of the gesture that went down at downTime, time ms later. */
	private static void touch(View view, long downTime, int action, float x, long time) {
		// The y coordinate is fixed at 100, since only horizontal movement is tested.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + time, action, x, 100, 0));
		AppHost.idle();
	}

	@Test
	public void laterAndDraggedPagesDrawOnePageFromTheirFirstSample() {
		start(0, R.id.rb_setModeAll);
		// 2300 samples run past the first page of 1200, so the newest page is a later one.
		for(int count = 0; count < 2300; count++) {
			host.send(sample(5, 530, 300));
		}
		assertOnePageFromItsFirstSample(host.drawGraph());

		// Dragging 200 px to the right shows the 200 samples before the newest page.
		View graph = host.view(R.id.mgd_graph);
		long down = SystemClock.uptimeMillis();
		touch(graph, down, MotionEvent.ACTION_DOWN, 100, 0);
		// Moves from x 100 to 300, a drag of 200 px, within one gesture sharing its down time.
		touch(graph, down, MotionEvent.ACTION_MOVE, 300, 50);
		touch(graph, down, MotionEvent.ACTION_UP, 300, 2000);
		assertOnePageFromItsFirstSample(host.drawGraph());
	}
}
