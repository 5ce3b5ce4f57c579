/*
 * Loads an image file as a Bitmap whose longer side is at most 800 pixels, turned upright by its
 * EXIF orientation tag. Any failure yields null.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

public final class ImageTool {
    public static Bitmap decodeScaledBitmap(String path) {
        Bitmap bmp;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bounds-only decode reads the dimensions without allocating pixels, so the scale
            // can be worked out before the full decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            float orgPhotoSize = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
            // Scales the longer side down to 800 and never enlarges: a 4000x3000 photo gives
            // 800/4000 = 0.2, or 800x600 before rotation.
            float ratio = orgPhotoSize > 800 ? (800 / orgPhotoSize) : 1;

            int rotate;
            ExifInterface exifInterface = new ExifInterface(path);
            int ort = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags turn the image. Mirrored or other tags fall to
            // default and get no rotation.
            switch (ort) {
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotate = 270;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotate = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotate = 90;
                    break;
                }
                default: {
                    rotate = 0;
                    break;
                }
            }

            //解析文件成為bmp，縮放，並旋轉
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            if (rotate != 0) {
                matrix.postRotate(rotate);
            }
            // One matrix scales and rotates the full-size decode in a single filtered createBitmap
            // call.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // A missing or undecodable file ends here, through the EXIF reader or a null bitmap,
            // and null is returned.
            Log.w("ImageTool", "[handleBitmap]", e);
            bmp = null;
        }

        return bmp;
    }
}
