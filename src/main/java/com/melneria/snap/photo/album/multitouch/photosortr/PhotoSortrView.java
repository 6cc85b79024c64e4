/*
 * Shows a stack of PhotoItem objects and lets the user drag, scale and rotate them, acting as the
 * TouchListener of a MultiTouchController. Each touch goes first to a gesture detector and then,
 * in edit mode, to the controller. The controller calls back through findTarget, updateTarget,
 * applyTransform and handleTransform, which record the latest pointer state, move the touched item
 * to the top and redraw. Items are drawn in list order, so the last one is on top, and findItemAt
 * searches from the end to match that. A double tap in edit mode opens a dialog that removes the
 * item under the last recorded pointer.
 */
package com.melneria.snap.photo.album.multitouch.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.snap.photo.album.MasterActivity;
import com.melneria.snap.photo.album.multitouch.controller.MultiTouchController;
import com.melneria.snap.photo.album.multitouch.controller.PhotoItem;
import com.melneria.snap.photo.album.multitouch.controller.Transformable;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchController.TouchListener
{
    /**
     * List order is drawing order: index 0 is drawn first and the last item ends up on top.
     * setItems replaces this reference outright.
     */
    public ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
    private MultiTouchController<PhotoItem> controller = new MultiTouchController<PhotoItem>(this);
    /**
     * A copy of the latest pointer state from the controller callbacks, read by onDraw and by the
     * delete dialog.
     */
    MultiTouchController.PointerState pointerState = new MultiTouchController.PointerState();
    private boolean multiTouchActive = false;

    // bit 2: scale x and y separately, bit 1: allow rotation
    private int mode = 1;

    private Paint linePaint = new Paint();

    private int screenLimit;
    private int photoSize;

    @Override
    public final Object findTarget(MultiTouchController.PointerState pointer) {
        // Returns null when no item lies under the pointer.
        return findItemAt(pointer);
    }

    @Override
    public final void updateTarget(Object target, MultiTouchController.PointerState pointer) {
        PhotoItem obj = (PhotoItem) target;
        pointerState.set(pointer);   // remember the latest pointer state
        if (obj != null) {
            // Removing and then re-adding moves the item to the end of the list, so it is drawn on
            // top and findItemAt finds it first.
            items.remove(obj);
            items.add(obj);
        }
        invalidate();
    }

    @Override
    public final void applyTransform(Object target, MultiTouchController.TransformCallback callback) {
        PhotoItem obj = (PhotoItem) target;

        // Mode bits: mode 0 gives uniform scale without rotation, mode 1 gives uniform scale with
        // rotation, and mode 2 gives separate x and y scale without rotation. Uniform scaling
        // starts from the mean of the two scales, so 1.0 and 2.0 give 1.5.
        callback.set(
                obj.getX(),	// position x
                obj.getY(),	// position y
                (mode & 2) == 0,	// uniform scale?
                (obj.getScaleX() + obj.getScaleY()) / 2,
                (mode & 2) != 0,	// separate x/y scale?
                obj.getScaleX(),	// scale x
                obj.getScaleY(),	// scale y
                (mode & 1) != 0,	// allow rotation?
                obj.getAngle());	// rotation angle
    }

    @Override
    public final boolean handleTransform(Object target, MultiTouchController.TransformCallback callback, MultiTouchController.PointerState pointer) {
        PhotoItem obj = (PhotoItem) target;
        pointerState.set(pointer);   // remember the latest pointer state
        boolean result = ((Transformable) obj).setTransform(callback);
        // The view is redrawn only when setTransform reports that the item actually changed.
        if (result)
            invalidate();
        return result;  // whether the transform was changed
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = context.getResources();

        linePaint.setColor(Color.YELLOW);
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        DisplayMetrics display = res.getDisplayMetrics();
        // photoSize is the longer screen side in landscape and the shorter in portrait, and
        // screenLimit is the other side. On a 1080x1920 display in portrait, photoSize is 1080 and
        // screenLimit is 1920.
        photoSize = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(display.widthPixels, display.heightPixels) : Math.min(display.widthPixels, display.heightPixels);
        screenLimit = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(display.widthPixels, display.heightPixels) : Math.max(display.widthPixels, display.heightPixels);
    }

    GestureDetector gestureDetector;

    public PhotoSortrView(Context context) {
        // Passes through the two-argument constructor, which is where the gesture detector is
        // created.
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        // The detector is made after the three-argument constructor has set up the paint and
        // sizes.
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    public final void setItems(Context context, ArrayList<PhotoItem> items) {
        this.items = items;
        Log.d("PhotoSortrView", "Width: "+getWidth());
        Log.d("PhotoSortrView", "Height: "+getHeight());
        int count = items.size();


        if (count == 1)  {
            PhotoItem pItem = items.get(0);
            // Each photo is loaded with both bounds at half of photoSize; for example, a photoSize
            // of 1080 gives load(context, 540, 540).
            pItem.load(context, photoSize / 2, photoSize / 2);
        } else {
            for (int i = 0; i < count; i++)  {
                PhotoItem pItem = items.get(i);
                pItem.load(context, photoSize / 2, photoSize / 2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        for (int i = 0; i < count; i++)  {
            PhotoItem pItem = items.get(i);
            pItem.draw(canvas);
        }

        // The touch markers are drawn only while multi-touch is flagged active and a pointer is
        // down.
        if (!multiTouchActive || !pointerState.isDown())
            return;

        // draw the touch points and a line between them
        float[] x = pointerState.getXs();
        float[] y = pointerState.getYs();
        float[] pressure = pointerState.getPressures();

        // At most two touch points are marked, even if more are down.
        int numPoints = Math.min(pointerState.getPointCount(), 2);

        for (int i = 0; i < numPoints; i++)  {
            // The radius grows with pressure, so a pressure of 0.5 gives 50 + 40 = 90 px.
            canvas.drawCircle(x [i], y [i], 50 + pressure[i] * 80, linePaint);
        }

        if (numPoints == 2)
            canvas.drawLine(x [0], y [0], x [1], y [1], linePaint);
    }

    public final void toggleMode() {
        // Cycles 0, 1, 2, 0; the new mode takes effect on the next applyTransform call.
        mode = (mode + 1) % 3;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)  {
        // The detector sees every event, so its tap tracking stays in step. DoubleTapListener
        // returns true only for a double tap, which makes gestureStatus true.
        boolean gestureStatus = gestureDetector.onTouchEvent(event);
        boolean result = false;
        // Outside edit mode the event is not consumed and never reaches the controller.
        if (MasterActivity.getInstance().editMode) {
            if  (gestureStatus)  {
                if (items.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete")
                            .setCancelable(true)
                            .setPositiveButton("Yes",
                                    new DialogInterface
                                            .OnClickListener() {
                                        public void onClick(
                                                DialogInterface
                                                        dialog,
                                                int id)
                                        {

                                            // The item removed is the one under the pointer state
                                            // last recorded by the controller callbacks, looked up
                                            // when Yes is pressed, not the position of the
                                            // double-tap event itself.
                                            items.remove(findItemAt(pointerState));
                                            invalidate();
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface
                                            .OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id)
                                        {
                                            dialog.dismiss();
                                        }
                                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
            // The controller still receives the event that triggered the dialog.
            result =  controller.onTouchEvent(event);
        }  else  {
            result = false;
        }
        return result;
    }

    public final PhotoItem findItemAt(MultiTouchController.PointerState pointer) {
        float x = pointer.getX();
        float y = pointer.getY();

        // Searching from the end checks the topmost drawn item first, so overlapping photos
        // resolve to the visible one.
        for (int i = items.size() - 1; i >= 0; i--) {
            Transformable obj = (Transformable) items.get(i);
            if (obj.containsPoint(x, y))
                return obj;
        }
        return null;
    }

    private final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    }

}
