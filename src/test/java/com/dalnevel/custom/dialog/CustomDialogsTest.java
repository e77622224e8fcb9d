/*
 * Each test shows one dialog fragment on a freshly set-up FragmentActivity and runs the main
 * looper so the dialog exists. It then works the dialog's views the way a user would, by drawing,
 * dragging or clicking, and checks both what the views show and what the listener collected.
 * Listener output goes into local lists, because the listeners fire inside the click or dismissal,
 * not as return values.
 */
package com.dalnevel.custom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnevel.custom.R;
import com.dalnevel.custom.dialog.CustomDialogs.BirthDayDialog;
import com.dalnevel.custom.dialog.CustomDialogs.InputDialog;
import com.dalnevel.custom.dialog.CustomDialogs.LoadingProgress;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** LoadingProgress, BirthDayDialog and InputDialog, shown as a program shows them. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogsTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity and
	 * fragment manager.
	 */
	private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
	private final FragmentActivity activity = controller.get();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadingProgressSpinsWithItsMessageAndReportsItsEnd() {
		final List<String> heard = new ArrayList<String>();
		LoadingProgress progress = new LoadingProgress();
		progress.setMsg("Measuring");
		progress.registerEventCallback(new CustomDialogs.CustomDialogEventCallback() {
			public void onStop() { heard.add("stop"); }
			public void onDestroy() { heard.add("destroy"); }
			public void onDismiss() { heard.add("dismiss"); }
		});
		progress.show(activity.getSupportFragmentManager(), "progress");
		idle();
		Dialog dialog = progress.getDialog();
		assertTrue(dialog.isShowing());
		// A non-cancelable dialog is not closed by back or an outside touch, so only dismiss()
		// ends it.
		assertFalse(shadowOf(dialog).isCancelable());
		View wheel = dialog.findViewById(R.id.progressWheelMeasure);
		// Drawing the wheel onto a bitmap canvas lets the ShadowCanvas record the text and arcs
		// the wheel paints.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals("Measuring", drawn.getDrawnTextEvent(0).text);
		assertEquals(2, drawn.getArcPaintHistoryCount());

		progress.dismiss();
		idle();
		assertFalse(dialog.isShowing());
		// containsAll checks neither order nor duplicates, and the list is printed if the
		// assertion fails.
		assertTrue(heard.toString(), heard.containsAll(Arrays.asList("stop", "dismiss", "destroy")));
	}

	/** A drag on the wheel from its middle, up by the given distance. */
	private static void drag(WheelView wheel, float distance) {
		// One down, two moves and one up share a single downTime and are 50 ms apart; x stays at
		// 10.
		long time = SystemClock.uptimeMillis();
		// The drag starts at the wheel's middle and moves up, to smaller y, which scrolls towards
		// later items.
		float middle = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, middle, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, middle - distance / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, middle - distance, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 10, middle - distance, 0));
	}

	@Test
	public void birthDayDialogStartsAtItsDateAndHandsOnTheScrolledOne() {
		final List<Object> picked = new ArrayList<Object>();
		BirthDayDialog birthDay = new BirthDayDialog();
		birthDay.setDate(1985, 3, 7);
		birthDay.setDialogListener((year, month, day, date) -> picked.addAll(Arrays.asList(year, month, day, date)));
		birthDay.show(activity.getSupportFragmentManager(), "birthday");
		idle();
		Dialog dialog = birthDay.getDialog();
		WheelView year = dialog.findViewById(R.id.wheelYear);
		WheelView month = dialog.findViewById(R.id.wheelMonth);
		TextView label = dialog.findViewById(R.id.tvBirth);
		// The year wheel's index counts from 1900, and the month and day indexes count from zero,
		// so month 3 and day 7 sit at items 2 and 6.
		assertEquals(85, year.getCurrentItem());
		assertEquals(2, month.getCurrentItem());
		assertEquals(6, ((WheelView) dialog.findViewById(R.id.wheelDay)).getCurrentItem());
		assertEquals("1985-03-07", label.getText().toString());

		// Two items up on the month wheel: the label follows once the scroll ends.
		float item = month.getHeight() / 5f;
		// 2.5 items of drag settles on two items, moving the month index from 2 to 4, which the
		// label shows as month 05.
		drag(month, item * 2.5f);
		assertEquals(4, month.getCurrentItem());
		assertEquals("1985-05-07", label.getText().toString());
		// The year wheel holds 1900 to 2200 and stops at its end.
		drag(year, item * 400);
		assertEquals("2200-05-07", label.getText().toString());

		dialog.findViewById(R.id.btnOK).performClick();
		idle();
		// The listener receives the year, the month as a number from 1, the day, and the same
		// formatted text as the label.
		assertEquals(Arrays.asList(2200, 5, 7, "2200-05-07"), picked);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputDialogHandsOnTheText() {
		final List<String> typed = new ArrayList<String>();
		InputDialog input = new InputDialog();
		// The method reference adds each text the dialog hands on to the list.
		input.setDialogListener(typed::add);
		input.show(activity.getSupportFragmentManager(), "input");
		idle();
		Dialog dialog = input.getDialog();
		((EditText) dialog.findViewById(R.id.edtName)).setText("Kim");
		dialog.findViewById(R.id.btnOK).performClick();
		idle();
		assertEquals(Arrays.asList("Kim"), typed);
		assertFalse(dialog.isShowing());
	}
}
