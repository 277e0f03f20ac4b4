/*
 * Measures the straight-line distance between pointers 0 and 1 of a MotionEvent, through a private
 * helper behind one public method.
 */
package app.map.ui;

import android.view.MotionEvent;

public abstract class MotionDistance {

    private static float computePointerDistance(MotionEvent event) {
        // With fewer than two pointers down, the distance is 0 rather than an index error.
        if (event.getPointerCount() < 2) return 0f;
        float x = event.getX(0);
        float y = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        float dy = y2 - y;
        float dx = x2 - x;
        // Example: points (0,0) and (3,4) give sqrt(9 + 16) = 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distanceBetweenPointers(MotionEvent event) {
        return computePointerDistance(event);
    }
}
