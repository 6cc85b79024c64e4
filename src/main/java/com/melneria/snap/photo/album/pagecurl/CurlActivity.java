/*
 * Shows the images of one album as a page-curl book and lets the user delete or share its pages.
 * The activity reads the folder named by AlbumUtils.albumName under external storage into
 * pagePaths, sorted by file name. It gives CurlView two helpers: a page provider that renders
 * those paths into textures, and a size listener that picks one- or two-page mode. One click
 * handler serves the page menu and every dialog it opens. Delete buttons act on selectedPath and
 * then reload the folder, while share buttons set a pending flag that the share-type dialog later
 * consumes to build a send intent. Pages are paired into sheets whenever display width exceeds
 * height, a test repeated in shownPage, getPageCount and fillPage.
 */
package com.melneria.snap.photo.album.pagecurl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.melneria.snap.photo.album.R;
import com.melneria.snap.photo.album.utils.AlbumUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The activity is itself the click listener for the page menu and for every dialog button, so all
 * clicks arrive in onClick and are told apart by view id.
 */
public class CurlActivity extends Activity implements View.OnClickListener {

    File[] pageFiles;
    File albumDir;
    SharedPreferences prefs;
    Intent shareIntent;
    private Dialog deleteDialog, warningDialog, shareDialog, pageMenuDialog;
    /**
     * Set by the three menu share buttons and read, then cleared, when the user picks single or
     * multiple pages in the share-type dialog.
     */
    private boolean facebookPending, whatsappPending, otherPending;
    /**
     * Absolute paths of the album's files in name order; rendering, deleting and sharing all look
     * pages up by their position in this list.
     */
    ArrayList<String> pagePaths;
    private CurlView curlView;
    /**
     * Written by the deleteBtn branch before either confirm dialog opens; btnDone and btnContinue
     * delete whatever path it holds.
     */
    String selectedPath = null;
    ArrayList<Uri> shareUris = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagecurl);

        // Obtain the handle to curl view.
        curlView = (CurlView) findViewById(R.id.curl);

        // Create Banner For AdMob
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must be set before loadPages, which uses prefs to clear the help4 flag.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadPages();
    }

    private void loadPages() {

        pagePaths = new ArrayList<String>();
        // The album folder sits in a dot-prefixed directory named after the app string, under
        // Albums and then the current album name.
        albumDir = new File(Environment.getExternalStorageDirectory(), "." + getString(R.string.app_name) + "/Albums/"
                + AlbumUtils.albumName);

        // listFiles gives null when the folder is missing or unreadable, and an empty array when
        // it has no entries; both cases lead to the no-album branches below.
        pageFiles = albumDir.listFiles();
        if (pageFiles != null && pageFiles.length > 0) {
            // Names are compared as plain strings, so "10.jpg" sorts before "2.jpg"; page order
            // follows the text order of the file names.
            Arrays.sort(pageFiles, new Comparator<File>() {

                @Override
                public final int compare(File o1, File o2) {
                    String s1 = o1.getName();
                    String s2 = o2.getName();
                    return s1.compareTo(s2);
                }
            });

            for (File pgfile : pageFiles) {
                pagePaths.add(pgfile.getAbsolutePath());
            }

        } else if (pageFiles == null) {
            // finish only schedules the close, so the rest of this method still runs with an empty
            // pagePaths.
            this.finish();
            Toast.makeText(this, "No Album Available !!", Toast.LENGTH_SHORT).show();
        } else if (pageFiles.length <= 0) {
            this.finish();
            Toast.makeText(this, "No Album Available !!", Toast.LENGTH_SHORT).show();
        }

        // Set up adapter.
        final int index;
        // After a configuration change this is the boxed Integer returned by
        // onRetainNonConfigurationInstance, so the book reopens at the same index; otherwise it
        // opens at index 0.
        if (getLastNonConfigurationInstance() != null) {
            index = (Integer) getLastNonConfigurationInstance();
        } else {
            index = 0;
        }

        // Reloads after a delete also reach this point, so the view is re-pointed at a new
        // provider that reads the rebuilt pagePaths.
        curlView.setPageProvider(new BitmapPageProvider());
        curlView.setSizeChangeListener(new SizeChangeHandler());
        curlView.setCurrentIndex(index);
        curlView.setBackgroundColor(0xFF585858);
        curlView.reset();

        findViewById(R.id.btn_page_menu).setOnClickListener(this);

        // help4 defaults to true, so it is written as false on the first visit and left untouched
        // on later ones.
        if (prefs.getBoolean("help4", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("help4", false);
            editor.commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        curlView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        curlView.onResume();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // This is a sheet index in landscape and a page index in portrait. Rotating between the
        // two reopens at the same number but not the same page: landscape sheet 2 holds pages 4
        // and 5, while portrait index 2 is page 2.
        return curlView.getCurrentIndex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteBtn:
                pageMenuDialog.cancel();
                // Resolves the current sheet or page to an index into pagePaths.
                int shown = shownPage();
                // The delete dialog opens only when there is more than one page and the shown page
                // is neither 0 nor pagePaths.size(). For example, with 4 pages and shown = 2,
                // pagePaths[2] is previewed for deletion.
                if (pagePaths.size() > 1 && shown != 0 && shown != pagePaths.size()) {
                    selectedPath = pagePaths.get(shown);
                    deleteDialog = new Dialog(this, R.style.aleartDialog);
                    deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deleteDialog.setContentView(R.layout.delete_dialog);
                    ImageView deleteImg = (ImageView) deleteDialog.findViewById(R.id.img);
                    // The whole file is decoded at its stored size just for the preview image.
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
                    deleteImg.setImageBitmap(bitmap);
                    deleteDialog.findViewById(R.id.btnDone).setOnClickListener(this);
                    deleteDialog.findViewById(R.id.btnimgDelete).setOnClickListener(this);
                    deleteDialog.show();
                } else {
                    // Page 0 is not deleted straight away; the warning dialog asks first, and its
                    // Continue button performs the delete.
                    if (shown == 0) {
                        selectedPath = pagePaths.get(shown);
                        warningDialog = new Dialog(this, R.style.aleartDialog);
                        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        warningDialog.setContentView(R.layout.delete_warningdialog);
                        ImageView deleteImg = (ImageView) warningDialog.findViewById(R.id.img);
                        Bitmap bitmaps = BitmapFactory.decodeFile(selectedPath);
                        deleteImg.setImageBitmap(bitmaps);
                        warningDialog.findViewById(R.id.btnContinue).setOnClickListener(this);
                        warningDialog.findViewById(R.id.btnCancel).setOnClickListener(this);
                        warningDialog.show();
                    } else if (shown == pagePaths.size()) {
                        Toast.makeText(CurlActivity.this, " You can not delete this !!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached when pagePaths has at most one entry and the shown page is
                        // neither 0 nor pagePaths.size().
                        Toast.makeText(CurlActivity.this, " Scrapbook atleast have one page !!", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // In the delete dialog this button only closes it; the deletion itself is wired to
            // btnDone.
            case R.id.btnimgDelete:
                deleteDialog.cancel();

                break;
            case R.id.btnCancel:
                warningDialog.cancel();
                break;
            case R.id.btnContinue:
                // The list entry is removed whether or not the file delete succeeds, but only a
                // successful delete reloads from disk. That reload rebuilds pagePaths and installs
                // a new provider.
                boolean isdel = new File(selectedPath).delete();
                pagePaths.remove(selectedPath);
                if (isdel) {
                    loadPages();
                    curlView.invalidate();
                }
                warningDialog.cancel();
                break;
            case R.id.btnDone:
                // Same steps as btnContinue, here confirming from the delete dialog.
                boolean isdeleted = new File(selectedPath).delete();
                pagePaths.remove(selectedPath);
                if (isdeleted) {
                    loadPages();
                    curlView.invalidate();
                }
                deleteDialog.cancel();
                break;

            case R.id.fbButton:
                // Only one of the three pending flags is consumed when a share type is picked,
                // checked in the order facebook, whatsapp, other. Opening the page menu clears
                // them, so a dismissed share dialog leaves none for the next share.
                facebookPending = true;
                pageMenuDialog.cancel();
                showShareDialog();
                break;
            case R.id.whtsappButton:
                whatsappPending = true;
                pageMenuDialog.cancel();
                showShareDialog();
                break;
            case R.id.otherButton:
                otherPending = true;
                pageMenuDialog.cancel();
                showShareDialog();
                break;

            case R.id.btn_page_menu:
                facebookPending = whatsappPending = otherPending = false;
                // A fresh menu dialog is built on each open and kept in pageMenuDialog; the other
                // branches cancel it, so they rely on this branch having run first.
                pageMenuDialog = new Dialog(this, R.style.aleartDialog);
                pageMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pageMenuDialog.setContentView(R.layout.dialog_page_option);
                pageMenuDialog.findViewById(R.id.deleteBtn).setOnClickListener(this);
                pageMenuDialog.findViewById(R.id.fbButton).setOnClickListener(this);
                pageMenuDialog.findViewById(R.id.whtsappButton).setOnClickListener(this);
                pageMenuDialog.findViewById(R.id.instagramBtn).setOnClickListener(this);
                pageMenuDialog.findViewById(R.id.otherButton).setOnClickListener(this);
                pageMenuDialog.show();

                break;
            case R.id.instagramBtn:
                pageMenuDialog.cancel();
                // Instagram skips the share-type dialog and always sends just the shown page,
                // through a chooser limited by setPackage to that app.
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.instagram.android");

                // The page chosen by shownPage is sent as a file Uri.
                Uri uri = Uri.fromFile(new File(pagePaths.get(shownPage())));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                Toast.makeText(CurlActivity.this, "sending request to instagram please wait.. !", Toast.LENGTH_SHORT).show();
                break;
            case R.id.singlePage:
                pageMenuDialog.cancel();
                // Single-page sharing sends ACTION_SEND with one file Uri for the page shownPage
                // picks, and the flag is cleared as it is used.
                if (facebookPending) {
                    facebookPending = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.facebook.katana");

                    Uri uris = Uri.fromFile(new File(pagePaths.get(shownPage())));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                    Toast.makeText(CurlActivity.this, "sending request to facebook please wait.. !", Toast.LENGTH_SHORT).show();
                } else if (whatsappPending) {
                    whatsappPending = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.whatsapp");

                    Uri uris = Uri.fromFile(new File(pagePaths.get(shownPage())));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                    Toast.makeText(CurlActivity.this, "sending request to whatsapp please wait.. !", Toast.LENGTH_SHORT).show();
                } else if (otherPending) {
                    otherPending = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    Uri uris = Uri.fromFile(new File(pagePaths.get(shownPage())));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                }
                // shareDialog was created by showShareDialog, which is the only way this button
                // becomes clickable.
                shareDialog.cancel();
                break;
            case R.id.multiplePage:
                pageMenuDialog.cancel();
                if (facebookPending) {
                    facebookPending = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.facebook.katana");

                    // Every page goes into the stream list in pagePaths order, not only the shown
                    // page or its sheet.
                    shareUris = new ArrayList<Uri>();
                    for (String filePath : pagePaths) {
                        Uri uris = Uri.fromFile(new File(filePath));
                        shareUris.add(uris);
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                    Toast.makeText(CurlActivity.this, "sending request to facebook please wait.. !", Toast.LENGTH_SHORT).show();
                } else if (whatsappPending) {
                    pageMenuDialog.cancel();
                    whatsappPending = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.whatsapp");

                    shareUris = new ArrayList<Uri>();
                    for (String filePath : pagePaths) {
                        Uri uris = Uri.fromFile(new File(filePath));
                        shareUris.add(uris);
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                    Toast.makeText(CurlActivity.this, "sending request to whatsapp please wait.. !", Toast.LENGTH_SHORT).show();
                } else if (otherPending) {
                    otherPending = false;
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("image/*");

                    shareUris = new ArrayList<Uri>();
                    for (String filePath : pagePaths) {
                        Uri uris = Uri.fromFile(new File(filePath));
                        shareUris.add(uris);
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                    startActivity(Intent.createChooser(shareIntent, "Your Awesome Text and Pic..."));
                }
                shareDialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The page that the menu acts on: the shown one, or in a spread (a wide display, as in
     * BitmapPageProvider) the right-hand one, and the last page past the last sheet.
     */
    private int shownPage() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int index = curlView.getCurrentIndex();
        // In landscape the sheet index is doubled and capped at the last page. With 5 pages, index
        // 2 gives min(4, 4) = 4 and index 3 gives min(6, 4) = 4. In portrait the index is returned
        // unchanged.
        return metrics.widthPixels > metrics.heightPixels ? Math.min(index * 2, pagePaths.size() - 1) : index;
    }

    /**
     * A new dialog is built for each share; its two buttons lead back into onClick as singlePage
     * and multiplePage, where the pending flag decides the target.
     */
    private void showShareDialog() {
        shareDialog = new Dialog(this, R.style.shareDialog);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share_type);
        shareDialog.findViewById(R.id.singlePage).setOnClickListener(this);
        shareDialog.findViewById(R.id.multiplePage).setOnClickListener(this);
        shareDialog.show();

    }

    /**
     * Bitmap provider.
     */
    private final class BitmapPageProvider implements CurlView.PageProvider {

        File dcimDir = new File(Environment.getExternalStorageDirectory(), "ScrapBook/DCIM");

        @Override
        public final int getPageCount() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (metrics.widthPixels > metrics.heightPixels) {
                // Two pages a sheet, so 5 pages give 3 sheets and the odd last page's back stays
                // blank in fillPage.
                return pagePaths.size() % 2 > 0 ? pagePaths.size() / 2 + 1 : pagePaths.size() / 2;
            } else {
                // In portrait there is one sheet per page.
                return pagePaths.size();
            }
        }

        /**
         * Draws pagePaths[index] onto a white w×h bitmap, scaled to fit and centered, with a gray
         * rectangle exactly under the image. It expects the path to decode to an image with a
         * nonzero intrinsic width and height.
         */
        private Bitmap renderPage(int w, int h, int index) {

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // White fills the page area the image does not cover.
            bitmap.eraseColor(0xffffffff);
            Canvas c = new Canvas(bitmap);
            Drawable d = BitmapDrawable.createFromPath(pagePaths.get(index));

            Rect bounds = new Rect(0, 0, w, h);

            // Fit the image inside the page, keeping its aspect ratio, and center it
            int margin = 0;
            int imageWidth = bounds.width() + margin;
            // Width-first fit with integer math. For a 600×800 page and a 1000×500 image, the
            // height is 500*600/1000 = 300, which fits, so the bounds become left 0, top
            // (800-300)/2 = 250, right 600, bottom 550.
            int imageHeight = d.getIntrinsicHeight() * imageWidth / d.getIntrinsicWidth();
            // A tall image overflows in width-first fit, so it is refit by height instead. For
            // example, 500×1000 on 600×800 gives height 800 and width 500*800/1000 = 400, which is
            // then centered at left 100.
            if (imageHeight > bounds.height() + margin) {
                imageHeight = bounds.height() + margin;
                imageWidth = d.getIntrinsicWidth() * imageHeight / d.getIntrinsicHeight();
            }
            bounds.left += (bounds.width() - imageWidth) / 2 + margin;
            bounds.right = bounds.left + imageWidth + margin;
            bounds.top += (bounds.height() - imageHeight) / 2 + margin;
            bounds.bottom = bounds.top + imageHeight + margin;

            Paint pt = new Paint();
            pt.setColor(0xffC0C0C0);
            c.drawRect(bounds, pt);

            d.setBounds(bounds);

            d.draw(c);

            return bitmap;
        }

        @Override
        public final void fillPage(final CurlPage page, int width, int height, int index) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (metrics.widthPixels > metrics.heightPixels) {
                // first page image
                Bitmap front = renderPage(width, height, index * 2);

                // second page image
                Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                temp.eraseColor(0xffffffff);
                Canvas c = new Canvas(temp);
                // When 2i+1 is past the last page, no file is decoded and the drawable wraps null.
                Bitmap mbitmap = index * 2 + 1 < pagePaths.size() ? BitmapFactory.decodeFile(pagePaths.get(index * 2 + 1)) : null;
                Drawable d = new BitmapDrawable(getResources(), mbitmap);
                Rect bounds = new Rect(0, 0, width, height);

                // Fit the image inside the page, keeping its aspect ratio, and center it
                int margin = 0;
                int imageWidth = bounds.width() + margin;
                int imageHeight = 0;
                // A missing or empty image (intrinsic width -1 or 0) skips the ratio and leaves the
                // height at 0, so the height branch below is never taken and nothing is drawn.
                if (d.getIntrinsicWidth() > 0) imageHeight = d.getIntrinsicHeight() * imageWidth / d.getIntrinsicWidth();
                if (imageHeight > bounds.height() + margin) {
                    imageHeight = bounds.height() + margin;
                    imageWidth = d.getIntrinsicWidth() * imageHeight / d.getIntrinsicHeight();
                }
                bounds.left += (bounds.width() - imageWidth) / 2 + margin;
                bounds.right = bounds.left + imageWidth + margin;
                bounds.top += (bounds.height() - imageHeight) / 2 + margin;
                bounds.bottom = bounds.top + imageHeight + margin;

                Paint pt = new Paint();
                pt.setColor(0xffC0C0C0);
                c.drawRect(bounds, pt);

                d.setBounds(bounds);

                d.draw(c);

                // Mirror horizontally, the back side is shown flipped
                Matrix m = new Matrix();
                m.preScale(-1, 1);

                // createBitmap with the flip matrix returns a new mirrored bitmap built from temp.
                Bitmap back = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, false);

                page.setTexture(front, CurlPage.SIDE_FRONT);
                page.setTexture(back, CurlPage.SIDE_BACK);

            } else {

                // In portrait both sides show the same page, rendered twice into separate bitmaps.
                Bitmap front = renderPage(width, height, index);
                Bitmap back = renderPage(width, height, index);
                page.setTexture(front, CurlPage.SIDE_FRONT);
                page.setTexture(back, CurlPage.SIDE_BACK);
                page.setColor(Color.argb(127, 255, 255, 255));
            }
        }
    }

    /**
     * CurlView size changed observer.
     */
    private final class SizeChangeHandler implements CurlView.SizeChangeListener {

        @Override
        public final void onSizeChanged(int w, int h) {
            // 2: two pages side by side, 1: single page
            if (w > h) {
                // This choice uses the view's own size, while getPageCount, fillPage and shownPage
                // use display metrics; all of them compare width against height. For example, w =
                // 1280 and h = 720 give mode 2.
                curlView.setViewMode(2);
            } else {
                curlView.setViewMode(1);
            }
        }
    }
}
