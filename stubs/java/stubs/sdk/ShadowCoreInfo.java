/*
 * Stand-in, not the product's code: Robolectric shadow of the native CoreInfo (library TorroRenSDK,
 * which is not here). The library is not loaded; versions come back as plain strings.
 */
package stubs.sdk;

import com.torroren.avcore.CoreInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CoreInfo.class)
public class ShadowCoreInfo {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String version() {
        return StandInCore.VERSION;
    }

    @Implementation
    protected static String gitHash() {
        return StandInCore.GIT_HASH;
    }
}
