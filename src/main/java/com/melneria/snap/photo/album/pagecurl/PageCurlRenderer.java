/*
 * Draws a stack of pages with OpenGL ES 1.x and decides where they sit on screen. onSurfaceChanged
 * builds an orthographic space two units tall and twice the aspect ratio wide. updateLayout then
 * places frontRect and backRect in that space for the current mode and reports their pixel size to
 * the callback. Each frame clears to backgroundColor and has every page draw itself in list order,
 * under the same lock that guards the page list and the mode.
 */
package com.melneria.snap.photo.album.pagecurl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PageCurlRenderer implements GLSurfaceView.Renderer {
    private PageCurlCallback callback;
    private Vector<Page> pages;
    private int backgroundColor;
    private RectF margins = new RectF();
    private RectF frontRect;
    private RectF backRect;
    private RectF tempRect = new RectF();
    private int viewWidth;
    private int viewHeight;
    /**
     * 1 lays out one full page, with frontRect parked just to the left of it; 2 splits the area
     * into left and right halves.
     */
    private int mode = 1;
    private RectF pageRect = new RectF();

    public PageCurlRenderer(PageCurlCallback callback) {
        this.callback = callback;
        this.pages = new Vector<Page>();
        this.frontRect = new RectF();
        this.backRect = new RectF();
    }

    /**
     * Removing first keeps each page in the list once, and re-adding moves it to the end so it
     * draws over the rest.
     */
    public final synchronized void addPage(Page page) {
        this.removePage(page);
        this.pages.add(page);
    }

    /**
     * Returns the live rects that updateLayout rewrites; any id other than 1 or 2 gives null.
     */
    public final RectF getPageRect(int page) {
        return page == 1 ? this.frontRect : (page == 2 ? this.backRect : null);
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        this.callback.onBeforeDraw();
        gl.glClearColor(Color.red(this.backgroundColor) / 255.0F, Color.green(this.backgroundColor) / 255.0F, Color.blue(this.backgroundColor) / 255.0F, Color.alpha(this.backgroundColor) / 255.0F);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();

        for (int index = 0; index < this.pages.size(); ++index) {
            this.pages.get(index).draw(gl);
        }

    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        this.viewWidth = width;
        this.viewHeight = height;
        // For an 800×400 view the ratio is 2, so pageRect spans x -2..2 and y 1..-1; its height()
        // is -2 because top is above bottom.
        float ratio = (float) width / height;
        this.pageRect.top = 1.0F;
        this.pageRect.bottom = -1.0F;
        this.pageRect.left = -ratio;
        this.pageRect.right = ratio;
        this.updateLayout();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, this.pageRect.left, this.pageRect.right, this.pageRect.bottom, this.pageRect.top);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // With depth test and culling off, overlap follows draw order alone and both faces of a
        // page show.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        this.callback.onSurfaceReady();
    }

    public final synchronized void removePage(Page page) {
        while (this.pages.remove(page)) {
            ;
        }

    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final synchronized void setMode(int mode) {
        if (mode == 1) {
            this.mode = mode;
            this.updateLayout();
        } else if (mode == 2) {
            this.mode = mode;
            this.updateLayout();
        }

    }

    public final void convertToPage(PointF point) {
        // Maps a point from view pixels into pageRect space, in place; in the 800×400 view, (400,
        // 100) becomes (0, 0.5).
        point.x = this.pageRect.left + this.pageRect.width() * point.x / this.viewWidth;
        point.y = this.pageRect.top - -this.pageRect.height() * point.y / this.viewHeight;
    }

    private void updateLayout() {
        // Until onSurfaceChanged sizes pageRect this does nothing, so an earlier setMode only
        // stores the mode.
        if (this.pageRect.width() != 0.0F && this.pageRect.height() != 0.0F) {
            if (this.mode == 1) {
                this.backRect.set(this.pageRect);
                this.backRect.left += this.pageRect.width() * this.margins.left;
                this.backRect.right -= this.pageRect.width() * this.margins.right;
                this.backRect.top += this.pageRect.height() * this.margins.top;
                this.backRect.bottom -= this.pageRect.height() * this.margins.bottom;
                this.frontRect.set(this.backRect);
                // The front page is the same size, moved one width to the left of the back page.
                this.frontRect.offset(-this.frontRect.width(), 0.0F);
                // Scales by view pixels per unit: the 800×400 view with no margins reports
                // 800×400, since the two negative heights cancel.
                int pageWidth = (int) (this.backRect.width() * this.viewWidth / this.pageRect.width());
                int pageHeight = (int) (this.backRect.height() * this.viewHeight / this.pageRect.height());
                this.callback.onPageSizeChanged(pageWidth, pageHeight);
            } else if (this.mode == 2) {
                this.backRect.set(this.pageRect);
                this.backRect.left += this.pageRect.width() * this.margins.left;
                this.backRect.right -= this.pageRect.width() * this.margins.right;
                this.backRect.top += this.pageRect.height() * this.margins.top;
                this.backRect.bottom -= this.pageRect.height() * this.margins.bottom;
                this.frontRect.set(this.backRect);
                // Splits at the midpoint, with front on the left and back on the right; the same
                // view then reports 400×400.
                this.frontRect.right = (this.frontRect.right + this.frontRect.left) / 2.0F;
                this.backRect.left = this.frontRect.right;
                int pageWidth = (int) (this.backRect.width() * this.viewWidth / this.pageRect.width());
                int pageHeight = (int) (this.backRect.height() * this.viewHeight / this.pageRect.height());
                this.callback.onPageSizeChanged(pageWidth, pageHeight);
            }

        }
    }

    /**
     * onBeforeDraw runs at the start of each frame, onSurfaceReady at the end of onSurfaceCreated,
     * and onPageSizeChanged after each layout pass.
     */
    public interface PageCurlCallback {
        void onBeforeDraw();

        void onSurfaceReady();

        void onPageSizeChanged(int width, int height);
    }
}
