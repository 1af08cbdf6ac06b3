/*
 * Stateless static helpers that each return a new Bitmap or work on one given to them; none of
 * them recycles its input, which is left to recycleBitmaps. The blur path shrinks the image by
 * BLUR_SCALE, box-blurs the small copy with BLUR_RADIUS and lets the view stretch it back. A
 * 4-pixel radius on an image cut 8 times therefore spreads over about 32 pixels of the original.
 * saveBitmap and loadBitmap always close their streams in finally and log IOExceptions. The only
 * exception that reaches the caller is loadBitmap's FileNotFoundException.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zenlavex.homemate.common.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: scale, round, blur, load, save and recycle.
 */
public class BitmapUtil {
    /**
     * Down-scale factor before blurring; the blur works on the small copy.
     */
    private static final int BLUR_SCALE = 8;
    /**
     * Radius in pixels of the small copy: inside the image each output pixel averages a 9×9 window
     * of 81 pixels.
     */
    private static final int BLUR_RADIUS = 4;

    /**
     * A null bitmap or a size of zero or less returns the input unchanged rather than failing.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap cut to the largest centred circle.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter edge: for 300×200 it is 200, with left 50 and top 0, so 50
        // pixels are cut from each side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle must be drawn before SRC_IN is set: that mode then keeps the bitmap's pixels
        // only where the circle is already opaque.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * Writes the bitmap as PNG, creating the folder if needed.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the file
            // throws FileNotFoundException, which the catch below logs.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger2.getCommDebugLogger().logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * Decodes the image file at path.
     */
    public static Bitmap loadBitmap(String path) throws FileNotFoundException {
        // Opened outside the try, so a missing file goes to the caller; decodeStream returns null
        // for data it cannot decode.
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Width and height of the drawable resource, as decoded for this screen.
     */
    public static int[] getImageSize(Activity activity, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded: decodeResource returns no pixels and just fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Sets a blurred copy of the bitmap as the view's background.
     */
    public static void setBlurBackground(Activity activity, Bitmap bitmap, View view) {
        if (bitmap == null || view == null) {
            return;
        }
        // max(1, …) keeps images smaller than 8 pixels at 1×1 at least; 1080×1920 becomes 135×240.
        int width = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
        int height = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap blurred = boxBlur(small, BLUR_RADIUS);
        // The view stretches the small blurred bitmap to its own size, which softens it further.
        view.setBackground(new BitmapDrawable(activity.getResources(), blurred));
    }

    /**
     * A direct box blur: each pixel is the mean of the in-bounds pixels within radius, costing
     * w·h·(2r+1)² reads. For 135×240 with radius 4 that is 32,400 × 81 ≈ 2.6 million.
     */
    private static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) {
                        continue;
                    }
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) {
                            continue;
                        }
                        int p = pixels[yy * w + xx];
                        // An unsigned shift keeps a high alpha from turning negative; the colour
                        // channels are masked to 8 bits instead.
                        a += (p >>> 24);
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        // n counts only in-bounds pixels, so edges use fewer: a corner with radius
                        // 4 averages 5×5 = 25. It is always at least 1 because the centre pixel is
                        // in bounds.
                        n++;
                    }
                }
                // Each mean is at most 255, so the shifted channels do not overlap when repacked.
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Recycles each bitmap that is not null and not recycled yet.
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array is ignored as well as null entries.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
