package lib.util;

/**
 * Settings read from the system properties of the same names, and the report of unexpected errors.
 */
public final class Env {

    /**
     * True where the window system cannot take icons or extended window states.
     */
    public static boolean limitedWindowing = Boolean.getBoolean("limitedWindowing");

    /**
     * True where a window kept on top should also be iconified.
     */
    public static boolean iconifyWhenOnTop = Boolean.getBoolean("iconifyWhenOnTop");

    private Env() {
    }

    /**
     * Writes an unexpected error to System.err, on one line.
     */
    public static void report(Exception ex) {
        System.err.println(ex);
    }

}
