/*
 * Paints a graph backdrop: a rounded rectangle filled with translucent gray, then gray lines that
 * split the area into equal cells. The constructor, setSize and setInterval set the size and cell
 * counts, and draw reads them on each call. It reuses one Paint, switching its color and style
 * from the fill to the lines.
 */
package com.dalnevel.custom.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawGrid {
    // ARGB (AA RR GG BB)
    private final int LIGHT_GRAY =0xE658585A;
    private final int DEFAULT_INTERVAL = 10;

    private float gWidth;
    private float gHeight;

    private int gIntervalY;
    private int gIntervalX;
    private int gBkColor;
    private int gLineColor;
    private Paint gPaint;

    public DrawGrid(float wid, float hei) {
        gWidth = wid;
        gHeight = hei;
        gIntervalY = DEFAULT_INTERVAL;
        gIntervalX = DEFAULT_INTERVAL;

        gBkColor = LIGHT_GRAY;
        gLineColor = Color.LTGRAY;

        gPaint = new Paint();
        gPaint.setAntiAlias(true);
        gPaint.setStrokeWidth(1);
    }

    public void setSize(float wid, float hei) {
        gWidth = wid;
        gHeight = hei;
    }

    public void setInterval (int xInter, int yInter)
    {
        gIntervalX = xInter;
        gIntervalY = yInter;
    }

    public void draw(Canvas canvas) {
        // Draw Background
        gPaint.setColor(LIGHT_GRAY);
        gPaint.setStyle(Paint.Style.FILL);

        RectF rt = new RectF(0,0,gWidth, gHeight);
        int round=15;
        canvas.drawRoundRect(rt, round, round, gPaint);

        gPaint.setColor(gLineColor);
        gPaint.setStyle(Paint.Style.STROKE);
        int i;
        // With gHeight 200 and gIntervalY 10, yRatio is 20, so lines fall at y 200, 180 … 20; i
        // stops before gIntervalY, so no line is drawn at y 0.
        float yRatio = gHeight/gIntervalY;
        for (i=0; i<gIntervalY; i++) {
            canvas.drawLine(0, gHeight - i*yRatio, gWidth, gHeight - i*yRatio, gPaint);
        }

        float xRatio = gWidth/gIntervalX;
        // Vertical lines start at x 0 and stop one step short of gWidth, matching the horizontal
        // set.
        for (i=0; i<gIntervalX; i++) {
            canvas.drawLine(i*xRatio, 0 ,i*xRatio, gHeight, gPaint);
        }
    }
}
