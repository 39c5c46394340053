/*
 * Stand-in, not the product's code: the first app's native core, library avNative
 * (com.torroren.core.AvCore), as a Robolectric shadow of its native methods. It reads the QR code in
 * the frames it is given (ZXing), sends the code to its server through the app's IServerCommunication
 * (AvCore.sendJSON), and raises the core events that AvCore's listeners expect: the state changes,
 * AuthenticationDone with the server's result, NoServerConnection when no answer comes.
 */
package stubs.first;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;

import com.torroren.core.AvCore;
import com.torroren.core.CoreEvent;
import com.torroren.core.CoreException;
import com.torroren.core.CoreParameterID;
import com.torroren.core.CoreState;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.ForType;

@Implements(AvCore.class)
public class ShadowAvCore {

	/** How long the core waits for its server's answer */
	static final int ANSWER_TIMEOUT_MS = 10000;

	private Object core;
	private String serverUrl;
	private final Map<Integer, Object> parameters = new HashMap<>();
	private CoreState state = CoreState.FreshlyCreated;
	private Handler handler;
	private final Runnable noAnswer = new Runnable() {
		@Override
		public void run() {
			setState(CoreState.ReadQRCode, false);
			reflector(AvCoreReflector.class, core).onCoreEvent(CoreEvent.NoServerConnection.getIntegerValue());
		}
	};

	@Implementation
	protected static void __staticInitializer__() {
		// no System.loadLibrary("avNative")
	}

	@Implementation
	protected void avCoreInit(String xmlFileContent, Object core) throws CoreException {
		Matcher server = Pattern.compile("<server url=\"([^\"]+)\"").matcher(String.valueOf(xmlFileContent));
		if (!server.find()) {
			throw new CoreException("The configuration names no server");
		}
		this.core = core;
		serverUrl = server.group(1);
		CoreServer.INSTANCE.install();
		setState(CoreState.ReadQRCode, true);
	}

	@Implementation
	protected int avCoreOnFrame(byte[] frame, int format, int width, int height) {
		if (state != CoreState.ReadQRCode) {
			return 0;
		}
		String code = stubs.sdk.ShadowCore.read(frame, width, height);
		if (code == null) {
			return 0;
		}
		parameters.put(CoreParameterID.QRContent.getIntegerValue(), code);
		setState(CoreState.PrepareAuthentication, true);
		setState(CoreState.AuthenticationActive, true);
		byte[] packet;
		try {
			packet = new JSONObject().put("code", code)
					.put("installationID", parameters.get(CoreParameterID.InstallationID.getIntegerValue()))
					.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		main().postDelayed(noAnswer, ANSWER_TIMEOUT_MS);
		reflector(AvCoreReflector.class, core).sendJSON(serverUrl,
				(String) parameters.get(CoreParameterID.UserAgent.getIntegerValue()), packet);
		return 1;
	}

	@Implementation
	protected void avSocketReceivedJSON(byte[] rJson, int sizeJson) {
		final String answer = new String(rJson, 0, sizeJson, StandardCharsets.UTF_8);
		main().post(new Runnable() {
			@Override
			public void run() {
				if (state != CoreState.AuthenticationActive) {
					return; // reset since the packet was sent
				}
				main().removeCallbacks(noAnswer);
				try {
					JSONObject result = new JSONObject(answer);
					parameters.put(CoreParameterID.AuthResult_VIA.getIntegerValue(), result.getInt("authResult"));
					parameters.put(CoreParameterID.SkipResultView.getIntegerValue(), result.optInt("skipResultView"));
					parameters.put(CoreParameterID.CampaignURL.getIntegerValue(), result.optString("campaignURL", null));
					parameters.put(CoreParameterID.ResultViewURL.getIntegerValue(), result.optString("resultViewURL", null));
					setState(CoreState.AuthenticationDone, true);
				} catch (JSONException e) {
					parameters.put(CoreParameterID.CrashLog.getIntegerValue(), "Unreadable answer: " + answer);
					reflector(AvCoreReflector.class, core).onCoreEvent(CoreEvent.Crashed.getIntegerValue());
				}
			}
		});
	}

	private void setState(CoreState newState, boolean raise) {
		state = newState;
		if (raise) {
			reflector(AvCoreReflector.class, core).onCoreEvent(CoreEvent.StateChanged.getIntegerValue());
		}
	}

	private Handler main() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	@Implementation
	protected void avCoreSetDoubleParameter(int paramID, double value) {
		parameters.put(paramID, value);
	}

	@Implementation
	protected void avCoreSetIntParameter(int paramID, int value) {
		parameters.put(paramID, value);
	}

	@Implementation
	protected void avCoreSetStringParameter(int paramID, String value) {
		parameters.put(paramID, value);
	}

	@Implementation
	protected int avCoreGetIntParameter(int paramID) {
		if (paramID == CoreParameterID.CoreState.getIntegerValue()) {
			return state.getIntegerValue();
		}
		Object value = parameters.get(paramID);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@Implementation
	protected String avCoreGetStringParameter(int paramID) {
		Object value = parameters.get(paramID);
		return value == null ? null : value.toString();
	}

	@Implementation
	protected String avCoreGetVersionInformation() {
		return avCoreGetVersion() + ", QR codes read with ZXing";
	}

	@Implementation
	protected String avCoreGetVersion() {
		return "avNative stand-in 1.0";
	}

	@Implementation
	protected void avCoreLoadImageReturnImage(byte[] imgData, int width, int height, int pixelFormat) {
		// the stand-in asks for no images
	}

	@Implementation
	protected void resetCore() {
		main().removeCallbacks(noAnswer);
		parameters.clear();
		state = CoreState.FreshlyCreated;
	}

	@Implementation
	protected void quitCore() {
		resetCore();
	}

	/** The Java side of AvCore that the native core calls back. */
	@ForType(AvCore.class)
	interface AvCoreReflector {
		void onCoreEvent(int coreEvent);

		void sendJSON(String url, String userAgent, byte[] payload);
	}
}
