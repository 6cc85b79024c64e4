package com.melneria.snap.photo.album.multitouch.controller;

import android.view.MotionEvent;

/**
 * Turns touches into transforms of the item under the fingers: one finger drags it, two fingers
 * also scale it (uniformly, or x and y apart) and turn it, as the flags that the listener sets in
 * applyTransform allow. Each change of the finger count starts the gesture afresh from the item's
 * transform, so the item never jumps.
 */
public final class MultiTouchController<T> {

    // a span below this many pixels is taken as this many, so that a pinch along one axis does
    // not stretch the other to nothing
    private static final float MIN_SPAN = 30;

    private final TouchListener listener;
    private final PointerState current = new PointerState();
    private final PointerState start = new PointerState();
    private final TransformCallback startTransform = new TransformCallback();
    private final TransformCallback transform = new TransformCallback();
    /**
     * The item under the fingers while a gesture runs, else null. Events after ACTION_DOWN are
     * ignored while it is null.
     */
    private Object target;

    public MultiTouchController(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Always takes the event, so that the view sees the whole gesture, double taps included.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        // Read first, so every branch below sees this event's fingers.
        current.read(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the first finger picks the item; fingers added later move the same one.
            target = listener.findTarget(current);
            if (target != null) {
                listener.updateTarget(target, current);
                anchor();
            }
        } else if (target != null) {
            // ACTION_UP or ACTION_CANCEL: the gesture ends and the listener gets null.
            if (!current.isDown()) {
                target = null;
                listener.updateTarget(null, current);
            } else if (current.count != start.count) {
                anchor();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                move();
                listener.handleTransform(target, transform, current);
            }
        }
        return true;
    }

    private void anchor() {
        start.set(current);
        listener.applyTransform(target, startTransform);
    }

    /**
     * Builds the new transform from the gesture's start plus what the fingers did since. The
     * centre follows the midpoint: a start of 500, 400 with the midpoint going from 100, 100 to
     * 130, 90 gives 530, 390. One finger only moves; scale and angle are kept.
     */
    private void move() {
        TransformCallback t = startTransform;
        transform.set(t.x + current.midX() - start.midX(), t.y + current.midY() - start.midY(),
                t.uniformScale, t.scale, t.separateScale, t.scaleX, t.scaleY, t.rotate, t.angle);
        if (current.count < 2) {
            return;
        }
        // Separate scaling wins over uniform. Each axis scales by its finger span, floored at
        // MIN_SPAN. An x span going from 100 to 150 gives 1.5 times scaleX; a y span going from 10
        // to 20 counts as 30 to 30 and leaves scaleY alone.
        if (t.separateScale) {
            transform.scaleX = t.scaleX * current.span(current.xs) / start.span(start.xs);
            transform.scaleY = t.scaleY * current.span(current.ys) / start.span(start.ys);
            transform.scale = (transform.scaleX + transform.scaleY) / 2;
        } else if (t.uniformScale) {
            // A finger distance going from 200 to 300 pixels makes all three scales 1.5 times
            // larger.
            float factor = current.diameter() / start.diameter();
            transform.scale = t.scale * factor;
            transform.scaleX = t.scaleX * factor;
            transform.scaleY = t.scaleY * factor;
        }
        if (t.rotate) {
            // Radians turned by the line from the first finger to the second; fingers beyond two
            // play no part.
            transform.angle = t.angle + current.angle() - start.angle();
        }
    }

    /**
     * The view whose items are moved.
     */
    public interface TouchListener {

        /** The item under a finger that goes down, or null. */
        Object findTarget(PointerState pointer);

        /** An item is picked up, or, with null, let go. */
        void updateTarget(Object target, PointerState pointer);

        /** Puts the item's transform into the callback as a gesture starts. */
        void applyTransform(Object target, TransformCallback callback);

        /** Applies a new transform; true where it changed the item. */
        boolean handleTransform(Object target, TransformCallback callback, PointerState pointer);
    }

    /**
     * The fingers on the view: their points and pressures, and whether any is still down.
     */
    public static final class PointerState {

        /**
         * Fingers beyond the tenth are not read.
         */
        private static final int MAX_POINTERS = 10;

        private final float[] xs = new float[MAX_POINTERS];
        private final float[] ys = new float[MAX_POINTERS];
        private final float[] pressures = new float[MAX_POINTERS];
        private int count;
        private boolean down;

        public PointerState() {
        }

        /**
         * Reads the event's fingers, leaving out one that is going up; after the last finger has
         * gone up, the points stay and isDown is false.
         */
        final void read(MotionEvent event) {
            int action = event.getActionMasked();
            int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            count = 0;
            for (int i = 0; i < event.getPointerCount() && count < MAX_POINTERS; i++) {
                if (i != leaving) {
                    xs[count] = event.getX(i);
                    ys[count] = event.getY(i);
                    pressures[count] = event.getPressure(i);
                    count++;
                }
            }
        }

        public final void set(PointerState other) {
            // Copies the values, so start keeps its snapshot when current is read again.
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTERS);
            count = other.count;
            down = other.down;
        }

        public final boolean isDown() {
            return down;
        }

        /**
         * The live arrays. Only the first getPointCount entries belong to the last event, and the
         * next event overwrites them.
         */
        public final float[] getXs() {
            return xs;
        }

        public final float[] getYs() {
            return ys;
        }

        public final float[] getPressures() {
            return pressures;
        }

        public final int getPointCount() {
            return count;
        }

        /** The first finger's point. */
        public final float getX() {
            return xs[0];
        }

        public final float getY() {
            return ys[0];
        }

        private float midX() {
            // With one finger, its point; with two or more, the middle of the first two.
            return count < 2 ? xs[0] : (xs[0] + xs[1]) / 2;
        }

        private float midY() {
            return count < 2 ? ys[0] : (ys[0] + ys[1]) / 2;
        }

        /**
         * span, diameter and angle read the first two fingers only, so they hold only with two or
         * more down.
         */
        private float span(float[] values) {
            return Math.max(Math.abs(values[1] - values[0]), MIN_SPAN);
        }

        private float diameter() {
            return Math.max((float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]), MIN_SPAN);
        }

        private float angle() {
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    /**
     * An item's transform: its centre, its scale (one, or x and y apart) and its angle in
     * radians, with the flags that tell which of them a gesture may change.
     */
    public static final class TransformCallback {

        private float x, y, scale, scaleX, scaleY, angle;
        /**
         * The flags are set by the listener in applyTransform and carried unchanged into each
         * moved transform.
         */
        private boolean uniformScale, separateScale, rotate;

        public final void set(float x, float y, boolean uniformScale, float scale,
                              boolean separateScale, float scaleX, float scaleY,
                              boolean rotate, float angle) {
            this.x = x;
            this.y = y;
            this.uniformScale = uniformScale;
            this.scale = scale;
            this.separateScale = separateScale;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotate = rotate;
            this.angle = angle;
        }

        public final float getX() {
            return x;
        }

        public final float getY() {
            return y;
        }

        public final float getScaleX() {
            return scaleX;
        }

        public final float getScaleY() {
            return scaleY;
        }

        public final float getAngle() {
            return angle;
        }
    }
}
