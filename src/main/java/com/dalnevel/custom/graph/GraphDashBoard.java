/*
 * A SurfaceView that shows one ECG trace over a grid on the left 60% of its width, with a large
 * numeric readout on the right, redrawn by a background thread. The constructor sets up a
 * translucent surface ordered on top and registers the view for surface callbacks. surfaceCreated
 * sizes the grid, trace and text, then creates the DrawThread that drawStart launches. Callers
 * feed addValue, setCenter, setRangeMax and setCurrentValue while the thread clears the canvas,
 * then draws the grid, trace and text and posts each frame. surfaceDestroyed stops the thread and
 * waits for it to end.
 */
package com.dalnevel.custom.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GraphDashBoard extends SurfaceView implements SurfaceHolder.Callback {
    private final int COLOR_SKIN = 0xFF93D2C1;

    Context gCtx;
    SurfaceHolder gHolder;

    DrawGrid gGrid;
    DrawSeriesECG gSeries;

    Paint gTextPaint;
    String gCurrentValue;

    float gViewHeight, gViewWidth;
    float gTxPosX, gTxPosY;

    /* for thread draw */
    DrawThread gDrawThread;

    public GraphDashBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        gCtx = context;

        // sfv is this same view, found through its own id, so the layout must give the view an id.
        SurfaceView sfv = (SurfaceView) findViewById(getId());

        // A top-ordered, translucent surface lets areas cleared each frame show what lies beneath
        // the view.
        sfv.setZOrderOnTop(true);

        gHolder = sfv.getHolder();
        gHolder.setFormat(PixelFormat.TRANSLUCENT);
        gHolder.addCallback(this);

        gGrid = new DrawGrid(0, 0);
        gSeries = new DrawSeriesECG(0, 0);

        gTextPaint  = new Paint();
        gTextPaint.setAntiAlias(true);
        gTextPaint.setColor(COLOR_SKIN);
        gTextPaint.setTextAlign(Paint.Align.CENTER);

        // The readout shows 70 until setCurrentValue is first called.
        gCurrentValue = String.format("%d", 70);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        gViewHeight = getHeight();
        gViewWidth = getWidth();
        // Grid and trace take the left 60% of the width. The readout is centred at 85% across with
        // its baseline 70% down, and its text height is 70% of the view height.
        gGrid.setSize(gViewWidth*0.60f, gViewHeight);
        gSeries.setSize(gViewWidth*0.60f, gViewHeight);

        gTextPaint.setTextSize(gViewHeight*.7f);
        gTxPosX = gViewWidth*.85f;
        gTxPosY = gViewHeight*.7f;

        // The thread is only created here. drawStart must come after surfaceCreated (before it, or
        // once this surface's thread has ended, drawStart does nothing), and a Thread can be
        // started once, so a new one is made for each surface.
        gDrawThread = new DrawThread(gHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // exit only raises a flag that the loop checks once per pass, so join waits out the frame
        // in progress and a 10 ms sleep. Interrupted joins are retried until the thread has ended,
        // so it has stopped drawing before this callback returns.
        gDrawThread.exit();
        while (true) {
            try{
                gDrawThread.join();
                break;
            } catch (Exception e) { }
        }
    }

    public void drawStart() {
        if (gDrawThread != null && gDrawThread.getState() == Thread.State.NEW) {
            gDrawThread.start();
        }
    }

    public void setCenter(int value) {
        gSeries.setCenter(value);
    }

    public void addValue (double val) {
        gSeries.addValue(val);
    }

    public void setCurrentValue(double val) {
        // Rounded to a whole number; the draw thread picks it up on its next frame.
        gCurrentValue = String.format("%.0f", val);
    }

    public void setRangeMax(int xR, int yR){
        gSeries.setRangeMax(xR, yR);
    }

    public class DrawThread extends Thread {
        SurfaceHolder lHolder;
        /**
         * volatile, so the flag set by exit on another thread is seen by the loop in run.
         */
        volatile boolean lbExit;

        public DrawThread(SurfaceHolder holder) {
            lHolder = holder;
            lbExit = false;
        }

        public void exit(){
            lbExit = true;
        }

        @Override
        public void run() {
            while (!lbExit) {
                synchronized (lHolder) {
                    Canvas canvas = lHolder.lockCanvas();
                    // lockCanvas gives null when the surface cannot be drawn; the thread then ends
                    // for good, and only the next surfaceCreated makes a new one.
                    if (canvas == null) return;

                    // CLEAR to transparent wipes the last frame, because the grid and trace do not
                    // cover the whole surface.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    gGrid.draw(canvas);

                    gSeries.draw(canvas);

                    canvas.drawText(gCurrentValue, gTxPosX, gTxPosY, gTextPaint);

                    lHolder.unlockCanvasAndPost(canvas);

                }

                try {
                    sleep(10);
                } catch (Exception e) {
                    Log.e("DRAW",e.toString());
                }
            }
        }
    }
}
