/*
 * Reads a file twice: first only its bounds, then its pixels with a sample size picked from the
 * longer side.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads an image file scaled down so that its longer side is about the thumbnail size. */
public class BitmapLoader {
    public static Bitmap load(String path, int thumbnailSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // A 4000 px side with size 500 gives 8. A 3000 px side gives 6, which the decoder rounds
        // down to 4, so the result can exceed the size.
        options.inSampleSize = thumbnailSize > 0 && longer > thumbnailSize ? longer / thumbnailSize : 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
