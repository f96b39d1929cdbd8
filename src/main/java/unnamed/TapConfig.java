/*
 * Shares one changeable tap threshold across the app through a static field.
 */
package unnamed;

/**
 * Holds the longest press, in milliseconds, that still counts as a tap. RemotePlayer sets it.
 */
public final class TapConfig {

    public static int maxTapTime;

}
