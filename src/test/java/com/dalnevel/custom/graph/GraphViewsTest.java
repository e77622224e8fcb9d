package com.dalnevel.custom.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * GraphDashBoard and MultiGraphDashBoard. Robolectric gives a SurfaceView no surface, so a frame
 * of each board's draw thread is drawn on a holder of the test's that lends it a canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A board as a layout places it: with an id, 400 x 100 px, its surface created. */
	private <T extends GraphDashBoard> T place(T board) {
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(board, new ViewGroup.LayoutParams(400, 100));
		activity.setContentView(layout);
		shadowOf(activity.getMainLooper()).idle();
		return board;
	}

	/** The board looks itself up by its id, which a layout gives it. */
	private static android.util.AttributeSet withId() {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@android:id/primary").build();
	}

	/** Runs the board's draw thread for one frame, the one for which the holder lends a canvas. */
	private static ShadowCanvas frame(java.util.function.Function<SurfaceHolder, Thread> newThread) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		SurfaceHolder holder = new SurfaceHolder() {
			private int locks = 0;
			public Canvas lockCanvas() { return locks++ == 0 ? canvas : null; }
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public void unlockCanvasAndPost(Canvas drawn) { }
			public void addCallback(Callback callback) { }
			public void removeCallback(Callback callback) { }
			public boolean isCreating() { return false; }
			public void setType(int type) { }
			public void setFixedSize(int width, int height) { }
			public void setSizeFromLayout() { }
			public void setFormat(int format) { }
			public void setKeepScreenOn(boolean screenOn) { }
			public Rect getSurfaceFrame() { return null; }
			public Surface getSurface() { return null; }
		};
		newThread.apply(holder).run();
		return shadowOf(canvas);
	}

	private static List<String> texts(ShadowCanvas canvas) {
		List<String> result = new ArrayList<String>();
		for(int index = 0; index < canvas.getTextHistoryCount(); index++) {
			result.add(canvas.getDrawnTextEvent(index).text);
		}
		return result;
	}

	@Test
	public void graphDashBoardDrawsGridTraceAndCurrentValue() {
		GraphDashBoard board = place(new GraphDashBoard(activity, withId()));
		board.surfaceCreated(board.getHolder());
		board.setRangeMax(100, 100);
		for(int value = 0; value < 20; value++) {
			board.addValue(value % 5 * 10.0);
		}
		board.setCurrentValue(72.4);
		ShadowCanvas drawn = frame(holder -> board.new DrawThread(holder));
		assertEquals(List.of("72"), texts(drawn));
		assertTrue(drawn.getLinePaintHistoryCount() > 0);
		assertEquals(1, drawn.getPathPaintHistoryCount());
	}

	@Test
	public void multiGraphDashBoardDrawsEachSeriesAndItsLastValue() {
		MultiGraphDashBoard board = place(new MultiGraphDashBoard(activity, withId()));
		board.addSeries(Color.RED);
		board.addSeries(Color.BLUE);
		board.surfaceCreated(board.getHolder());
		for(int value = 0; value < 5; value++) {
			board.addValue(0, value);
			board.addValue(1, value * 2);
		}
		ShadowCanvas drawn = frame(holder -> board.new DrawThread(holder));
		assertEquals(List.of("4.0", "8.0"), texts(drawn));
		assertEquals(2, drawn.getPathPaintHistoryCount());
	}

	/**
	 * A program calls drawStart before Android creates the surface (at setup) or after it destroyed
	 * it (back from the background, before the new one); drawStart then does nothing.
	 */
	@Test
	public void drawStartWithoutASurfaceDoesNotFail() {
		new GraphDashBoard(activity, withId()).drawStart();
		MultiGraphDashBoard board = place(new MultiGraphDashBoard(activity, withId()));
		board.drawStart();
		board.surfaceCreated(board.getHolder());
		board.drawStart();
		board.surfaceDestroyed(board.getHolder());
		board.drawStart();
	}

	/** Fewer samples than the x range: a drag or a position keeps the trace on the stored samples. */
	@Test
	public void draggingWithFewerSamplesThanTheRangeDrawsTheStoredOnes() {
		DrawSeries series = new DrawSeries(400, 100);
		DrawSeriesECG ecg = new DrawSeriesECG(400, 100);
		for(int value = 0; value < 20; value++) {
			series.addValue((double) value);
			ecg.addValue((double) value);
		}
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		series.dragTo(0, 5, true);
		ecg.dragTo(0, 5, true);
		series.draw(canvas);
		ecg.draw(canvas);
		series.setPos(0, true);
		ecg.setPos(0, true);
		series.draw(canvas);
		ecg.draw(canvas);
		assertEquals(4, shadowOf(canvas).getPathPaintHistoryCount());
	}
}
