/*
 * Keeps the last remote pointer position and an intensity flag, and draws the pointer as a stroked
 * circle remapped onto a local canvas. Negative coordinates mean no pointer: construction and
 * teardown set them, and both draw methods skip them.
 */
package net.midanex.sdk.internal.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import net.midanex.sdk.util.ViewUtils;

public class RemotePointer {
    public final Paint paint;

    public float x;
    public float y;
    public int flag;

    private float radius;

    private final float[] coordinates = new float[2];

    public RemotePointer(Resources resources) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        x = -1f;
        y = -1f;
        flag = -1;
        // The base radius is 10dp in pixels, and draw scales it by 1 + 0.1 * flag, so flag 0 gives
        // 10dp and flag 5 gives 15dp.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
    }

    public void set(float x, float y, int flag) {
        this.x = x;
        this.y = y;
        this.flag = flag;
    }

    public boolean isValid() {
        return x >= 0 && y >= 0;
    }

    public void teardown() {
        x = y = flag = -1;
    }

    public void draw(Canvas canvas, int widthIntrinsic, int heightIntrinsic) {
        // The public fields are read once into locals, so the check and the remap use the same
        // pair. The coordinates array is reused as the output buffer that the remap fills.
        float x = this.x;
        float y = this.y;
        if (x >= 0 && y >= 0) {
            ViewUtils.remapRemoteCoordinates(coordinates, x, y, widthIntrinsic, heightIntrinsic);

            canvas.drawCircle(coordinates[0], coordinates[1], (1 + 0.1f * flag) * radius, paint);
        }
    }

    public void draw(Canvas canvas, RectF target) {
        float x = this.x;
        float y = this.y;
        if (x >= 0 && y >= 0) {
            ViewUtils.remapRemoteCoordinates(coordinates, x, y, target);

            canvas.drawCircle(coordinates[0], coordinates[1], (1 + 0.1f * flag) * radius, paint);
        }
    }
}
