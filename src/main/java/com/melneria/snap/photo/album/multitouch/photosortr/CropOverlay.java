/*
 * Draws a crop frame of fixed size centred in the view: a dashed border around a rectangle sized
 * from dimension resources, plus four filled bands that cover everything outside it. Sizes and
 * paints are read once at construction. The rectangles are built on the first draw, when the
 * view's width and height are known, and are reused for every later draw.
 */
package com.melneria.snap.photo.album.multitouch.photosortr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melneria.snap.photo.album.R;

public class CropOverlay extends View
{
  private Rect cropRect;
  private float cropWidth;
  private float cropHeight;
  private int borderWidth;
  private Paint borderPaint;
  private Paint exteriorPaint;
  private Rect[] outerRects;

  public CropOverlay(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public CropOverlay(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  private void init()
  {
    Resources res = getContext().getResources();

    cropWidth       = res.getDimension(R.dimen.crop_width);
    cropHeight      = res.getDimension(R.dimen.crop_height);
    borderWidth     = Math.round(res.getDimension(R.dimen.crop_border_thickness));

    borderPaint = new Paint();
    borderPaint.setColor(res.getColor(R.color.crop_border));
    borderPaint.setStyle(Paint.Style.STROKE);
    // The dash is on for one border width and off for two, so a 3 px border draws 3 px dashes with
    // 6 px gaps.
    borderPaint.setPathEffect(new DashPathEffect(new float[] {borderWidth, borderWidth * 2}, 0));
    borderPaint.setStrokeWidth(borderWidth);

    exteriorPaint = new Paint();
    exteriorPaint.setColor(res.getColor(R.color.crop_exterior));
    exteriorPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    // generate cropping rects the first time through, once the view size is known
    if (cropRect == null)
    {
      // cropping rect is centered in the view
      cropRect = new Rect();
      // Example: a view 1080 wide with a crop width of 600 gives left = round(540 - 300) = 240 and
      // right = 240 + 600 = 840; top and bottom are found the same way from the height.
      cropRect.left = Math.round((getWidth() / 2.0f) - (cropWidth / 2));
      cropRect.top =  Math.round((getHeight() / 2.0f) - (cropHeight / 2));
      cropRect.right = cropRect.left + Math.round(cropWidth);
      cropRect.bottom = cropRect.top + Math.round(cropHeight);

      // generate 4 more rects to form an "outer" rect which defines the area outside the crop box
      Rect r1 = new Rect();
      // The top and bottom bands span the full width. The left and right bands cover only the crop
      // rectangle's own height, so the four bands never overlap.
      r1.left = 0;
      r1.top = 0;
      r1.right = getWidth();
      r1.bottom = cropRect.top;

      Rect r2 = new Rect();
      r2.left = 0;
      r2.top = r1.bottom;
      r2.right = cropRect.left;
      r2.bottom = cropRect.bottom;

      Rect r3 = new Rect();
      r3.left = cropRect.right;
      r3.top = r1.bottom;
      r3.right = getWidth();
      r3.bottom = cropRect.bottom;

      Rect r4 = new Rect();
      r4.top = cropRect.bottom;
      r4.left = 0;
      r4.right = getWidth();
      r4.bottom = getHeight();

      outerRects = new Rect[] {r1, r2, r3, r4};
    }

    // draw the crop rect first
    canvas.drawRect(cropRect, borderPaint);

    // draw outer rects
    for (Rect r : outerRects)
    {
      // The bands are painted after the border, and a stroke is centred on the rectangle's edge,
      // so the fill covers the outer half of the dashed border.
      canvas.drawRect(r, exteriorPaint);
    }
  }
}
