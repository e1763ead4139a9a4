/*
 * Bitmap sizing helpers for thumbnails. scale fits a bitmap inside a box while keeping its aspect
 * ratio. decodeSampledFile reads only the file's bounds first, derives a power-of-two subsample
 * from them with calculateInSampleSize, then decodes at that reduced size.
 */
package app.media2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

abstract class BitmapUtils {

    static Bitmap scale(Bitmap image, int maxWidth, int maxHeight) {
        if (image == null) {
            return null;
        }
        // Non-positive limits, or any failure while scaling, return the original bitmap.
        if (maxHeight > 0 && maxWidth > 0) {
            try {
                float width = image.getWidth(),
                        height = image.getHeight();
                // Taking the smaller ratio keeps both sides inside the box: 1920x1080 into 320x320
                // gives ratios of about 0.167 and 0.296, so the result is roughly 320x180 after
                // the casts truncate.
                float ratio = Math.min(maxWidth / width, maxHeight / height);

                int finalWidth = (int) (width * ratio);
                int finalHeight = (int) (height * ratio);
                return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The sample size doubles while both halved sides stay above the request. For 4000x3000
        // with 500x500, the halves are 2000x1500; the loop passes at 1 and 2 and stops at 4, since
        // 500 is not above 500, so the decode comes out near 1000x750.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    static Bitmap decodeSampledFile(String file,
                                    int reqWidth, int reqHeight) throws FileNotFoundException {
        if (!new File(file).exists()) {
            throw new FileNotFoundException();
        }
        // A non-positive requested size decodes at full size, with exceptions mapped to null.
        if (reqHeight <= 0 || reqWidth <= 0) {
            try {
                return BitmapFactory.decodeFile(file);
            } catch (Exception e) {
                return null;
            }
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }
}
