/*
 * Extends the single-trace board to draw several DrawSeries over one full-width grid, printing
 * each series' last value at the top right in that series' line color. It keeps its own holder,
 * grid, text paint and DrawThread in fields named like the parent's, and the overriding methods
 * here use only these. Series are added with addSeries, which returns the new count, and fed by
 * index through addValue. surfaceCreated sizes the grid and the series present at that moment, and
 * the thread redraws every series about every 25 ms until surfaceDestroyed stops it.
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

import java.util.ArrayList;

public class MultiGraphDashBoard extends GraphDashBoard {
    Context gCtx;
    SurfaceHolder gHolder;

    DrawGrid gGrid;
    ArrayList<DrawSeries> gSeries;
    ArrayList<Double> gLastValue;

    Paint gTextPaint;
    String gCurrentValue;

    float gViewHeight, gViewWidth;
    float gTxPosX, gTxPosY;

    /* for thread draw */
    DrawThread gDrawThread;

    public MultiGraphDashBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        gCtx = context;

        SurfaceView sfv = (SurfaceView) findViewById(getId());
        // For transparent
        sfv.setZOrderOnTop(true);
        gHolder = sfv.getHolder();
        gHolder.setFormat(PixelFormat.TRANSLUCENT); // For transparent
        gHolder.addCallback(this);

        gSeries = new ArrayList<DrawSeries>();
        gLastValue = new ArrayList<Double>();
        gGrid = new DrawGrid(0, 0);

        gTextPaint  = new Paint();
        gTextPaint.setAntiAlias(true);
        gTextPaint.setColor(Color.BLUE);
        gTextPaint.setTextAlign(Paint.Align.CENTER);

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
        gGrid.setSize(gViewWidth, gViewHeight);

        int i, size = gSeries.size();
        for (i=0; i<size; i++) {
            // Only series already added are resized here. addSeries gives a new series 60% of the
            // view width and the height known at that moment, which are 0 before the first
            // surfaceCreated.
            gSeries.get(i).setSize(gViewWidth, gViewHeight);
        }

        // Fixed 20-pixel text centred at 90% across; the first value sits 5% down and each further
        // series' value sits 30 pixels lower.
        gTextPaint.setTextSize(20.f);
        gTxPosX = gViewWidth*0.9f;
        gTxPosY = gViewHeight*0.05f;

        // Created but not started; drawStart must follow, and a fresh thread is needed for each
        // new surface.
        gDrawThread = new DrawThread(gHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // As in the parent, exit raises the flag and join is retried until the thread has left its
        // loop, here after at most one frame and a 25 ms sleep.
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

    public int addSeries(int lineColor) {
        DrawSeries als = new DrawSeries(gViewWidth*0.60f, gViewHeight);
        als.setLineColor(lineColor);
        // gLastValue stays index-aligned with gSeries, also for the draw thread, which reads both
        // under the holder's lock. The new series' index is the returned count minus 1.
        synchronized (gHolder) {
            gSeries.add(als);
            gLastValue.add(0.);
        }

        return gSeries.size();
    }

    public void addValue (int seriesIdx, double val) {
        // seriesIdx is an earlier addSeries result minus 1. The value is appended to that series
        // and also kept as the text the thread prints for it.
        gSeries.get(seriesIdx).addValue(val);
        gLastValue.set(seriesIdx, val);
    }

    public void setCurrentValue(double val) {
        gCurrentValue = String.format("%.0f", val);
    }

    public void setRangeMax(int xR, int yR){
        // Only series already added get the new range; ones added later keep the DrawSeries
        // default of 100.
        int i, size = gSeries.size();
        for (i=0; i<size; i++) {
            gSeries.get(i).setRangeMax(xR, yR);
        }
    }

    public void resetData() {
        int i, size = gSeries.size();
        // Each series clears its own samples, and the readout text becomes "-".
        for (i=0; i<size; i++) { gSeries.get(i).resetData(); }
        gCurrentValue = "-";
    }

    public class DrawThread extends Thread {
        SurfaceHolder lHolder;
        /**
         * volatile, so exit, called from surfaceDestroyed, is seen by the loop without extra
         * locking.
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
                // This is the same holder object that addSeries locks, so the size read below
                // matches both gSeries and gLastValue throughout the frame.
                synchronized (lHolder) {
                    Canvas canvas = lHolder.lockCanvas();
                    // A null canvas means the surface is gone; the thread ends, and a new one
                    // comes only from the next surfaceCreated.
                    if (canvas == null) return;
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    gGrid.draw(canvas);
                    int i, size = gSeries.size();
                    for (i=0; i<size; i++) {
                        gSeries.get(i).draw(canvas);
                        gTextPaint.setColor(gSeries.get(i).getLineColor());
                        // Text takes the series' line color, and values print through
                        // Double.toString, e.g. 72.0, one line per series in the order they were
                        // added.
                        canvas.drawText(Double.toString(gLastValue.get(i)),gTxPosX, gTxPosY+i*30, gTextPaint);
                    }
                    lHolder.unlockCanvasAndPost(canvas);
                }
                try {
                    // A 25 ms pause plus drawing time caps the refresh at about 40 frames per
                    // second.
                    sleep(25);
                } catch (Exception e) {
                    Log.e("DRAW",e.toString());
                }
            }
        }
    }
}
