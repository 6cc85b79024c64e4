package com.melneria.snap.photo.album.pagecurl;

import android.graphics.Bitmap;

/**
 * A sheet's two faces as the page provider fills them, and the tint laid over its back face.
 */
public final class CurlPage {

    static final int SIDE_FRONT = 1;
    static final int SIDE_BACK = 2;

    Bitmap front;
    Bitmap back;
    /**
     * Tint over the back face; a colour with alpha 0 draws none.
     */
    int color;
    // set when a face is given, so that the next frame loads it as a texture
    boolean changed;

    /**
     * Locked on this page, as Page.draw is while it uploads and clears changed, so a face given
     * meanwhile is not marked loaded. A side other than the two stores nothing yet still sets
     * changed.
     */
    public final synchronized void setTexture(Bitmap texture, int side) {
        if (side == SIDE_FRONT) {
            front = texture;
        } else if (side == SIDE_BACK) {
            back = texture;
        }
        changed = true;
    }

    public final void setColor(int color) {
        this.color = color;
    }
}
