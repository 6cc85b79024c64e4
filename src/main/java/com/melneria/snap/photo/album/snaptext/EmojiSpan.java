/*
 * An image span that draws an emoji inline in text, matched to the surrounding font. getSize and
 * draw both fetch the drawable through a weakly held cache, which reloads it from the resource
 * once it has been collected.
 */
package com.melneria.snap.photo.album.snaptext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class EmojiSpan extends ImageSpan {
private WeakReference<Drawable> drawableRef;

public EmojiSpan(@NonNull Context context, int resourceId) {
	super(context, resourceId);
}

@Override public final int getSize(@NonNull Paint paint, CharSequence text,
								   int start, int end, Paint.FontMetricsInt fm) {
	Drawable d = getCachedDrawable();
	Rect rect = d.getBounds();

	if (fm != null) {
		// Copying the paint's metrics keeps the line height set by the text rather than by the
		// image.
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
		fm.ascent = fmPaint.ascent;
		fm.descent = fmPaint.descent;

		fm.top = fmPaint.top;
		fm.bottom = fmPaint.bottom;
	}

	return rect.right;
}

@Override public final void draw(@NonNull Canvas canvas, CharSequence text,
								 int start, int end, float x, int top, int y, int bottom,
								 @NonNull Paint paint) {
	Drawable b = getCachedDrawable();
	canvas.save();

	int transY = bottom - b.getBounds().bottom;

	int drawableHeight = b.getIntrinsicHeight();
	int fontAscent = paint.getFontMetricsInt().ascent;
	int fontDescent = paint.getFontMetricsInt().descent;
	// Example: bottom 100, bounds bottom 40, height 40, ascent -30 and descent 8 give 60 + (40 - 8
	// - 30) / 2 = 61.
	transY += (drawableHeight - fontDescent + fontAscent) / 2;

	canvas.translate(x, transY);
	b.draw(canvas);
	canvas.restore();
}

private Drawable getCachedDrawable() {
	WeakReference<Drawable> wr = drawableRef;
	Drawable d = null;

	if (wr != null)
		d = wr.get();

	if (d == null) {
		// The cache is empty on first use or after collection, so the drawable is reloaded and
		// held weakly again.
		d = getDrawable();
		drawableRef = new WeakReference<Drawable>(d);
	}

	return d;
}
}
