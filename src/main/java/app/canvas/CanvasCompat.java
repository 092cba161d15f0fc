package app.canvas;

import android.graphics.Canvas;
import android.os.Build;

public abstract class CanvasCompat {

    /**
     * Calls {@link Canvas#saveLayerAlpha(float, float, float, float, int)} above API 21 and the
     * overload taking save flags otherwise.
     *
     * @param canvas The canvas to perform the saveLayer on.
     * @param left The left side of the rectangle to saveLayer operate on.
     * @param top The top side of the rectangle to saveLayer operate on.
     * @param right The right side of the rectangle to saveLayer operate on.
     * @param bottom The bottom side of the rectangle to saveLayer operate on.
     */
    public static int saveLayerAlphaCompat(Canvas canvas, float left, float top,
                                           float right, float bottom, int alpha) {
        // Both branches return the save count, for use with restoreToCount.
        final int sdk = Build.VERSION.SDK_INT;
        // Strictly greater, so API 21 itself takes the flagged overload below.
        if (sdk > 21) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            // ALL_SAVE_FLAG requests the full save, matching the newer flagless call.
            @SuppressWarnings("deprecation")
            int savecount = canvas.saveLayerAlpha(left, top, right, bottom, alpha,
                    Canvas.ALL_SAVE_FLAG);
            return savecount;
        }
    }

}
