/*
 * Passes all three arguments through unchanged; the private constructor keeps the class from being
 * instantiated.
 */
package helpers;

/** The app's message toast for Java callers of this package (see app.util.MessageToast). */
public final class MessageToast {
    private MessageToast() {}

    public static void show(String message, int duration, int type) {
        app.util.MessageToast.show(message, duration, type);
    }
}
