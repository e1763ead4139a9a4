package com.lannoza.audiovideoeditor.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * One crop box on the image of a CropImageView. The box is kept in bitmap pixels; the matrix maps
 * it onto the view. It can be moved inside the image and grown or shrunk from its edges, keeping
 * its ratio when one is locked.
 */
public class CropHighlightView {
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT = 2;
    public static final int GROW_RIGHT = 4;
    public static final int GROW_TOP = 8;
    public static final int GROW_BOTTOM = 16;
    public static final int MOVE = 32;

    /** Touches within this many view pixels of an edge grab the edge. */
    private static final float HYSTERESIS = 20f;
    /** The box never gets smaller than this many bitmap pixels on a side. */
    private static final float MIN_SIZE = 25f;

    private final View view;
    private final Matrix matrix = new Matrix();
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private RectF imageRect;
    private RectF cropRect;
    private Rect drawRect;
    private boolean keepAspect;
    private float aspect;
    private boolean focused;

    public CropHighlightView(View view) {
        this.view = view;
        outsidePaint.setColor(Color.argb(136, 0, 0, 0));
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setAntiAlias(true);
    }

    /**
     * m maps bitmap pixels to the view, imageRect is the whole bitmap and cropRect the box in it.
     * The ratio of cropRect is kept while either flag is set.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean ratioLocked, boolean keepAspect) {
        this.matrix.set(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.keepAspect = ratioLocked || keepAspect;
        this.aspect = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
    }

    /** The box in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /** The box in view pixels. */
    public Rect getDrawRect() {
        return drawRect;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** Follows a new image matrix of the view (after a layout or a pan). */
    void setMatrix(Matrix m) {
        matrix.set(m);
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /** Which edges (or MOVE, or GROW_NONE) a touch at view point x, y grabs. */
    public int getHit(float x, float y) {
        Rect r = drawRect;
        boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontalCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int edges = 0;
        if (verticalCheck && Math.abs(r.left - x) < HYSTERESIS) {
            edges |= GROW_LEFT;
        }
        if (verticalCheck && Math.abs(r.right - x) < HYSTERESIS) {
            edges |= GROW_RIGHT;
        }
        if (horizontalCheck && Math.abs(r.top - y) < HYSTERESIS) {
            edges |= GROW_TOP;
        }
        if (horizontalCheck && Math.abs(r.bottom - y) < HYSTERESIS) {
            edges |= GROW_BOTTOM;
        }
        if (edges == 0 && r.contains((int) x, (int) y)) {
            edges = MOVE;
        }
        return edges == 0 ? GROW_NONE : edges;
    }

    /** Moves or grows the box by a drag of dx, dy view pixels on the grabbed edges. */
    public void handleMotion(int edge, float dx, float dy) {
        if (edge == GROW_NONE || drawRect.width() == 0 || drawRect.height() == 0) {
            return;
        }
        // View pixels to bitmap pixels.
        dx *= cropRect.width() / drawRect.width();
        dy *= cropRect.height() / drawRect.height();
        if (edge == MOVE) {
            moveBy(dx, dy);
            return;
        }
        if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0) {
            dx = 0;
        }
        if ((edge & (GROW_TOP | GROW_BOTTOM)) == 0) {
            dy = 0;
        }
        growBy(((edge & GROW_LEFT) != 0 ? -1 : 1) * dx, ((edge & GROW_TOP) != 0 ? -1 : 1) * dy);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Kept inside the image.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        view.invalidate();
    }

    /** Grows the box by dx on each side horizontally and dy vertically (negative shrinks). */
    private void growBy(float dx, float dy) {
        if (keepAspect) {
            if (dx != 0) {
                dy = dx / aspect;
            } else if (dy != 0) {
                dx = dy * aspect;
            }
        }
        RectF r = new RectF(cropRect);
        // Not wider or taller than the image.
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2;
            if (keepAspect) {
                dy = dx / aspect;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2;
            if (keepAspect) {
                dx = dy * aspect;
            }
        }
        r.inset(-dx, -dy);
        // Not smaller than the minimum.
        if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
            return;
        }
        // Pushed back inside the image.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        drawRect = computeLayout();
        view.invalidate();
    }

    /** Dims the image outside the focused box, then draws the outline and its edge handles. */
    public void draw(Canvas canvas) {
        canvas.save();
        if (focused) {
            Rect viewRect = new Rect();
            view.getDrawingRect(viewRect);
            Path path = new Path();
            path.addRect(new RectF(drawRect), Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(viewRect, outsidePaint);
        }
        canvas.restore();
        canvas.drawRect(drawRect, outlinePaint);
        if (focused) {
            float radius = 12f;
            canvas.drawCircle(drawRect.left, drawRect.centerY(), radius, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.centerY(), radius, handlePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.top, radius, handlePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.bottom, radius, handlePaint);
        }
    }
}
