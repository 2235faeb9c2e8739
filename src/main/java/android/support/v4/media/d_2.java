package android.support.v4.media;

/**
 * Small helpers RadialArcView calls.
 */
public final class d_2 {

    private d_2() {
    }

    /** @return (a - b) * f + c */
    public static float d(float a, float b, float f, float c) {
        return (a - b) * f + c;
    }

    /** Takes an item of RadialArcView's (always empty) item list; nothing to do. */
    public static void k(Object o) {
    }
}
