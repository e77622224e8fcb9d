/*
 * Keeps a growing list of samples and draws the newest gRangemaxX of them as a polyline that ends
 * at the right edge. addValue and resetData refresh dataPosition (the sample count) and the pixel
 * scales through updateDimensions. setupPath maps slot indices to x and values to y, and draw
 * strokes the rebuilt Path. dragTo shifts dataPosition so older samples can be shown, within the
 * clamps it shares with setPos.
 */
package com.dalnevel.custom.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class DrawSeries {
    private final int COLOR_SKIN = 0xFF93D2C1;

    protected int DISPLAY_DATA_NUM = 100;

    protected int resolutionX = 1;
    protected int gRangemaxX = DISPLAY_DATA_NUM;
    protected int gRangemaxY = DISPLAY_DATA_NUM;

    protected int dataPosition = 0;

    private float gWidth;
    private float gHeight;

    private int gLineColor = COLOR_SKIN;

    private ArrayList<Double> gData;
    private float gIntervalY;
    private float gIntervalX;

    private Path gPath;
    private Paint gPaint;

    public DrawSeries(float wid, float hei) {
        gData = new ArrayList<Double>();
        gPath = new Path();
        gPaint = new Paint();

        gPaint.setAntiAlias(true);
        gPaint.setColor(COLOR_SKIN);
        gPaint.setStrokeWidth(2);
        gPaint.setStyle(Paint.Style.STROKE);

        setSize(wid,hei);
    }

    public void setSize(float wid, float hei) {
        gWidth = wid;
        gHeight = hei;
    }

    public void setRangeMax(int xR, int yR){
        gRangemaxX = xR;
        gRangemaxY = yR;
    }

    public void setLineColor (int clr) {
        gLineColor = clr;
        gPaint.setColor(gLineColor);
    }

    public int getLineColor() { return gLineColor; }

    /**
     * Each new sample also resets dataPosition to the full count, which undoes any earlier drag.
     */
    public void addValue (Double val) {
        gData.add(val);
        updateDimensions();
    }

    synchronized public void resetData() {
        if(gData.size() > 2) {
            gData.clear();
        }
        updateDimensions();
    }

    public void draw(Canvas canvas) {
        setupPath();
        canvas.drawPath(gPath, gPaint);
    }

    public void setupPath () {
        // A line needs at least two samples; until then the Path from the last build is kept and
        // drawn again.
        if(dataPosition>=2) {
            // Example with gRangemaxX 100: at dataPosition 30, dataX is 70 and firstIndex 0, so
            // samples 0..29 fill slots 70..99. At dataPosition 250, dataX is 0 and firstIndex 150,
            // so samples 150..249 fill the whole width.
            int dataX = Math.max(0, gRangemaxX - dataPosition);
            int firstIndex = dataPosition - Math.min(gRangemaxX, dataPosition);

            gPath.reset();

            gPath.moveTo(getXpos(dataX), getYpos(gData.get(firstIndex)));  // start position

            int i = dataX + 1;
            firstIndex++;
            for (; i < gRangemaxX; ++i) {
                gPath.lineTo(getXpos(i), getYpos(gData.get(firstIndex)));
                firstIndex++;
            }
        }
    }

    protected void updateDimensions() {
        dataPosition = gData.size();
        // Pixels per slot and per value unit, e.g. width 600 over 100 slots gives 6. They are only
        // recomputed here, so setSize or setRangeMax takes effect at the next addValue or
        // resetData.
        gIntervalX = gWidth /gRangemaxX;
        gIntervalY = gHeight / gRangemaxY;
    }

    private float getXpos (int pos){
        float realPos = gIntervalX * pos;

        // Zero and negative positions give 0, and anything past the right edge is capped at
        // gWidth.
        if(realPos > 0) {
            realPos = (realPos > gWidth)?gWidth:realPos;
        } else {
            realPos = 0;
        }
        return realPos;
    }

    private float getYpos (double pos){
        // Value 0 maps to the bottom (gHeight) and gRangemaxY to the top; values outside that
        // range are clamped to 0..gHeight.
        float realPos = (float)(gHeight - gIntervalY * pos);
        if(realPos>0) {
            realPos = (realPos > gHeight) ? gHeight : realPos;
        } else {
            realPos = 0;
        }
        return realPos;
    }

    public void dragTo(float curX, float newX, boolean notify) {
        // Dragging right moves the window toward older samples. The result is then clamped to the
        // sample count or gRangemaxX, whichever is smaller.
        dataPosition -= Math.round((newX - curX) /resolutionX);
        if (dataPosition > gData.size() ) {
            dataPosition = gData.size();
        } else if (dataPosition < gRangemaxX) {
            dataPosition = Math.min(gRangemaxX, gData.size());
        }
    }

    public void setPos(double position, boolean notify) {
        // Reapplies the same clamp that dragTo uses to the current dataPosition.
        if (dataPosition > gData.size() ) {
            dataPosition = gData.size();
        } else if (dataPosition < gRangemaxX) {
            dataPosition = Math.min(gRangemaxX, gData.size());
        }
    }
}
