package com.brararen.drawapp;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * One stroke style: the lines drawn while it is the last path, stroked in its colour and width.
 */
public class PaintedPath extends Path {
    // android.graphics.Paint, as Paint in this package is the canvas view
    private final android.graphics.Paint brush = new android.graphics.Paint();

    public PaintedPath(int colour, float strokeWidth) {
        brush.setColor(colour);
        brush.setStrokeWidth(strokeWidth);
        // STROKE draws only the line along the path; the default FILL style would fill the area
        // the lines enclose.
        brush.setStyle(android.graphics.Paint.Style.STROKE);
    }

    public void drawPath(Canvas canvas) {
        canvas.drawPath(this, brush);
    }
}
