package com.melneria.snap.photo.album.pagecurl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet as the renderer draws it. The sheet lies flat on rect with its front up; its outer
 * edge is at edge. Moved left of rect.right, the sheet folds along the vertical line halfway
 * between the two: the part left of the fold shows the front, the part beyond it is laid over to
 * the left and shows the back. With edge one width left of rect the sheet lies turned over on the
 * page beside rect, its back up.
 */
final class Page {

    final CurlPage curlPage = new CurlPage();
    final RectF rect = new RectF();
    float edge;
    // the provider's page index that curlPage holds, -1 for none
    int index = -1;
    private int[] textures;

    final void draw(GL10 gl) {
        // Locked with the provider's setTexture, so a face given during the upload is not lost
        // when changed is cleared.
        synchronized (curlPage) {
            if (textures == null || curlPage.changed) {
                load(gl);
            }
        }
        // The fold is halfway from rect.right to the edge, and u is its place across the texture.
        // Rect 540 to 1080 with edge 700 gives fold 890 and u about 0.65. The front then shows 540
        // to 890, and the back runs from 890 back to 700 with its texture mirrored. Edge at
        // rect.right draws the front only; edge at 0 draws the back only.
        float fold = (rect.right + edge) / 2;
        float u = (fold - rect.left) / rect.width();
        // Each part draws only where it has width.
        if (fold > rect.left) {
            face(gl, textures[0], rect.left, fold, 0, u, 0);
        }
        if (edge < fold) {
            face(gl, textures[1], fold, edge, u, 1, curlPage.color);
        }
    }

    /** The surface was made anew, and with it every texture lost. */
    final void dropTextures() {
        textures = null;
    }

    private void load(GL10 gl) {
        // Names are made once per surface; after dropTextures, new ones are made.
        if (textures == null) {
            textures = new int[2];
            gl.glGenTextures(2, textures, 0);
        }
        upload(gl, textures[0], curlPage.front);
        upload(gl, textures[1], curlPage.back);
        curlPage.changed = false;
    }

    private static void upload(GL10 gl, int texture, Bitmap bitmap) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Clamped, so u at exactly 0 or 1 does not sample the opposite edge.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // A missing face leaves its texture without an image; the parameters are set all the same.
        if (bitmap == null) {
            return;
        }
        // the provider's ARGB_8888 bitmaps hold their pixels as RGBA bytes
        ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(buffer);
        buffer.position(0);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
    }

    /**
     * Draws the part of a face whose texture runs from u0 at x0 to u1 at x1, over the rect's
     * height, then lays the tint over it where one is set.
     */
    private void face(GL10 gl, int texture, float x0, float x1, float u0, float u1, int tint) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Strip order is top and bottom at x0, then top and bottom at x1. v 0 at the top matches
        // the bitmap's first row.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floats(x0, rect.top, x0, rect.bottom, x1, rect.top, x1, rect.bottom));
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, floats(u0, 0, u0, 1, u1, 0, u1, 1));
        // White, so that the texture, multiplied by the colour in GL's default mode, is not tinted
        // by a colour left from an earlier face.
        gl.glColor4f(1, 1, 1, 1);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // The tint is drawn over the same quad with texturing off and alpha blending on.
        if (Color.alpha(tint) != 0) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glColor4f(Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, Color.alpha(tint) / 255f);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glDisable(GL10.GL_BLEND);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private static FloatBuffer floats(float... values) {
        // GL reads vertex data in place, so the buffer is direct and in native order, 4 bytes a
        // float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
