/*
 * Draws an ECG trace the same way DrawSeries draws its line, with the newest gRangemaxX samples
 * ending at the right edge. The y scale differs: values are drawn relative to ECG_CENTER around a
 * fixed baseline, not scaled over gRangemaxY. addValue swaps the first ten samples for the center
 * value to steady the start. The methods that change or read gData for drawing are synchronized,
 * so a drawing thread and the thread that feeds samples take turns.
 */
package com.dalnevel.custom.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class DrawSeriesECG {

    private final int COLOR_SKIN = 0xFF93D2C1;
    private final double BASELINE_RATE = 0.3;

    protected int DISPLAY_DATA_NUM = 100;
    protected double ECG_CENTER = 350.0;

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

    public DrawSeriesECG(float wid, float hei) {
        gData = new ArrayList<Double>();
        gPath = new Path();
        gPaint = new Paint();

        gPaint.setAntiAlias(true);
        gPaint.setColor(gLineColor);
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
     * Takes effect for later baseline fills and for every y mapping, including samples already
     * stored.
     */
    public void setCenter (int value) {
        ECG_CENTER = value;
    }

    /**
     * dataPosition is the count before this add, so after resetData clears the list, the next ten
     * samples are also replaced.
     */
    synchronized public void addValue (Double val) {
        // 처음 10개는 기준값(ECG_CENTER)으로 채움
        if (dataPosition<10) {
            gData.add(ECG_CENTER);
        } else {
            gData.add(val);
        }

        updateDimensions();
    }

    synchronized public void resetData() {
        if(gData.size() > 2) { gData.clear(); }
        updateDimensions();
    }

    /**
     * draw, setupPath, addValue and resetData share the instance lock, so gData cannot grow
     * partway through a path build.
     */
    synchronized public void draw(Canvas canvas) {
        setupPath();
        canvas.drawPath(gPath, gPaint);
    }

    synchronized public void setupPath () {
        // Three samples are needed here before a path is built; until then the previous Path is
        // drawn again.
        if(dataPosition>=3) {
            // Same window arithmetic as DrawSeries: at dataPosition 30 of 100 slots, samples 0..29
            // fill slots 70..99.
            int dataX = Math.max(0, gRangemaxX - dataPosition);
            int firstIndex = dataPosition - Math.min(gRangemaxX, dataPosition);

            gPath.reset();

            gPath.moveTo(getXpos(dataX), getYpos(gData.get(firstIndex)));  // start position

            int i = dataX +1;
            firstIndex++;
            for (; i < gRangemaxX; ++i) {
                gPath.lineTo(getXpos(i), getYpos(gData.get(firstIndex)));
                firstIndex++;
            }
        }
    }

    protected void updateDimensions() {
        dataPosition = gData.size();
        gIntervalX = gWidth /gRangemaxX;
        gIntervalY = gHeight / gRangemaxY;
    }

    private float getXpos (int pos){
        float realPos = gIntervalX * pos;

        if(realPos > 0) {
            realPos = (realPos > gWidth)?gWidth:realPos;
        } else {
            realPos = 0;
        }
        return realPos;
    }

    private float getYpos (double pos){
        // The baseline sits at 70% of the height from the top, and each unit away from ECG_CENTER
        // moves gHeight/102.4 pixels, with larger values higher. For height 512: ratio 5, baseline
        // y 358.4, and a value 20 above center lands at 258.4.
        float ratio = (gHeight / 102.4f);
        float realPos = (float)(gHeight*(1-BASELINE_RATE)) - (float)(ratio*(pos - ECG_CENTER));
        if(realPos>0) {
            realPos = (realPos > gHeight) ? gHeight : realPos;
        } else {
            realPos = 0;
        }
        return realPos;
    }

    public void dragTo(float curX, float newX, boolean notify) {
        dataPosition -= Math.round((newX - curX) /resolutionX);
        if (dataPosition > gData.size() ) {
            dataPosition = gData.size();
        } else if (dataPosition < gRangemaxX) {
            dataPosition = Math.min(gRangemaxX, gData.size());
        }
    }

    public void setPos(double position, boolean notify) {
        if (dataPosition > gData.size() ) {
            dataPosition = gData.size();
        } else if (dataPosition < gRangemaxX) {
            dataPosition = Math.min(gRangemaxX, gData.size());
        }
    }
}
