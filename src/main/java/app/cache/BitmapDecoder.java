package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapUtils;

/**
 * Decodes image files, trying to reuse a pooled bitmap as the decode target.
 */
public abstract class BitmapDecoder {

    public static Bitmap decodeSampled (String filepath) {
        // First, decode with inJustDecodeBounds = true to collect
        // the bounds in 'options'.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        // Set 'options' to inSampleSize = 1.
        options.inSampleSize = 1;

        // Reuse through inBitmap needs a mutable target, so the result is decoded mutable.
        options.inMutable = true;

        // Set 'options' to inBitmap to an existing bitmap we want this
        // function to reuse when decoding the file (if it can)
        Bitmap reusingBitmap = BitmapCache.get(
                options.outWidth,
                options.outHeight,
                options.inPreferredConfig);

        // Reuse only a pooled bitmap that can hold this decode; otherwise a new bitmap is
        // allocated.
        if (reusingBitmap != null && BitmapUtils.canFitInBitmap(reusingBitmap, options)) {
            options.inBitmap = reusingBitmap;
        }

        // Decode the file with those options
        options.inJustDecodeBounds = false;
        // Decoding into an unusable inBitmap throws; the retry decodes without reuse, and a second
        // failure propagates.
        try {
            return BitmapFactory.decodeFile(filepath, options);
        } catch (Exception e) {
            // On any exception, remove the reusing bitmap object
            // and try again.
            options.inBitmap = null;
            return BitmapFactory.decodeFile(filepath, options);
        }
    }
}
