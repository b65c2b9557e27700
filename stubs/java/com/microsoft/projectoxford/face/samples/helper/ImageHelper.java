// Stand-in for the Face sample app's helper class com.microsoft.projectoxford.face.samples.helper.ImageHelper (in no artifact).
package com.microsoft.projectoxford.face.samples.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.IOException;

public final class ImageHelper {
    private ImageHelper() {
    }

    /** The face rectangle cut out of the image, clipped to the image's edges. */
    public static Bitmap generateFaceThumbnail(Bitmap originalBitmap, FaceRectangle faceRectangle) throws IOException {
        int left = Math.max(0, faceRectangle.left);
        int top = Math.max(0, faceRectangle.top);
        int width = Math.min(faceRectangle.width, originalBitmap.getWidth() - left);
        int height = Math.min(faceRectangle.height, originalBitmap.getHeight() - top);
        if (width <= 0 || height <= 0) {
            throw new IOException("The face rectangle lies outside the image");
        }
        return Bitmap.createBitmap(originalBitmap, left, top, width, height);
    }

    /** A copy of the thumbnail with a border drawn round it to mark it as chosen. */
    public static Bitmap highlightSelectedFaceThumbnail(Bitmap originalBitmap) {
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        float stroke = Math.max(2, bitmap.getWidth() / 20f);
        paint.setStrokeWidth(stroke);
        new Canvas(bitmap).drawRect(stroke / 2, stroke / 2, bitmap.getWidth() - stroke / 2, bitmap.getHeight() - stroke / 2, paint);
        return bitmap;
    }
}
