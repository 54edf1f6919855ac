/*
 * Turns a bitmap into an 80×80 ARGB_8888 icon. The source is scaled so its width fills 80 pixels,
 * keeping its aspect ratio, and is drawn vertically centred on a transparent square; the
 * notification classes pass the result to setLargeIcon.
 */
package app.alleto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import cloud.zentetro.base.util.AppLogger;

public class NotificationIcons {

    @Nullable
    public static Bitmap toSquareIcon(final Bitmap bitmap) {
        Bitmap newSquareBitmap = null;
        // A null or recycled source skips all work and returns null.
        if (bitmap != null && !bitmap.isRecycled()) {

            try {
                final int targetSize = 80;
                final int drawWidth = targetSize;
                final float proportion = (float)targetSize / (float)bitmap.getWidth();
                final float drawHeight = proportion * bitmap.getHeight();
                // Worked example: a 160×120 source gives proportion 0.5, drawHeight 60 and drawY
                // 10; a source taller than wide gets a negative drawY, so its top and bottom fall
                // outside the square.
                final int drawY = (int)((targetSize - drawHeight) / 2f);

                final Bitmap targetBitmap = Bitmap.createScaledBitmap(
                        bitmap, drawWidth, (int)drawHeight, true);

                final Bitmap backBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
                backBitmap.eraseColor(Color.TRANSPARENT);
                newSquareBitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(newSquareBitmap);

                Rect backSquareBitmapRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
                Rect targetBitmapRect = new Rect(0, drawY, targetBitmap.getWidth(), targetBitmap.getHeight() + drawY);

                canvas.drawBitmap(backBitmap, null, backSquareBitmapRect, null);
                canvas.drawBitmap(targetBitmap, null, targetBitmapRect, null);


            } catch (Exception e) {
                // If the failure comes before the square copy exists the method returns null;
                // otherwise it returns the copy as drawn so far.
                AppLogger.logError("error", e);
            }

        }
        return newSquareBitmap;
    }

}
