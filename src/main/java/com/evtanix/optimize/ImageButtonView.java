package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A picture button of a chart page: it draws its bitmap in its bounds and tells its listener of a tap. */
public class ImageButtonView extends ViewElement {
    private final Bitmap bitmap;

    public ImageButtonView(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int measureWidth(Paint paint) {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int measureHeight(Paint paint) {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bitmap != null && !bounds.isEmpty()) {
            paint.reset();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, paint);
        }
    }
}
