package photo.editor.operate.sticker.item;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * A bitmap sticker placed by its centre, with scale, rotation (degrees, clockwise) and horizontal
 * flip. While selected it shows a frame with hit areas at its corners: 1 delete (top left),
 * 2 add (top right), 3 scale/rotate (bottom right), 4 flip (bottom left).
 */
public class Sticker {

    private static final int[] CORNER = {0, 0, 2, 4, 6}; // hit area -> index into corners
    private final Bitmap bitmap;
    private final Point position;
    private float scale = 1f, rotation;
    private boolean flipped, selected;
    private final float radius = 12 * Resources.getSystem().getDisplayMetrics().density;
    private final Matrix frame = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] corners = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sticker(Bitmap bitmap, int centerX, int centerY) {
        this.bitmap = bitmap;
        position = new Point(centerX, centerY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(radius / 6);
    }

    /** Updates the frame (no flip) and drawing matrices and the corners: TL, TR, BR, BL. */
    private void update() {
        float w = bitmap.getWidth() / 2f, h = bitmap.getHeight() / 2f;
        frame.setScale(scale, scale);
        frame.postRotate(rotation);
        frame.postTranslate(position.x, position.y);
        float[] c = {-w, -h, w, -h, w, h, -w, h};
        frame.mapPoints(corners, c);
        drawMatrix.setTranslate(-w, -h);
        drawMatrix.postScale(flipped ? -1 : 1, 1);
        drawMatrix.postConcat(frame);
    }

    public void draw(Canvas canvas) {
        update();
        canvas.drawBitmap(bitmap, drawMatrix, paint);
    }

    public void drawControls(Canvas canvas) {
        update();
        linePaint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], linePaint);
        for (int type = 1; type <= 4; type++) {
            float x = corners[CORNER[type]], y = corners[CORNER[type] + 1], a = radius / 2;
            paint.setColor(type == 1 ? Color.RED : Color.DKGRAY);
            canvas.drawCircle(x, y, radius, paint);
            if (type == 1 || type == 3) canvas.drawLine(x - a, y - a, x + a, y + a, linePaint);
            if (type == 1) canvas.drawLine(x - a, y + a, x + a, y - a, linePaint);
            if (type == 2 || type == 4) canvas.drawLine(x, y - a, x, y + a, linePaint);
            if (type == 2) canvas.drawLine(x - a, y, x + a, y, linePaint);
        }
        paint.setColor(Color.BLACK);
    }

    /** Whether (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        update();
        Matrix inverse = new Matrix();
        frame.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return Math.abs(p[0]) <= bitmap.getWidth() / 2f && Math.abs(p[1]) <= bitmap.getHeight() / 2f;
    }

    /** Whether (x, y) is on hit area {@code type}; the hit areas exist only while selected. */
    public boolean hitTest(float x, float y, int type) {
        if (!selected) return false;
        update();
        return Math.hypot(x - corners[CORNER[type]], y - corners[CORNER[type] + 1]) <= radius;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PointF getCenter() {
        return new PointF(position.x, position.y);
    }

    public Point getPosition() {
        return new Point(position);
    }

    public void move(int dx, int dy) {
        position.offset(dx, dy);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void flip() {
        flipped = !flipped;
    }
}
