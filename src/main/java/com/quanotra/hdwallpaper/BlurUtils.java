/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur, writing the result into a new bitmap
 * and destroying every RenderScript object it created before returning.
 */
package com.quanotra.hdwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    private static float BLUR_RADIUS = 10.5f;
    private static final float BITMAP_SCALE = 0.4f;

    public static Bitmap blur(Context context, Bitmap img, float radius) {
        if (null == img)
            return null;
        // A radius of 0 hands back the input itself; other values are clamped to 1..25, the range
        // the intrinsic accepts, so 0.5 becomes 1 and 40 becomes 25.
        if (radius == 0)
            return img;
        if (radius < 1) {
            radius = 1;
        }
        if (radius > 25) {
            radius = 25;
        }
        // The static field keeps the last clamped radius and is shared by all calls.
        BLUR_RADIUS = radius;

        Bitmap outputBitmap;

        Bitmap bmpOriginal = Bitmap.createScaledBitmap(img,
                img.getWidth(), img.getHeight(), false);
        outputBitmap = Bitmap.createBitmap(bmpOriginal);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bmpOriginal);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
