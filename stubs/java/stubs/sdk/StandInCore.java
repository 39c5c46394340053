/*
 * Stand-in, not the product's code: what the stand-ins of the native library TorroRenSDK share.
 */
package stubs.sdk;

import java.lang.reflect.Field;

final class StandInCore {
    static final String VERSION = "stand-in";
    static final String GIT_HASH = "0000000";

    private StandInCore() {
    }

    /** Reads a field of a data object the way the native library does, whatever its visibility. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
