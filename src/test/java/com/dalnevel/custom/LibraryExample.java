/*
 * ExampleActivity builds both boards in onCreate, fills them before run() reads anything, and
 * run() then opens the three dialogs one after another on the same activity's fragment manager.
 * Each show, click or dismiss is followed by idle(), because a dialog fragment appears, and its
 * listener fires, only when the main looper runs the queued work. Every result is printed rather
 * than asserted.
 */
package com.dalnevel.custom;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnevel.custom.dialog.CustomDialogs.BirthDayDialog;
import com.dalnevel.custom.dialog.CustomDialogs.InputDialog;
import com.dalnevel.custom.dialog.CustomDialogs.LoadingProgress;
import com.dalnevel.custom.graph.GraphDashBoard;
import com.dalnevel.custom.graph.MultiGraphDashBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example, as a program that uses com.dalnevel.custom writes it: an activity with a
 * GraphDashBoard and a MultiGraphDashBoard fed a few values, which opens LoadingProgress,
 * BirthDayDialog and InputDialog. Robolectric hosts it (README: the example command) and prints
 * what each part shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
	/**
	 * Fields are package-visible so run() can read the boards' sizes from the built activity.
	 */
	public static class ExampleActivity extends FragmentActivity {
		GraphDashBoard ecgBoard;
		MultiGraphDashBoard accBoard;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A program places the boards in its layout file, each with an id; these are the
			// same attributes.
			ecgBoard = new GraphDashBoard(this, withId("@android:id/primary"));
			accBoard = new MultiGraphDashBoard(this, withId("@android:id/secondary"));
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// A height of 0 with weight 1 for each board splits the layout's height equally
			// between the two.
			layout.addView(ecgBoard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			layout.addView(accBoard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			setContentView(layout);

			// 1024 lies above every value fed below: the ECG values are 512 or 600, and the axes
			// stay between 412 and 612.
			ecgBoard.setRangeMax(200, 1024);
			// The three series are added before the loop, which feeds them by index 0 to 2, one
			// per axis.
			accBoard.addSeries(Color.RED);
			accBoard.addSeries(Color.GREEN);
			accBoard.addSeries(Color.BLUE);
			accBoard.setRangeMax(200, 1024);
			for(int sample = 0; sample < 200; sample++) {
				// A spike every 40th sample gives five spikes in 200 values, at samples 0, 40, 80,
				// 120 and 160.
				ecgBoard.addValue(sample % 40 == 0 ? 600 : 512);
				for(int axis = 0; axis < 3; axis++) {
					// A full sine cycle takes 2π × 20, about 126 samples, and the "+ axis" offsets
					// each axis by one radian from the previous one.
					accBoard.addValue(axis, 512 + 100 * Math.sin(sample / 20.0 + axis));
				}
			}
			ecgBoard.setCurrentValue(72);
		}

		private AttributeSet withId(String id) {
			// The attribute set holds only android:id, which is what a layout would give the
			// board.
			return Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, id).build();
		}
	}

	/**
	 * Runs the tasks queued on the main looper, so a shown dialog exists and a click's listener
	 * has run before the next step.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		// setup() takes the activity through create, start and resume, so onCreate has already
		// filled both boards.
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		System.out.println("GraphDashBoard and MultiGraphDashBoard: placed at " + activity.ecgBoard.getWidth() + " x "
				+ activity.ecgBoard.getHeight() + " px each, fed 200 values. Robolectric gives a SurfaceView no "
				+ "surface to draw on, so their draw threads get no canvas here; the library's tests draw a "
				+ "frame of each on a canvas of their own.");

		LoadingProgress progress = new LoadingProgress();
		progress.setMsg("Loading...");
		progress.show(activity.getSupportFragmentManager(), "loading");
		idle();
		System.out.println("LoadingProgress: showing " + progress.getDialog().isShowing()
				+ ", cancelable " + shadowOf(progress.getDialog()).isCancelable());
		// The idle after dismiss lets the dismissal finish before the next dialog is shown on the
		// same manager.
		progress.dismiss();
		idle();

		BirthDayDialog birthDay = new BirthDayDialog();
		birthDay.setTitle("Birthday");
		birthDay.setDate(1990, 5, 17);
		birthDay.setDialogListener((year, month, day, date) ->
				System.out.println("BirthDayDialog: OK gave " + year + ", " + month + ", " + day + " (" + date + ")"));
		birthDay.show(activity.getSupportFragmentManager(), "birthday");
		idle();
		// R here resolves to com.dalnevel.custom.R, the library's resources in this package, and
		// clicking OK passes the wheels' values to the listener.
		birthDay.getDialog().findViewById(R.id.btnOK).performClick();
		idle();

		InputDialog input = new InputDialog();
		input.setDialogListener(text -> System.out.println("InputDialog: OK gave \"" + text + "\""));
		input.show(activity.getSupportFragmentManager(), "input");
		idle();
		((EditText) input.getDialog().findViewById(R.id.edtName)).setText("Kim");
		input.getDialog().findViewById(R.id.btnOK).performClick();
		idle();
	}
}
