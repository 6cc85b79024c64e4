/*
 * Opens the page-curl book on album Trip, which holds three 200 x 200 pages, a.jpg to c.jpg, and
 * drives it without a real GL surface. The GL proxy's calls do nothing, and drawFirstFrame calls
 * the renderer's surface and frame callbacks by hand. drawFirstFrame also wraps the view's page
 * provider, so each page index and size that gets filled is logged. drag presses the page, moves
 * halfway, draws one frame, then lets go. The tests cover page turns, two-page spreads in
 * landscape, page deletion by position, and sharing one page or all of them.
 */
package com.melneria.snap.photo.album.pagecurl;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.melneria.snap.photo.album.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.melneria.snap.photo.album.Fixtures;
import com.melneria.snap.photo.album.R;
import com.melneria.snap.photo.album.utils.AlbumUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The book on an album of three pages, a.jpg, b.jpg and c.jpg. */
@RunWith(RobolectricTestRunner.class)
// real pixels, which the page textures are made of
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurlActivityTest {

    // GL calls that do nothing, for the frames that the test draws itself
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    private final File[] pages = new File[3];
    private CurlActivity book;
    private CurlView curl;

    @Before
    public void openBook() throws Exception {
        for (int i = 0; i < 3; i++) {
            // 0x40 shifted by one byte per page falls into the blue, green and then red channel,
            // so each of the three pages has its own colour.
            pages[i] = Fixtures.jpeg(Fixtures.albumDir("Trip"), (char) ('a' + i) + ".jpg", 200, 200, 0xFF000000 | (0x40 << (8 * i)));
        }
        // The album name is set before the book is built, in the same way the list screen hands it
        // on.
        AlbumUtils.albumName = "Trip";
        book = Robolectric.buildActivity(CurlActivity.class).setup().get();
        curl = (CurlView) book.findViewById(R.id.curl);
    }

    /** Records each page that the book's provider fills, then draws the first frame. */
    private List<String> drawFirstFrame() {
        List<String> filled = new ArrayList<>();
        // The view's own provider is kept, so the logging wrapper can forward every call to it.
        CurlView.PageProvider provider = curl.pageProvider;
        curl.setPageProvider(new CurlView.PageProvider() {
            public int getPageCount() {
                return provider.getPageCount();
            }

            public void fillPage(CurlPage page, int width, int height, int index) {
                filled.add(index + "@" + width + "x" + height);
                provider.fillPage(page, width, height, index);
            }
        });
        // The callbacks run in the order a real surface would call them: created, then changed to
        // the view's size, then the first frame.
        curl.renderer.onSurfaceCreated(GL, null);
        curl.renderer.onSurfaceChanged(GL, curl.getWidth(), curl.getHeight());
        curl.renderer.onDrawFrame(GL);
        return filled;
    }

    private void drag(float fromX, float toX) {
        touch(curl, ACTION_DOWN, curl.getWidth() * fromX, 10);
        touch(curl, ACTION_MOVE, curl.getWidth() * (fromX + toX) / 2, 10);
        // A frame is drawn between the move and the release, so the curl acts on the halfway
        // position before the finger lifts.
        curl.renderer.onDrawFrame(GL);
        touch(curl, ACTION_UP, curl.getWidth() * toX, 10);
    }

    @Test
    public void dragsTurnPagesForwardAndBack() {
        List<String> filled = drawFirstFrame();
        int w = curl.getWidth();
        int h = curl.getHeight();
        assertEquals(0, curl.getCurrentIndex());

        // Dragging from 90% of the width to 10% turns forward; the first frame filled page 0, and
        // the turn filled page 1 underneath, both at the full view size.
        drag(0.9f, 0.1f);
        // the next page showed under the turning one
        assertEquals(Arrays.asList("0@" + w + "x" + h, "1@" + w + "x" + h), filled);
        assertEquals(1, curl.getCurrentIndex());

        // let go short of the middle, the page falls back
        drag(0.1f, 0.4f);
        // Dragging from 10% to 40% stops short of the middle, so the turn falls back and the index
        // stays at 1; from 10% to 90% the page goes back to 0.
        assertEquals(1, curl.getCurrentIndex());
        drag(0.1f, 0.9f);
        assertEquals(0, curl.getCurrentIndex());
        // nothing before the first page
        drag(0.1f, 0.9f);
        // At index 0 a backward drag has no page to show, so the index stays at 0.
        assertEquals(0, curl.getCurrentIndex());
    }

    @Test
    @Config(qualifiers = "land")
    public void aWideBookShowsSpreadsOfTwoPages() throws Exception {
        // five pages: a | b c | d e
        File d = Fixtures.jpeg(Fixtures.albumDir("Trip"), "d.jpg", 200, 200, 0xFF404040);
        File e = Fixtures.jpeg(Fixtures.albumDir("Trip"), "e.jpg", 200, 200, 0xFF808080);
        book = Robolectric.buildActivity(CurlActivity.class).setup().get();
        curl = (CurlView) book.findViewById(R.id.curl);
        List<String> filled = drawFirstFrame();
        String size = "@" + curl.getWidth() / 2 + "x" + curl.getHeight();
        // one sheet: pages a and b on its two faces, at half the width
        assertEquals(Arrays.asList("0" + size), filled);
        // Two forward turns reach index 2, the sheet that holds the last page, e, filled at half
        // width like the others.
        drag(0.9f, 0.1f);
        drag(0.9f, 0.1f);
        // the odd last page has a sheet of its own
        assertEquals(2, curl.getCurrentIndex());
        assertTrue(filled.contains("2" + size));

        // the page menu acts on the spread's right-hand page, e
        pageMenu(R.id.otherButton).findViewById(R.id.singlePage).performClick();
        // On the last spread, both a single-page share and a delete act on e, and d is kept.
        Intent one = shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(e), one.getParcelableExtra(Intent.EXTRA_STREAM));
        pageMenu(R.id.deleteBtn).findViewById(R.id.btnDone).performClick();
        assertFalse(e.exists());
        assertTrue(d.exists());
    }

    private Dialog pageMenu(int button) {
        // Opens the page menu, presses one of its buttons, and returns the dialog that this button
        // opened.
        book.findViewById(R.id.btn_page_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletingPagesAsksByPosition() {
        // the first page asks with a warning
        Dialog warning = pageMenu(R.id.deleteBtn);
        // On the first page, Cancel in the warning keeps the file; Continue deletes it and drops
        // it from pagePaths.
        warning.findViewById(R.id.btnCancel).performClick();
        assertTrue(pages[0].exists());
        pageMenu(R.id.deleteBtn).findViewById(R.id.btnContinue).performClick();
        assertFalse(pages[0].exists());
        assertEquals(Arrays.asList(pages[1].getPath(), pages[2].getPath()), book.pagePaths);

        // a later page asks plainly
        curl.setCurrentIndex(1);
        // Index 1 is now c: btnimgDelete leaves it, while Done deletes it and leaves only b in
        // pagePaths.
        pageMenu(R.id.deleteBtn).findViewById(R.id.btnimgDelete).performClick();
        assertTrue(pages[2].exists());
        curl.setCurrentIndex(1);
        pageMenu(R.id.deleteBtn).findViewById(R.id.btnDone).performClick();
        assertFalse(pages[2].exists());
        assertEquals(Arrays.asList(pages[1].getPath()), book.pagePaths);

        // past the last page nothing is deleted
        curl.setCurrentIndex(1);
        // Only one page is left, so index 1 is past the end; the menu shows a toast and deletes
        // nothing.
        pageMenu(R.id.deleteBtn);
        assertEquals(" You can not delete this !!", ShadowToast.getTextOfLatestToast());
        assertTrue(pages[1].exists());
    }

    @Test
    public void sharesOnePageOrAll() {
        // Index 1 is b, so the single-page share sends only that file.
        curl.setCurrentIndex(1);
        pageMenu(R.id.otherButton).findViewById(R.id.singlePage).performClick();
        Intent one = shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(Uri.fromFile(pages[1]), one.getParcelableExtra(Intent.EXTRA_STREAM));

        // The share of all pages sends every file in album order, a, b and then c, to the named
        // app's package.
        pageMenu(R.id.fbButton).findViewById(R.id.multiplePage).performClick();
        Intent all = shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, all.getAction());
        assertEquals("com.facebook.katana", all.getPackage());
        assertEquals(Arrays.asList(Uri.fromFile(pages[0]), Uri.fromFile(pages[1]), Uri.fromFile(pages[2])),
                all.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // a dismissed share dialog leaves no app behind for the next share
        pageMenu(R.id.whtsappButton).cancel();
        // Cancelling a named app's dialog must not leave that app set, so the next share to any
        // app names no package.
        pageMenu(R.id.otherButton).findViewById(R.id.singlePage).performClick();
        Intent other = shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(null, other.getPackage());
    }
}
