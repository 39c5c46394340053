/*
 * Prepares the shared AvCore engine: it reads the core_config raw resource into a string, resets
 * the engine, registers a server communicator and one listener for a fixed set of events, hands
 * the config to the engine, then passes user agent, OS, display, device and installation
 * parameters. CoreSetup is a lazily created singleton. setup reports failure by returning false
 * and storing a message that getError returns afterwards.
 */
package com.torroren.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.torroren.android.R;
import com.torroren.core.AvCore;
import com.torroren.core.CoreEvent;
import com.torroren.core.CoreException;
import com.torroren.core.CoreParameterID;
import com.torroren.core.ICoreEventListener;
import com.torroren.core.OSType;
import com.torroren.coreUtils.DeviceInfo;
import com.torroren.coreUtils.InstallationID;
import com.torroren.coreUtils.ServerCommunication;
import com.torroren.coreUtils.UserAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class CoreSetup
{
	public final String TAG      = CoreSetup.class.getSimpleName();
	private static CoreSetup instance;
	/**
	 * Starts empty and is never cleared, so after a successful call it still holds the message of
	 * any earlier failed call.
	 */
	private String error = new String();

	InputStream viStream = null;

	String coreConfigXMLContent = null ;


	private CoreSetup()
{
}

	public static CoreSetup getInstance()	{
		if (instance == null)
		{
			instance = new CoreSetup();
		}
		return instance;
	}

	public boolean setup(Activity activity, ICoreEventListener coreEventListener,int displayWidth,int displayHeight) {


		viStream = activity.getResources().openRawResource(R.raw.core_config);

		try {
			// If reading fails, the content keeps its previous value (null on the first call) and
			// is still handed to the engine below.
			coreConfigXMLContent = IOUtils.toString(viStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not reading succeeded, so the raw resource stream is always closed.
			IOUtils.closeQuietly(viStream);
		}


		AvCore.getInstance().reset();

		/* Register callback for server communication events */
		AvCore.getInstance().registerServerCommunicator(new ServerCommunication());


		/* Register for important events */
		try {
			// Any exception while registering is only logged: the remaining registrations in this
			// block are skipped, but setup still continues.
			AvCore avcore = AvCore.getInstance();

			avcore.registerEventListener(CoreEvent.StateChanged, coreEventListener);
			avcore.registerEventListener(CoreEvent.Crashed, coreEventListener);
			avcore.registerEventListener(CoreEvent.UnknownLabel, coreEventListener);
			avcore.registerEventListener(CoreEvent.UnsupportedLabel, coreEventListener);
			avcore.registerEventListener(CoreEvent.NoServerConnection, coreEventListener);
			avcore.registerEventListener(CoreEvent.ServerVersionMismatch, coreEventListener);
			avcore.registerEventListener(CoreEvent.StandardQRDetected, coreEventListener);
			avcore.registerEventListener(CoreEvent.DeviceTooSlow, coreEventListener);
			avcore.registerEventListener(CoreEvent.OnFeatureTagPositionDetected, coreEventListener);

		} catch (Exception e1) {
			e1.printStackTrace();
		}


		/* Application context for system services and the installation ID */
		final Context context = activity.getApplicationContext();



		/* setting up the sdk */
		try
		{
			// The nested try separates the cases: a CoreException from the engine gives the
			// initialization message, while any other exception reaches the outer catch and gives
			// the configuration message.
			try {
				AvCore.getInstance().setup(coreConfigXMLContent);
			} catch (CoreException e) {
				e.printStackTrace();
				setError("The TorroRen-Core could not be initialized. App has to be terminated");

				return false;
			}

		} catch (Exception nf)
		{
			nf.printStackTrace();
			setError("The core_config.xml configuration file could not be read or parsed correctly. We're sorry, App has to be aborted..");

			return false;
		}



		/**
		 * Parameters
		 */

		/* Generate a useragent and pass it to AV Core */
		final String uaString = UserAgent.getString(activity);
		// A failure setting the user agent also skips the OS type parameter, but it is only logged
		// and setup goes on.
		try
		{
			AvCore.getInstance().setParameter(CoreParameterID.UserAgent, uaString);
			/* Notify core that we are running on an Android Device */
			AvCore.getInstance().setParameter(CoreParameterID.OperatingSystemType, OSType.OS_ANDROID.getIntegerValue());
		} catch (CoreException e)
		{
			e.printStackTrace();
		}





		/* Pass the display size */
		try
		{
			// As with the user agent, a failure here skips the height parameter and is only
			// logged.
			AvCore.getInstance().setParameter(CoreParameterID.DisplayWidth, displayWidth);
			AvCore.getInstance().setParameter(CoreParameterID.DisplayHeight, displayHeight);
		} catch (CoreException e)
		{
			e.printStackTrace();
		}

		/* System information */
		try
		{

			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);

		/* On an Android device, pass the OS Version */
			final String s = Build.VERSION.RELEASE;
			// A null release string is turned into a CoreException, so the catch at the end of
			// this block stores the startup error and returns false.
			if (s == null)
			{
				throw new CoreException("OS-Version string is null - please contact app manufacturer");
			}
			AvCore.getInstance().setParameter(CoreParameterID.OperatingSystemVersion, s);

			String deviceId = null;
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				// no device ID without READ_PHONE_STATE, and none for apps since Android 10
			}
			// The device ID is optional, so a missing ID does not fail setup.
			if(deviceId != null)
			{
				AvCore.getInstance().setParameter(CoreParameterID.DeviceID, deviceId);

			}

			/* Pass installationID to Core SDK */
			String installationID = InstallationID.getID(context);
			// Unlike the device ID, the installation ID is required.
			if(installationID == null)
			{
				setError("Error in core startup process - App has to be terminated, sorry");
				return false;
			}
			AvCore.getInstance().setParameter(CoreParameterID.InstallationID, installationID);

			/* Pass device manufacturer and model to core */
			AvCore.getInstance().setParameter(CoreParameterID.DeviceManufacturer, DeviceInfo.getManufacturer());
			AvCore.getInstance().setParameter(CoreParameterID.DeviceModel, DeviceInfo.getDeviceModel());

		} catch (CoreException e)
		{
			e.printStackTrace();

			setError("Error in core Startup-process - App has to be terminated, sorry");
			return false;
		}

		// Reached only when the config was accepted and every required system parameter was set.
		return true ;

	}


	/**
	 * Returns the message stored by the last failed setup, or the empty string if no setup has
	 * failed.
	 */
	public String getError() {
		return error;
	}

	private void setError(String _error) {
		this.error = _error;

	}


}
