/*
 * Screen for writing the snap caption, mixing typed text with emoji images. On start it copies any
 * existing caption from MasterActivity's snapText into the editor and a square preview, then opens
 * the soft keyboard. Two tab buttons switch between the keyboard and the emoji grid, and picking
 * an emoji inserts it at the cursor as an EmojiSpan. The done button writes the editor's text back
 * to MasterActivity, shows an ad and closes.
 */
package com.melneria.snap.photo.album.snaptext;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneria.snap.photo.album.MasterActivity;
import com.melneria.snap.photo.album.R;
import com.melneria.snap.photo.album.utils.AdManager;
import com.melneria.snap.photo.album.utils.AlbumUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class EmojiTextActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    EditText editText;
    TextView previewText;
    private GridView emojiGrid;
    private int screenWidth;
    private int screenHeight;
    private AdManager ads;
    RelativeLayout previewLayout;
    /**
     * Points at the running screen from onCreate until onDestroy clears it.
     */
    static EmojiTextActivity instance;
    InputMethodManager inputMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_snap_text);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ads = new AdManager(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        } catch (Exception e) {
        }
        instance=EmojiTextActivity.this;
        inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        previewLayout = (RelativeLayout) findViewById(R.id.textPreviewLyt);
        findViewById(R.id.keyBoardBtn).setOnClickListener(this);
        findViewById(R.id.textStickerBtn).setOnClickListener(this);
        findViewById(R.id.textDoneBtn).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.editText1);

        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        // With the editor already focused, SHOW_FORCED opens the keyboard as soon as the screen
        // appears.
        inputMethod.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        previewText = (TextView) findViewById(R.id.tm);

        emojiGrid = (GridView) findViewById(R.id.emojiGridView);
        emojiGrid.setAdapter(new EmojiGridAdapter(this));
        emojiGrid.setOnItemClickListener(this);
        // Copying into a SpannableStringBuilder carries over the emoji spans of an earlier
        // caption.
        if (MasterActivity.getInstance().snapText.getText().length() != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(MasterActivity.getInstance().snapText.getText());
            editText.setText(builder);
            previewText.setText(builder);
        }

        // The preview is a centered square whose side is the screen width, for example 1080×1080
        // on a display 1080 pixels wide.
        RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        pvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewLayout.setLayoutParams(pvParams);


    }

    /*
     * reset Tab Icon to normal
     */
    private void resetTabIcons() {
        findViewById(R.id.keyBoardBtn).setBackgroundResource(R.drawable.btn_quotes);
        findViewById(R.id.textStickerBtn).setBackgroundResource(R.drawable.btn_smiley);
    }

    /*
     * hide sticker panel
     */
    private void hideStickerPanel() {
        findViewById(R.id.stickerLyt).setVisibility(View.GONE);
    }

    /*
     * onClick listener
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textStickerBtn: {
                // Both icons are reset before one is highlighted, so only the active tab shows its
                // hover state.
                resetTabIcons();
                hideStickerPanel();
                inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // A new adapter is set each time because the keyboard tab clears it.
                emojiGrid.setAdapter(new EmojiGridAdapter(EmojiTextActivity.this));
                findViewById(R.id.stickerLyt).setVisibility(View.VISIBLE);

                findViewById(R.id.textStickerBtn).setBackgroundResource(R.drawable.btn_smiley_hover);
                break;
            }
            case R.id.keyBoardBtn: {
                resetTabIcons();
                hideStickerPanel();

                findViewById(R.id.keyBoardBtn).setBackgroundResource(R.drawable.btn_quotes_hover);

                editText.requestFocus();
                editText.setFocusableInTouchMode(true);
                inputMethod.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                // The grid drops its adapter while typing; the sticker tab sets a new one.
                emojiGrid.setAdapter(null);
                break;
            }
            case R.id.textDoneBtn: {
                resetTabIcons();
                inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Non-empty text shows MasterActivity's caption container. Empty text hides it but
                // is still written, so any earlier caption is cleared.
                if (editText.getText().length() != 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(editText.getText());
                    MasterActivity.getInstance().snapTextContainer.setVisibility(View.VISIBLE);
                    MasterActivity.getInstance().snapText.setGravity(Gravity.CENTER);
                    MasterActivity.getInstance().snapText.setText(builder);
                    previewText.setText(builder);

                } else {
                    MasterActivity.getInstance().snapTextContainer.setVisibility(View.GONE);
                    SpannableStringBuilder builder = new SpannableStringBuilder(editText.getText());
                    MasterActivity.getInstance().snapText.setText(builder);
                    previewText.setText(builder);
                }
                ads.showAd();
                finish();
                break;
            }

        }

    }

    @Override
    protected void onResume() {


        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /*
     * handle sticker grid item click: inserts the emoji at the cursor
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Position indexes the same icon array that the grid adapter shows.
        int res = AlbumUtils.emojiIcons[position];

        int startPos = editText.getSelectionStart();

        // placeholder character that the emoji span replaces
        editText.getText().insert(startPos, ".");
        // The cursor moves past the inserted dot, so newPosition - 1 is the dot's index; for
        // example, cursor 3 puts the dot at 3, newPosition is 4, and the span covers 3..4.
        int newPosition = editText.getSelectionStart();
        SpannableStringBuilder builder = new SpannableStringBuilder(editText.getText());

        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, so it covers only
        // the dot.
        builder.setSpan(new EmojiSpan(getApplicationContext(),
                res), newPosition - 1, newPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setGravity(Gravity.CENTER);
        editText.setText(builder);
        previewText.setText(builder);
        // Once the text is replaced, the cursor is put back just after the new emoji.
        editText.setSelection(newPosition);


    }

}
