package com.melneria.snap.photo.album.pagecurl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The book: shows the provider's pages through a PageCurlRenderer, one upright (mode 1) or a
 * two-page spread (mode 2), and turns them as a finger drags. A drag that starts on the right
 * half turns the current page forward, one on the left half turns back to the previous page; the
 * turning page follows the finger, and let go past the middle the turn completes.
 */
public class CurlView extends GLSurfaceView implements PageCurlRenderer.PageCurlCallback {

    private static final int TURN_NONE = 0;
    private static final int TURN_FORWARD = 1;
    private static final int TURN_BACK = 2;

    final PageCurlRenderer renderer;
    /**
     * At most three sheets show in a frame: left of the spine, right of it and the turning one.
     * They are reused, and index tells which provider page each holds.
     */
    private final Page[] pages = {new Page(), new Page(), new Page()};
    PageProvider pageProvider;
    private SizeChangeListener sizeChangeListener;
    private int currentIndex;
    private int viewMode = 1;
    private int pageWidth;
    private int pageHeight;
    private int turn = TURN_NONE;
    /**
     * The turning sheet's outer edge in page coordinates, clamped in onTouchEvent.
     */
    private float turnEdge;

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new PageCurlRenderer(this);
        setRenderer(renderer);
        // Frames are drawn only on requestRender, so every change of state asks for one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public final synchronized void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
    }

    public final void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public final synchronized void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public final synchronized int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public final void setBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
        requestRender();
    }

    public final void setViewMode(int mode) {
        viewMode = mode;
        // the renderer lays its page rects out anew and reports the page size
        renderer.setMode(mode);
        requestRender();
    }

    /**
     * Drops a turn in progress and every filled page, so that the provider fills them anew.
     */
    public final void reset() {
        synchronized (this) {
            turn = TURN_NONE;
            for (Page page : pages) {
                page.index = -1;
            }
        }
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        // The edge is worked out in page coordinates, but which half was touched uses view
        // coordinates.
        renderer.convertToPage(point);
        boolean rightHalf = event.getX() > getWidth() / 2f;
        synchronized (this) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Forward needs a later index and back an earlier one; otherwise no turn
                    // starts.
                    if (rightHalf && currentIndex < lastIndex()) {
                        turn = TURN_FORWARD;
                    } else if (!rightHalf && currentIndex > 0) {
                        turn = TURN_BACK;
                    }
                    // the edge follows the finger from where it went down
                case MotionEvent.ACTION_MOVE:
                    RectF rect = renderer.getPageRect(2);
                    // Kept between one page width left of the right page and its right side. With
                    // the right page from 540 to 1080, the edge stays within 0 to 1080, and 0 lays
                    // the sheet fully over.
                    turnEdge = Math.max(rect.left - rect.width(), Math.min(rect.right, point.x));
                    break;
                case MotionEvent.ACTION_UP:
                    // A forward turn completes when the finger is lifted on the left half, a back
                    // turn when it is lifted on the right half.
                    if (turn == TURN_FORWARD && !rightHalf) {
                        currentIndex++;
                    } else if (turn == TURN_BACK && rightHalf) {
                        currentIndex--;
                    }
                    // a turn let go short of the middle falls back
                case MotionEvent.ACTION_CANCEL:
                    turn = TURN_NONE;
                    break;
            }
        }
        requestRender();
        return true;
    }

    /** One page shows the last page at its last index; a spread shows its back after the last sheet. */
    private int lastIndex() {
        // With 5 pages, a single page ends at index 4. A spread goes to 5, where sheet 4 lies on
        // the left and the right is empty.
        int count = pageProvider == null ? 0 : pageProvider.getPageCount();
        return viewMode == 2 ? count : count - 1;
    }

    /**
     * Chooses the sheets of this frame, fills those that the pages don't hold yet and hands them
     * to the renderer from the bottom up: the sheet left of the spine, the one on the right, and
     * the one that turns over it.
     */
    @Override
    public final synchronized void onBeforeDraw() {
        for (Page page : pages) {
            // The renderer keeps only this frame's sheets.
            renderer.removePage(page);
        }
        // Nothing draws until a provider is set and the renderer has reported a page size.
        if (pageProvider == null || pageWidth <= 0 || pageHeight <= 0) {
            return;
        }
        RectF right = renderer.getPageRect(2);
        RectF left = renderer.getPageRect(1);
        // the sheet that turns, or that lies on the right
        int first = turn == TURN_BACK ? currentIndex - 1 : currentIndex;
        int count = pageProvider.getPageCount();
        // Left, right and turning, in drawing order and matching edges; -1 for none. Mode 2
        // turning forward at index 3 wants 2, 4 and 3; mode 1 at rest at 3 wants only 3.
        int[] wanted = {viewMode == 2 ? first - 1 : -1, turn == TURN_NONE ? first : first + 1,
                turn == TURN_NONE ? -1 : first};
        for (int k = 0; k < wanted.length; k++) {
            // Indices past the last page are dropped. Negative ones, before the first page, are
            // skipped by the checks below.
            if (wanted[k] >= count) {
                wanted[k] = -1;
            }
        }
        float[] edges = {left.left, right.right, turnEdge};
        Page[] chosen = new Page[wanted.length];
        boolean[] used = new boolean[pages.length];
        // First pass: a Page that already holds a wanted index keeps it, so it is not filled
        // again.
        for (int k = 0; k < wanted.length; k++) {
            for (int i = 0; i < pages.length && chosen[k] == null; i++) {
                if (!used[i] && wanted[k] >= 0 && pages[i].index == wanted[k]) {
                    chosen[k] = pages[i];
                    used[i] = true;
                }
            }
        }
        // Second pass: wanted indices still without a Page take a free one and have the provider
        // fill it.
        for (int k = 0; k < wanted.length; k++) {
            for (int i = 0; i < pages.length && chosen[k] == null; i++) {
                if (!used[i] && wanted[k] >= 0) {
                    chosen[k] = pages[i];
                    used[i] = true;
                    pageProvider.fillPage(chosen[k].curlPage, pageWidth, pageHeight, wanted[k]);
                    chosen[k].index = wanted[k];
                }
            }
            if (chosen[k] != null) {
                // Every sheet lies on the right page rect. The left one gets its edge at the left
                // page's left side, so with the pages side by side it lies turned over, back up.
                chosen[k].rect.set(right);
                chosen[k].edge = edges[k];
                renderer.addPage(chosen[k]);
            }
        }
    }

    @Override
    public final void onSurfaceReady() {
        // A new surface has lost every texture, so each page makes and uploads its own again at
        // its next draw.
        for (Page page : pages) {
            page.dropTextures();
        }
    }

    @Override
    public final void onPageSizeChanged(int width, int height) {
        synchronized (this) {
            pageWidth = width;
            pageHeight = height;
            // Filled bitmaps have the old size, so every page is filled anew.
            for (Page page : pages) {
                page.index = -1;
            }
        }
        requestRender();
    }

    /**
     * Gives the pages: their count and, for an index, a page's faces at the given size.
     */
    public interface PageProvider {

        int getPageCount();

        void fillPage(CurlPage page, int width, int height, int index);
    }

    /**
     * Told when the view's size changes.
     */
    public interface SizeChangeListener {

        void onSizeChanged(int width, int height);
    }
}
