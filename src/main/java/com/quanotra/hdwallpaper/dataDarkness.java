package com.quanotra.hdwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Darkens a bitmap by a colour: each pixel is multiplied by that colour, so a darker colour gives
 * a darker picture. A colour with alpha 0 leaves the picture as it is.
 */
public class dataDarkness {

    private Bitmap bitmap;
    private int color;

    public static dataDarkness create(Context context) {
        return new dataDarkness();
    }

    public dataDarkness setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public dataDarkness setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Draws the bitmap through a MULTIPLY filter of the colour onto a mutable copy of itself and
     * returns that copy.
     */
    public Bitmap build() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
