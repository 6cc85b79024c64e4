package com.melneria.snap.photo.album.multitouch.controller;

/**
 * A page item that gestures move, scale and turn, and that finds whether a point lies on it.
 */
public final class Transformable extends PhotoItem {

    public Transformable(String path) {
        super(path);
    }

    public Transformable(int resourceId) {
        super(resourceId);
    }

    /**
     * Takes the callback's centre, scales and angle; true where any of them changed.
     */
    public final boolean setTransform(MultiTouchController.TransformCallback transform) {
        // Exact float comparison: any change at all reports true.
        boolean changed = centerX != transform.getX() || centerY != transform.getY()
                || scaleX != transform.getScaleX() || scaleY != transform.getScaleY()
                || angle != transform.getAngle();
        centerX = transform.getX();
        centerY = transform.getY();
        scaleX = transform.getScaleX();
        scaleY = transform.getScaleY();
        angle = transform.getAngle();
        return changed;
    }

    /**
     * Turns the point back into the image's own frame and tests it against the image's bounds.
     */
    public final boolean containsPoint(float x, float y) {
        double dx = x - centerX;
        double dy = y - centerY;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Rotates the offset back by angle, then undoes the scale. With no turn and scale 0.5, a
        // 200-pixel-wide image takes points up to 50 pixels either side of its centre. Needs load
        // to have run, for bitmap.
        double localX = (dx * cos + dy * sin) / scaleX;
        double localY = (dy * cos - dx * sin) / scaleY;
        return Math.abs(localX) <= bitmap.getWidth() / 2.0 && Math.abs(localY) <= bitmap.getHeight() / 2.0;
    }
}
