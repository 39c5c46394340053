/*
 * Host stand-in, not the product's code: Robolectric's NetworkInfo has no type name, where a device's
 * says "WIFI" or "MOBILE" (the first app's Network_Connection reads it). This shadow gives it the
 * device's name for its type; all else stays Robolectric's.
 */
package stubs.first;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

	@RealObject
	private NetworkInfo networkInfo;

	@Implementation
	protected String getTypeName() {
		return ReflectionHelpers.callStaticMethod(ConnectivityManager.class, "getNetworkTypeName",
				ClassParameter.from(int.class, networkInfo.getType()));
	}
}
