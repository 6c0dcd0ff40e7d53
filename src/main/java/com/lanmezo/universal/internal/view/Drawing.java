/*
 * Keeps everything drawn by a local and a remote participant: a list of freehand strokes and oval
 * drops, plus at most one live pointer per side. Coordinates arrive through the perform methods. A
 * negative coordinate ends the current stroke or removes the pointer instead of adding a point.
 * configure picks which of the two color pairs the local side uses, and the remote side gets the
 * other. onSizeChanged must run before anything is recorded, because new objects capture viewWidth
 * and dropWidth; it also clears all content. The draw overloads either paint at the recorded
 * coordinates or rescale everything to the size of a given clip rectangle.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.Pair;

import com.lanmezo.universal.R;
import com.lanmezo.universal.model.Input;

import java.util.ArrayList;

public class Drawing {

    /**
     * Fraction of the view width used as a drop's width; a view 1000 wide gives drops 140 wide.
     */
    private static final float DROP_SIZE_PERCENTAGE = 0.14f;

    /**
     * Painted in insertion order, so later strokes and drops appear on top of earlier ones.
     */
    private final ArrayList<DrawableObject> drawableObjects = new ArrayList<>(100);
    /**
     * Each pair holds the colored stroke paint first and its wider white outline paint second.
     */
    private final Pair<Paint, Paint> guestPaint;
    private final Pair<Paint, Paint> agentPaint;
    private final float pointerRadius;

    private int viewWidth;
    private int viewHeight;

    private float dropWidth;

    /**
     * Point to guestPaint or agentPaint depending on the role; the remote side always gets the
     * pair the local side does not use.
     */
    private Pair<Paint, Paint> localPaint;
    private Pair<Paint, Paint> remotePaint;

    /**
     * At most one pointer per side. These are not stored in drawableObjects, so erase leaves them
     * in place.
     */
    private DrawablePointer currentLocalPointer;
    private DrawablePointer currentRemotePointer;

    /**
     * The stroke still receiving points on each side; null means the next point starts a new
     * stroke.
     */
    private DrawablePath currentLocalPath;
    private DrawablePath currentRemotePath;

    public Drawing(Context context) {
        this.guestPaint = createPaint(context, R.color.universal_colorLocalDrawing);
        this.agentPaint = createPaint(context, R.color.universal_colorRemoteDrawing);
        this.localPaint = guestPaint;
        this.remotePaint = agentPaint;
        this.pointerRadius = context.getResources().getDimension(R.dimen.universal_drawing_pointer_radius);
    }

    public void configure(Input.Role role) {
        // A host draws locally in the agent colors and sees the remote side in the guest colors;
        // every other role gets the reverse.
        if(role == Input.Role.HOST)
            setAgentMode();
        else
            setGuestMode();
    }

    private void setAgentMode() {
        this.localPaint = agentPaint;
        this.remotePaint = guestPaint;
    }

    private void setGuestMode() {
        this.localPaint = guestPaint;
        this.remotePaint = agentPaint;
    }

    /**
     * Builds two paints that share the same color settings, but the outline is white and wider by
     * outlineWidth. Objects draw the outline first and the stroke over it, which leaves a white
     * border around every line.
     */
    private static Pair<Paint, Paint> createPaint(Context context, int colorRes) {
        final Resources resources = context.getResources();
        final int color = ContextCompat.getColor(context, colorRes);
        final float strokeWidth = resources.getDimension(R.dimen.universal_drawing_path_stroke_width);
        final float outlineWidth = resources.getDimension(R.dimen.universal_drawing_path_outline_width);
        final float radiusEffect = resources.getDimension(R.dimen.universal_drawing_path_radius_effect);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(radiusEffect));
        final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setColor(Color.WHITE);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(strokeWidth + outlineWidth);
        outline.setStrokeJoin(Paint.Join.ROUND);
        outline.setStrokeCap(Paint.Cap.ROUND);
        outline.setPathEffect(new CornerPathEffect(radiusEffect));
        return Pair.create(paint, outline);
    }

    /**
     * Also drops the current path references, so the next draw point starts a new stroke instead
     * of extending one that is no longer in the list.
     */
    public void erase() {
        drawableObjects.clear();
        this.currentLocalPath = null;
        this.currentRemotePath = null;
    }

    public void removePointers() {
        this.currentRemotePointer = null;
        this.currentLocalPointer = null;
    }

    /**
     * Pointers are drawn after all strokes and drops, so they always stay visible on top.
     */
    public void draw(Canvas canvas) {
        for(int i = 0; i < drawableObjects.size(); i++) {
            final DrawableObject drawableObject = drawableObjects.get(i);
            drawableObject.draw(canvas);
        }

        if(currentLocalPointer != null) {
            currentLocalPointer.draw(canvas);
        }
        if(currentRemotePointer != null) {
            currentRemotePointer.draw(canvas);
        }
    }

    /**
     * Same order as draw(Canvas), but each object rescales itself to the clip rectangle's size.
     */
    public void draw(Canvas canvas, RectF clipRect) {
        for(int i = 0; i < drawableObjects.size(); i++) {
            final DrawableObject drawableObject = drawableObjects.get(i);
            drawableObject.draw(canvas, clipRect);
        }

        if(currentLocalPointer != null) {
            currentLocalPointer.draw(canvas, clipRect);
        }
        if(currentRemotePointer != null) {
            currentRemotePointer.draw(canvas, clipRect);
        }
    }

    public void draw(Canvas canvas, Rect clipRect) {
        for(int i = 0; i < drawableObjects.size(); i++) {
            final DrawableObject drawableObject = drawableObjects.get(i);
            drawableObject.draw(canvas, clipRect);
        }

        if(currentLocalPointer != null) {
            currentLocalPointer.draw(canvas, clipRect);
        }
        if(currentRemotePointer != null) {
            currentRemotePointer.draw(canvas, clipRect);
        }
    }

    public boolean isLocalActive() {
        // True while the local side has a visible pointer or a stroke still in progress.
        return currentLocalPointer != null || currentLocalPath != null;
    }

    public void performLocalCancel() {
        // Passing -1 takes the negative-coordinate path in both helpers, which removes the pointer
        // and closes the stroke.
        currentLocalPointer = performPointer(-1, -1, currentLocalPointer, localPaint);
        currentLocalPath = performDraw(-1, -1, currentLocalPath, localPaint);
    }

    public void performLocalPointer(float x, float y) {
        currentLocalPointer = performPointer(x, y, currentLocalPointer, localPaint);
    }

    public void performRemotePointer(float x, float y) {
        currentRemotePointer = performPointer(x, y, currentRemotePointer, remotePaint);
    }

    /**
     * Returns the pointer that should become current: null for a negative coordinate, otherwise a
     * pointer moved to (x, y). A new pointer is only created when none exists, and it captures the
     * view size at that moment for later rescaling.
     */
    private DrawablePointer performPointer(float x, float y, DrawablePointer currentPointer, Pair<Paint, Paint> paint) {
        if(x < 0 || y < 0)
            return null;
        if(currentPointer == null) {
            currentPointer = new DrawablePointer(x, y, pointerRadius, viewWidth, viewHeight, paint);
        } else {
            currentPointer.set(x, y);
        }
        return currentPointer;
    }

    public void performLocalDraw(float x, float y) {
        // Switching to drawing hides that side's pointer.
        currentLocalPointer = null;
        currentLocalPath = performDraw(x, y, currentLocalPath, localPaint);
    }

    public void performRemoteDraw(float x, float y) {
        currentRemotePointer = null;
        currentRemotePath = performDraw(x, y, currentRemotePath, remotePaint);
    }

    /**
     * A negative coordinate closes the current stroke and returns null, so the next valid point
     * starts a new stroke. A new stroke is added to drawableObjects immediately, which makes an
     * in-progress line visible while it grows.
     */
    public DrawablePath performDraw(float x, float y, DrawablePath currentPath, Pair<Paint, Paint> paint) {
        if(x < 0 || y < 0) {
            if(currentPath != null) {
                currentPath.stop();
            }
            return null;
        }
        if(currentPath == null) {
            currentPath = new DrawablePath(paint, viewWidth);
            currentPath.start(x, y);
            drawableObjects.add(currentPath);
        } else {
            currentPath.lineTo(x, y);
        }
        return currentPath;
    }

    public void performLocalDrop(float x, float y) {
        // Negative coordinates are ignored here rather than ending anything, since a drop has no
        // ongoing state.
        if(x < 0 || y < 0)
            return;
        drawableObjects.add(new DrawableDrop(x, y, viewWidth, dropWidth, localPaint));
    }

    public void performRemoteDrop(float x, float y) {
        if(x < 0 || y < 0)
            return;
        drawableObjects.add(new DrawableDrop(x, y, viewWidth, dropWidth, remotePaint));
    }

    public void onSizeChanged(int viewWidth, int viewHeight) {
        // Clear draw cache
        erase();
        // Drops keep the width computed here, so drops added after a resize are sized for the new
        // width.
        dropWidth = viewWidth * DROP_SIZE_PERCENTAGE;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        removePointers();
    }

    /**
     * Every object supports drawing at recorded coordinates or rescaled to a clip rectangle given
     * as RectF or Rect.
     */
    interface DrawableObject {
        void draw(Canvas canvas);
        void draw(Canvas canvas, RectF clipRect);
        void draw(Canvas canvas, Rect clipRect);
    }

    /**
     * An oval as wide as dropWidth and half as tall, centred on the touch point. For example,
     * dropWidth 140 at (400, 300) spans 330..470 horizontally and 265..335 vertically.
     */
    private static class DrawableDrop implements DrawableObject {

        private final RectF rect;
        private final RectF resizingRect = new RectF();
        private final Pair<Paint, Paint> paint;

        private float x;
        private float y;
        /**
         * View width when the drop was recorded; the rescaled draw path uses it as the reference
         * scale.
         */
        private final int width;

        private DrawableDrop(float x, float y, int width, float dropWidth, Pair<Paint, Paint> paint) {
            this.paint = paint;
            this.x = x;
            this.y = y;
            this.width = width;
            final float left = x - dropWidth / 2;
            final float right = x + dropWidth / 2;
            final float top = y - (dropWidth / 2) / 2;
            final float bottom = y + (dropWidth / 2) / 2;
            rect = new RectF(left, top, right, bottom);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            canvas.drawOval(rect, paint.second);
            canvas.drawOval(rect, paint.first);
        }

        @Override
        public synchronized void draw(Canvas canvas, RectF clipRect) {
            drawInternal(canvas, clipRect.width());
        }

        @Override
        public synchronized void draw(Canvas canvas, Rect clipRect) {
            drawInternal(canvas, clipRect.width());
        }

        private synchronized void drawInternal(Canvas canvas, float width) {
            // The drop is re-sized from the target width rather than by scaling the stored one, so
            // it stays at the same fraction of the width.
            float drawableDropWidth = width * DROP_SIZE_PERCENTAGE;
            float drawableDropWidth2 = drawableDropWidth / 2;
            float drawableDropHeight2 = drawableDropWidth2 / 2;

            // Both axes scale by the width ratio alone. Recorded at width 1000 and drawn into a
            // clip 500 wide, (400, 300) becomes (200, 150). A recorded width of 0 falls back to a
            // ratio of 1.
            float ratio = width / (float) (this.width == 0 ? width : this.width);
            float drawableX = x * ratio;
            float drawableY = y * ratio;

            resizingRect.set(drawableX - drawableDropWidth2, drawableY - drawableDropHeight2, drawableX + drawableDropWidth2, drawableY + drawableDropHeight2);
            // Outline first, then the colored stroke over it.
            canvas.drawOval(resizingRect, paint.second);
            canvas.drawOval(resizingRect, paint.first);
        }
    }

    /**
     * The stroke is itself the Path being drawn; the overridden moveTo and lineTo also remember
     * the last point.
     */
    private static class DrawablePath extends Path implements DrawableObject {

        private final Matrix matrix = new Matrix();
        private final Path path = new Path();
        private final Pair<Paint, Paint> paint;
        private float x;
        private float y;
        /**
         * View width when the stroke started; it sets the scale used by drawInternal.
         */
        private final int width;

        DrawablePath(Pair<Paint, Paint> paint, int width) {
            this.paint = paint;
            this.width = width;
        }

        @Override
        public void moveTo(float x, float y) {
            super.moveTo(x, y);
            this.x = x;
            this.y = y;
        }

        @Override
        public void lineTo(float x, float y) {
            super.lineTo(x, y);
            this.x = x;
            this.y = y;
        }

        public void start(float x, float y) {
            moveTo(x, y);
        }

        public void stop() {
            // Re-applies the last recorded point as the path's final point when the stroke is
            // closed.
            setLastPoint(x, y);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            canvas.drawPath(this, paint.second);
            canvas.drawPath(this, paint.first);
        }

        @Override
        public synchronized void draw(Canvas canvas, RectF clipRect) {
            drawInternal(canvas, clipRect.width());
        }

        @Override
        public synchronized void draw(Canvas canvas, Rect clipRect) {
            drawInternal(canvas, clipRect.width());
        }

        /**
         * Scales a copy of the stroke uniformly by target width / recorded width into a reused
         * scratch path, leaving the recorded geometry unchanged. Stroke widths come from the
         * paints and are not scaled. A recorded width of 0 gives a ratio of 1.
         */
        private synchronized void drawInternal(Canvas canvas, float width) {
            matrix.reset();
            path.reset();
            float ratio = width / (float) (this.width == 0 ? width : this.width);
            matrix.postScale(ratio, ratio);
            this.transform(matrix, path);
            canvas.drawPath(path, paint.second);
            canvas.drawPath(path, paint.first);
        }
    }

    /**
     * A circle marking where a participant is pointing: white outline, translucent fill in the
     * side's color, and a colored ring.
     */
    private static class DrawablePointer implements DrawableObject {

        private static final int FILL_OPACITY = 51;
        private float x;
        private float y;
        /**
         * View size captured when the pointer was created; x and y are scaled against these
         * separately.
         */
        private final int width;
        private final int height;
        private float radius;
        private final Pair<Paint, Paint> paint;
        private final Paint fill;

        private DrawablePointer(float x, float y, float radius, int width, int height, Pair<Paint, Paint> paint) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.width = width;
            this.height = height;
            this.paint = paint;
            // Copies the stroke paint and switches it to a fill with alpha 51 out of 255.
            fill = new Paint(paint.first) {{
                setStyle(Style.FILL);
                setAlpha(FILL_OPACITY);
            }};
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            drawInternal(canvas, x, y);
        }

        @Override
        public synchronized void draw(Canvas canvas, RectF clipRect) {
            draw(canvas, clipRect.width(), clipRect.height(), clipRect.left, clipRect.top);
        }

        @Override
        public synchronized void draw(Canvas canvas, Rect clipRect) {
            draw(canvas, clipRect.width(), clipRect.height(), clipRect.left, clipRect.top);
        }

        /**
         * Maps the point proportionally on each axis and adds the clip's origin. A pointer at
         * (500, 300) recorded in 1000x600, drawn into a 200x120 clip at (10, 20), lands at (110,
         * 80). A recorded size of 0 leaves that axis unscaled.
         */
        private void draw(Canvas canvas, float drawWidth, float drawHeight, float offsetX, float offsetY) {
            float drawableX = (x / (float) (width == 0 ? drawWidth : width)) * drawWidth;
            float drawableY = (y / (float) (height == 0 ? drawHeight : height)) * drawHeight;
            drawInternal(canvas, drawableX + offsetX, drawableY + offsetY);
        }

        /**
         * Translates the canvas so every circle is centred at the origin, and restores the canvas
         * afterwards so later drawing is not shifted.
         */
        private synchronized void drawInternal(Canvas canvas, float drawableX, float drawableY) {
            canvas.save();
            canvas.translate(drawableX, drawableY);
            canvas.drawCircle(0, 0, radius, paint.second);
            canvas.drawCircle(0, 0, radius, fill);
            // The colored ring uses a radius one pixel smaller, so it sits inside the outline
            // circle.
            canvas.drawCircle(0, 0, radius - 1, paint.first);
            canvas.restore();
        }
    }
}
