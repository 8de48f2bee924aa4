/*
 * Draws a background bitmap with stickers on top and turns touches into sticker edits. One finger
 * selects the topmost sticker under it and, depending on the part hit, acts on it through its
 * control areas or drags it; two fingers scale or rotate the selected sticker. The down event
 * captures a baseline in the gesture fields, and the following move events read it. onDraw and
 * dragging read bounds and background, which setBg sets, and the stickers list, so these must be
 * in place before the view draws or is touched.
 */
package com.mc.camera.beautifulplus.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.editor.operate.sticker.item.EditableSticker;
import photo.editor.operate.sticker.item.Sticker;

import java.util.List;

public class OperateView extends View {

    public interface OnAddListener {
        void onAdd(Sticker sticker);
    }

    public interface OnEditListener {
        void onEdit(EditableSticker sticker);
    }

    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    public List<Sticker> stickers;
    public Bitmap background;
    public Rect bounds;
    public OnAddListener addListener;
    public OnEditListener editListener;

    public boolean dragging;
    public boolean scaling;
    /**
     * Time of the last down that hit a sticker; two such downs under 300 ms apart count as a
     * double tap.
     */
    public long lastTapTime;
    /**
     * Gesture baselines: a move sets scale to currentDistance / initialDistance times
     * initialScale, and rotation to initialRotation plus the angle change.
     */
    public float initialDistance, currentDistance, initialScale, initialRotation;
    public float initialAngle, currentAngle;
    public Point lastTouch = new Point(0, 0);

    public void setPicScale(float picScale) {
    }

