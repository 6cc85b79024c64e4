package com.melneria.snap.photo.album.multitouch.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * One image on the page: a picked photo (a file path) or a sticker (a drawable id), drawn at its
 * centre point, scaled and turned.
 */
public abstract class PhotoItem {

    /**
     * Exactly one source: path when it is not null, else resourceId.
     */
    private final String path;
    private final int resourceId;
    protected Bitmap bitmap;
    protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;

    protected PhotoItem(String path) {
        this.path = path;
        this.resourceId = 0;
    }

    protected PhotoItem(int resourceId) {
        this.path = null;
        this.resourceId = resourceId;
    }

    public final float getX() {
        return centerX;
    }

    public final float getY() {
        return centerY;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    /** In radians. */
    public final float getAngle() {
        return angle;
    }

    /**
     * Reads the image and centres it at (x, y), upright; an image larger than the square of side
     * 2x by 2y is scaled down to fit in it.
     */
    public final void load(Context context, float x, float y) {
        // With x and y at 540, a 2160 by 1080 image gets fit 0.5 and scale 0.5. A smaller image
        // keeps scale 1 and is never enlarged.
        bitmap = path != null ? BitmapFactory.decodeFile(path)
                : BitmapFactory.decodeResource(context.getResources(), resourceId);
        float fit = Math.min(2 * x / bitmap.getWidth(), 2 * y / bitmap.getHeight());
        scaleX = scaleY = Math.min(1, fit);
        centerX = x;
        centerY = y;
        angle = 0;
    }

    public final void draw(Canvas canvas) {
        canvas.save();
        // Scaled about its centre, then turned, then moved to the centre point. Save and restore
        // leave the canvas unchanged for the next item. The angle is kept in radians; the canvas
        // takes degrees.
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
    }
}
