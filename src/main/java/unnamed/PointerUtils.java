/*
 * Static pass-throughs to MotionEvent that take the event first. findPointerIndex turns a pointer
 * id into the index that getX and getY expect.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Reads a pointer of a MotionEvent by id or index. An index of -1 (pointer not found) makes
 * getX and getY throw a RuntimeException, which callers catch.
 */
public final class PointerUtils {

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        // Returns -1 when the id is not in this event.
        return event.findPointerIndex(pointerId);
    }

    public static float getX(MotionEvent event, int index) {
        return event.getX(index);
    }

    public static float getY(MotionEvent event, int index) {
        return event.getY(index);
    }

}