    public OperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultiAdd(boolean multiAdd) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background and stickers are clipped to bounds, but controls are drawn after the restore,
        // so they can reach past the image edge.
        int restoreCount = canvas.save();
        canvas.clipRect(bounds);
        canvas.drawBitmap(background, 0, 0, paint);
        drawStickers(canvas);
        canvas.restoreToCount(restoreCount);
        for (Sticker sticker : stickers)
            if (sticker != null && sticker.isSelected())
                sticker.drawControls(canvas);
    }

    public final void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers)
            if (sticker != null)
                sticker.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) handleSingleTouch(event);
        else handleMultiTouch(event);
        invalidate();
        super.onTouchEvent(event);
        // handleMultiTouch only runs with two or more pointers, so indices 0 and 1 exist;
        // returning true even for the down keeps the rest of the gesture coming here.
        return true;
    }

    // Hit areas: 1 deletes, 2 notifies the add listener, 3 scales/rotates, 4 flips.
    public final void handleSingleTouch(MotionEvent event) {
        int selectedSticker = -1;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                scaling = false;

                // Searching from the end of the list, the top of the drawing order, lets the
                // uppermost sticker win, and moving it to the end brings it to the front; with [A,
                // B, C] and only A hit, the list becomes [B, C, A] and selectedSticker is 2.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    Sticker sticker = stickers.get(i);
                    if (sticker.contains(event.getX(), event.getY()) ||
                            sticker.hitTest(event.getX(), event.getY(), 3) ||
                            sticker.hitTest(event.getX(), event.getY(), 1) ||
                            sticker.hitTest(event.getX(), event.getY(), 2) ||
                            sticker.hitTest(event.getX(), event.getY(), 4)) {
                        sticker.setSelected(true);
                        stickers.remove(i);
                        stickers.add(sticker);
                        selectedSticker = stickers.size() - 1;
                        long timeNow = System.currentTimeMillis();
                        // lastTapTime changes only when a sticker is hit; the cast is reached only
                        // after isEditable returns true.
                        if ((timeNow - lastTapTime) < 300) {
                            if (editListener != null && sticker.isEditable())
                                editListener.onEdit((EditableSticker) sticker);
                        }
                        lastTapTime = timeNow;
                        break;
                    }
                }

                if (selectedSticker < 0) {
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        Sticker sticker = stickers.get(i);
                        if (sticker.contains(event.getX(), event.getY()) ||
                                sticker.hitTest(event.getX(), event.getY(), 3) ||
                                sticker.hitTest(event.getX(), event.getY(), 1) ||
                                sticker.hitTest(event.getX(), event.getY(), 2) ||
                                sticker.hitTest(event.getX(), event.getY(), 4)) {
                            sticker.setSelected(true);
                            stickers.remove(i);
                            stickers.add(sticker);
                            selectedSticker = stickers.size() - 1;
                            break;
                        }
                    }
                }

                // Deselecting every other index leaves at most one sticker selected, and none when
                // nothing was hit, which getSelected relies on.
                for (int i = 0; i < stickers.size(); i++) {
                    Sticker sticker = stickers.get(i);
                    if (i != selectedSticker) sticker.setSelected(false);
                }

                // The order of checks settles overlaps: the delete area beats scale, add, flip and
                // the body, and a drag starts only when no control area was hit.
                Sticker selectedSticker1 = getSelected();
                if (selectedSticker1 != null) {
                    if (selectedSticker1.hitTest(event.getX(), event.getY(), 1)) {
                        stickers.remove(selectedSticker1);
                    } else if (selectedSticker1.hitTest(event.getX(), event.getY(), 3)) {
                        scaling = true;

                        // atan2 takes x first here, so the angle is measured from the y axis; only
                        // its change is used later.
                        float center_x = event.getX() - selectedSticker1.getCenter().x;
                        float center_y = event.getY() - selectedSticker1.getCenter().y;
                        currentDistance = initialDistance = (float) Math.sqrt(center_x * center_x + center_y * center_y);
                        initialAngle = (float) Math.toDegrees(Math.atan2(center_x, center_y));

                        initialScale = selectedSticker1.getScale();
                        initialRotation = selectedSticker1.getRotation();
                    } else if (selectedSticker1.hitTest(event.getX(), event.getY(), 2)) {
                        if (addListener != null) addListener.onAdd(selectedSticker1);
                    } else if (selectedSticker1.hitTest(event.getX(), event.getY(), 4)) {
                        selectedSticker1.flip();
                    } else if (selectedSticker1.contains(event.getX(), event.getY())) {
                        dragging = true;
                        lastTouch.x = (int) event.getX();
                        lastTouch.y = (int) event.getY();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                scaling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int currentX = (int) event.getX();
                    int currentY = (int) event.getY();

                    // lastTouch advances every move, so the deltas are per-event steps in whole
                    // pixels.
                    int diffX = (currentX - lastTouch.x);
                    int diffY = (currentY - lastTouch.y);

                    lastTouch.x = currentX;
                    lastTouch.y = currentY;

                    Sticker selectedSticker2 = getSelected();
                    Point p = selectedSticker2.getPosition();

                    int currentX2 = p.x;
                    int currentY2 = p.y;

                    // A step that would leave bounds (edges allowed) is dropped whole, not
                    // clamped: with bounds.right 1000, x 995 and diffX 10, the sum 1005 fails and
                    // neither axis moves.
                    if ((currentX2 + diffX) >= bounds.left && (currentX2 + diffX) <= bounds.right &&
                            (currentY2 + diffY) >= bounds.top && (currentY2 + diffY) <= bounds.bottom)
                        selectedSticker2.move(diffX, diffY);
                }

                if (!scaling) break;

                Sticker selectedSticker2 = getSelected();
                float center_x = event.getX() - selectedSticker2.getCenter().x;
                float center_y = event.getY() - selectedSticker2.getCenter().y;
                currentDistance = (float) Math.sqrt(center_x * center_x + center_y * center_y);
                currentAngle = (float) Math.toDegrees(Math.atan2(center_x, center_y));

                // Example: distances 100 then 150 with initialScale 1 give 1.5. Outside the open
                // range 0.1 to 10 nothing changes; a zero initialDistance yields Infinity or NaN,
                // which also fail the check.
                float scale = currentDistance / initialDistance * initialScale;
                if (scale < 10f && scale > 0.1f) {
                    float angle = (initialRotation + (initialAngle - currentAngle));
                    float newAngle = Math.round(angle / 1.0f) * 1.0f;
                    // Each event sets either scale or rotation: twice the scale change is weighed
                    // against the turn in degrees, so 1.0 to 1.5 (giving 1.0) against a 3 degree
                    // turn sets rotation. Java's % keeps the sign, so -30 stays -30 and 370
                    // becomes 10.
                    if (Math.abs(scale - selectedSticker2.getScale()) * 2 > Math.abs(newAngle - selectedSticker2.getRotation()))
                        selectedSticker2.setScale(scale);
                    else selectedSticker2.setRotation(newAngle % 360);
                }
                break;
        }

        cancelLongPress();
    }

    public final void handleMultiTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                float x1 = event.getX(0);
                float x2 = event.getX(1);
                float y1 = event.getY(0);
                float y2 = event.getY(1);

                // Baseline from the vector between the first two pointers; extra pointers are
                // ignored, and the scale and rotation baselines are refreshed only when a sticker
                // is selected.
                currentDistance = initialDistance = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
                initialAngle = (float) Math.toDegrees(Math.atan2(x2 - x1, y2 - y1));

                Sticker selectedSticker = getSelected();
                if (selectedSticker != null) {
                    initialScale = selectedSticker.getScale();
                    initialRotation = selectedSticker.getRotation();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x11 = event.getX(0);
                float x22 = event.getX(1);
                float y11 = event.getY(0);
                float y22 = event.getY(1);

                currentDistance = (float) Math.sqrt((x22 - x11) * (x22 - x11) + (y22 - y11) * (y22 - y11));
                currentAngle = (float) Math.toDegrees(Math.atan2(x22 - x11, y22 - y11));

                float scale = currentDistance / initialDistance * initialScale;
                if (scale < 10f && scale > 0.1f) {
                    float angle = (initialRotation + (initialAngle - currentAngle));
                    float newAngle = Math.round(angle / 1.0f) * 1.0f;
                    Sticker selectedSticker1 = getSelected();
                    // Two fingers never change the selection, so with none selected nothing
                    // happens; the scale-or-rotate choice matches the single-finger rule.
                    if (selectedSticker1 == null) break;
                    if (Math.abs(scale - selectedSticker1.getScale()) * 2 > Math.abs(newAngle - selectedSticker1.getRotation()))
                        selectedSticker1.setScale(scale);
                    else selectedSticker1.setRotation(newAngle % 360);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // A drag goes on with the finger left down, from where it is now.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                // If index 0 lifts, index 1 is read, otherwise index 0, so the point always
                // belongs to a finger still down.
                lastTouch.x = (int) event.getX(left);
                lastTouch.y = (int) event.getY(left);
                break;
        }
    }

    /**
     * Returns the first selected sticker in list order; handleSingleTouch keeps it the only one.
     */
    private Sticker getSelected() {
        for (Sticker sticker : stickers)
            if (sticker.isSelected())
                return sticker;
        return null;
    }

    public void setBg(Bitmap baseImage) {
        background = baseImage;
        // bounds matches the bitmap drawn at the origin and limits both the clip and drag
        // positions; baseImage must not be null.
        bounds = new Rect(0, 0, baseImage.getWidth(), background.getHeight());
        invalidate();
    }

    public void setOnListener(OnEditListener listener) {
        this.editListener = listener;
    }

    public void setOnAddListener(OnAddListener addListener) {
        this.addListener = addListener;
    }
}
