/*
 * Custom View storing strokes as a list of PaintedPath objects, each with its own color and width,
 * redrawn in order. Touches always extend the last path, so MainActivity changes style by
 * appending one, and clearAll swaps in a fresh one-path list.
 */
package com.brararen.drawapp;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Paint extends View {
    // store paths
    private ArrayList<PaintedPath> paintedPaths = new ArrayList<>();

    public Paint(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seeding one path keeps the list non-empty, which onTouchEvent needs.
        addPaintedPath(Global.color, Global.width);
    }

    // add drawing path
    public void addPaintedPath(int colour, float strokeWidth) {
        paintedPaths.add(new PaintedPath(colour, strokeWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw every stored path
        for (int i = 0; i < paintedPaths.size(); i++) {
            paintedPaths.get(i).drawPath(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PaintedPath paintedPath = paintedPaths.get(paintedPaths.size() - 1);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a subpath, so strokes made with unchanged settings share
                // one PaintedPath.
                paintedPath.moveTo(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                paintedPath.lineTo(event.getX(), event.getY());
                invalidate();
                break;

            default:
                // Returning true for DOWN keeps MOVE events coming; other actions, such as UP, are
                // ignored.
                return false;
        }
        return true;
    }

    public void clearAll() {
        if (!paintedPaths.isEmpty()) {
            paintedPaths = new ArrayList<>();
            Global.color = Global.BLACK;
            Global.width = 30;
            addPaintedPath(Global.color, Global.width);
            invalidate();
        }
    }
}
