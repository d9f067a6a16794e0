/*
 * Share destinations whose toString returns the lowercase value, so MARKET prints as "market"; the
 * Companion has no members.
 */
package app.drive;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ShareTarget {
    STICKER("sticker"),
    MARKET("market"),
    DIALOG("dialog"),
    FACEBOOK("facebook");

    public static final Companion Companion = new Companion(null);
    public final String value;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    ShareTarget(String value) {
        this.value = value;
    }

    /**
     * String concatenation and logging of a constant therefore show this value, not the constant's
     * name.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
