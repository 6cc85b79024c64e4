/*
 * Robolectric tests of the text screen that the editor opens from its text button, checking how
 * typed text and inserted emojis pass back into the editor's text view. Each test starts from a
 * fresh editor built by the fixture. It opens the text screen from the intent that the editor
 * started, acts on that screen's views, taps done, and then reads the editor's text, spans and
 * container visibility.
 */
package com.melneria.snap.photo.album.snaptext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.melneria.snap.photo.album.Fixtures;
import com.melneria.snap.photo.album.MasterActivity;
import com.melneria.snap.photo.album.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextActivityTest {

    private MasterActivity editor;

    @Before
    public void openEditor() throws Exception {
        editor = Fixtures.openEditor();
    }

    /**
     * Builds the text screen from the intent that the click started, so any editor state must be
     * set before this call for the screen to receive it.
     */
    private EmojiTextActivity openText() {
        editor.findViewById(R.id.btn_text).performClick();
        return Robolectric.buildActivity(EmojiTextActivity.class, shadowOf(editor).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void doneShowsTypedTextWithAnEmojiInTheEditor() {
        EmojiTextActivity text = openText();
        EditText typed = (EditText) text.findViewById(R.id.editText1);
        typed.setText("Hi you");
        // Puts the caret at 2, between "Hi" and " you", which is where the emoji goes.
        typed.setSelection(2);
        View emojis = text.findViewById(R.id.stickerLyt);
        assertEquals(View.GONE, emojis.getVisibility());
        text.findViewById(R.id.textStickerBtn).performClick();
        assertEquals(View.VISIBLE, emojis.getVisibility());
        ((GridView) text.findViewById(R.id.emojiGridView)).performItemClick(null, 3, 3);
        // The caret moving from 2 to 3 shows that one character was inserted before it.
        assertEquals(3, typed.getSelectionStart());

        text.findViewById(R.id.textDoneBtn).performClick();
        assertTrue(text.isFinishing());
        assertEquals("Hi. you", editor.snapText.getText().toString());
        EmojiSpan[] spans = ((Spanned) editor.snapText.getText()).getSpans(0, 7, EmojiSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 2, the caret position before the insert, and getSpans over 0 to 7
        // covers the whole seven-character text.
        assertEquals(2, ((Spanned) editor.snapText.getText()).getSpanStart(spans[0]));
        assertEquals(View.VISIBLE, editor.snapTextContainer.getVisibility());
    }

    @Test
    public void theEditorsTextComesBackAndEmptyTextHidesIt() {
        // Set before openText so that the new screen starts with "old".
        editor.snapText.setText("old");
        editor.snapTextContainer.setVisibility(View.VISIBLE);
        EmojiTextActivity text = openText();
        EditText typed = (EditText) text.findViewById(R.id.editText1);
        assertEquals("old", typed.getText().toString());
        typed.setText("");
        text.findViewById(R.id.textDoneBtn).performClick();
        assertEquals("", editor.snapText.getText().toString());
        assertEquals(View.GONE, editor.snapTextContainer.getVisibility());
    }
}
