package com.torroren.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

/**
 * This class represents the native TorroRen core. It
 * encapsulates all logic and algorithms needed to authenticate an object.
 * <b>Note:</b> Only one instance of this is allowed to exist!
 * 
 */
public class AvCore {
	private static final String TAG = AvCore.class.getSimpleName();
	/**
	 * The single instance of AvCore
	 */
	private static AvCore instance = null;

	private IServerCommunication _socket = null;
	HashMap<CoreEvent, ICoreEventListener> _eventListeners = new HashMap<CoreEvent, ICoreEventListener>();
	private IAvCoreImageLoader imageLoader;

	static {
		System.loadLibrary("avNative"); // loads "libavNative.so"
	}

	/**
	 * Private constructor to prevent instantiation of this class
	 */
	private AvCore() {
	}

	/**
	 * Return the single instance of this class
	 * 
	 * @return The instance
	 */
	public static AvCore getInstance() {
		if (instance == null) {
			instance = new AvCore();
		}
		return instance;
	}

	/**
	 * Register an object that implements the IServerCommunication-interface
	 * to receive the secure packets from the AvCore
	 * @param obj The object that implements the IServerCommunication-interface
	 */
	public void registerServerCommunicator(IServerCommunication obj) {
		this._socket = obj;
	}
	
	/** Reset the core and erase event listeners. */
	public void reset(){
		_eventListeners.clear();
		resetCore();
	}
	
	/**
	 * Quit the core and erase event listeners, so no further events are
	 * delivered to them.
	 */
	public void quit(){
		_eventListeners.clear();
		quitCore();
	}

	/**
	 * Setup the provided configuration for the TorroRen core.
	 *
	 * @param xmlFileContent The content of the client XML file
	 * @throws CoreException If the core rejects the configuration
	 * @see #reset()
	 */
	public void setup(String xmlFileContent) throws CoreException {
		avCoreInit(xmlFileContent, this);
	}

	/**
	 * To send frames to the AvCore.
	 * 
	 * @param rImageData
	 *            The frame to be sent to the AvCore
	 * @param width
	 *            The width of the frame
	 * @param height
	 *            The height of the frame
	 * @param vEncoding
	 *            The encoding of the frame
	 * @throws CoreException
	 *             If there's an error thrown by the core
	 */
	public void onFrame(byte[] rImageData, int width, int height,
			AvStreamEncoding vEncoding) throws CoreException {
		avCoreOnFrame(rImageData, vEncoding.getIntegerValue(), width, height);
	}
	
	/**
	 * Obtain the current state of the core.
	 * @return The current state.
	 * @throws CoreException In case there's an error while retreiving the state.
	 */
	public CoreState getState() throws CoreException{
		int stateIntVal = this.getParameterInt(CoreParameterID.CoreState);
		return CoreState.fromInteger(stateIntVal);
	}

	/**
	 * Set the viewport of the frames passed to the core.
	 * @param width_perc The viewport width
	 * @param height_perc The viewport height
	 * @param x_perc The horizontal offset of the viewport
	 * @param y_perc The vertical offset of the viewport
	 */
	public void setOnFrameViewPort(double width_perc, double height_perc,
			double x_perc, double y_perc) throws CoreException {
		this.avCoreSetDoubleParameter(CoreParameterID.OnFrame_ViewportWidth.getIntegerValue(), width_perc);
		this.avCoreSetDoubleParameter(CoreParameterID.OnFrame_ViewportHeight.getIntegerValue(), height_perc);
		this.avCoreSetDoubleParameter(CoreParameterID.OnFrame_ViewportX.getIntegerValue(), x_perc);
		this.avCoreSetDoubleParameter(CoreParameterID.OnFrame_ViewportY.getIntegerValue(), y_perc);
	}

	/**
	 * Register a new event listener for a specific event
	 * @param event The event this listener shall be associated with
	 * @param listener The listener to register
	 * @throws Exception If anyone else is already registered for that event 
	 */
	public void registerEventListener(CoreEvent event,
			ICoreEventListener listener) throws Exception {
		if (this._eventListeners.containsKey(event)) {
			throw new Exception(
					"There is already a listener registered for event " + event
							+ ".");
		}
		this._eventListeners.put(event, listener);
	}
	
	/**
	 * Set the ImageLoader used to load resources for use with the native core.
	 * @param imgLoader The object implementing <code>IAvCoreImageLoader</code>
	 */
	public void setImageLoader(IAvCoreImageLoader imgLoader){
		this.imageLoader=imgLoader;
	}
	
	/**
	 * Get information about the version of the core in use
	 * @return The information string
	 */
	public String getVersionInformation(){
		return this.avCoreGetVersionInformation();
	}
	
	/**
	 * Get the version number of the TorroRen core in use
	 * @return The version number as string 
	 */
	public String getVersion(){
		return this.avCoreGetVersion();
	}
	
	/**
	 * Get a string parameter from the core
	 * @param id The parameter to obtain
	 * @return The obtained parameter
	 * @throws CoreException If the core reports an error for this parameter
	 */
	public String getParameterStr(CoreParameterID id) throws CoreException{
		return this.avCoreGetStringParameter(id.getIntegerValue());
	}
	
	/**
	 * Get an integer parameter from the core
	 * @param id The parameter to obtain
	 * @return The obtained parameter
	 * @throws CoreException If the core reports an error for this parameter
	 */
	public int getParameterInt(CoreParameterID id) throws CoreException{
		return this.avCoreGetIntParameter(id.getIntegerValue());
	}
	
	/**
	 * Set an integer parameter to be used by the core
	 * @param id The parameter to set
	 * @param value The value to set
	 * @throws CoreException If there's an error during setting the value
	 */
	public void setParameter(CoreParameterID id, int value) throws CoreException{
		this.avCoreSetIntParameter(id.getIntegerValue(), value);
	}

	/**
	 * Set an double parameter to be used by the core
	 * @param id The parameter to set
	 * @param value The value to set
	 * @throws CoreException If there's an error during setting the value
	 */
	public void setParameter(CoreParameterID id, double value) throws CoreException{
		this.avCoreSetDoubleParameter(id.getIntegerValue(), value);
	}

	/**
	 * Set an string parameter to be used by the core
	 * @param id The parameter to set
	 * @param value The value to set
	 * @throws CoreException If there's an error during setting the value
	 */
	public void setParameter(CoreParameterID id, String value) throws CoreException{
		this.avCoreSetStringParameter(id.getIntegerValue(), value);
	}

	/** Called by native methods: loads an image and hands it to the core as BGR data */
	@SuppressWarnings("unused")
	private int loadImage(String imgName) throws CoreException{
		if(this.imageLoader==null)
			throw new CoreException("The ImageLoader is missing in Java-AvCore. Try calling AvCore.getInstance().setImageLoader()");
		
		Bitmap bmp = this.imageLoader.loadImage(imgName);
		int width=bmp.getWidth();
		int height=bmp.getHeight();
		
		byte[] rawData=new byte[width*height*3];
		for(int x=width-1;x>=0;--x){
			for(int y=height-1;y>=0;--y){
				int argb = bmp.getPixel(x, y);
				rawData[(y*width+x)*3  ] = (byte) ( argb      & 0xff);
				rawData[(y*width+x)*3+1] = (byte) ((argb>>8)  & 0xff);
				rawData[(y*width+x)*3+2] = (byte) ((argb>>16) & 0xff);
			}
		}
		this.avCoreLoadImageReturnImage(rawData, width, height, AvStreamEncoding.BGR_8UC3.getIntegerValue());
		return 0;
	}

	/**
	 * Is called if a secure SSL packet was received by us and which shall now be sent to the AvCore.<br>
	 * @param receivedSecurePacket The received SSL packet
	 */
	public void onSecurePacketReceived(byte[] receivedSecurePacket) {
		this.avSocketReceivedJSON(receivedSecurePacket, receivedSecurePacket.length);
	}

    /** Called by native methods */
	@SuppressWarnings("unused")
	private void onCoreEvent(int coreEvent) {
		CoreEvent event = CoreEvent.fromInteger(coreEvent);

		ICoreEventListener listener = this._eventListeners
				.get(event);
		if (listener != null) {
			Object o = null;
			switch(event){
			case StateChanged:
				try {
					o = this.getState();
				} catch (CoreException e) {
					e.printStackTrace(); //Cannot obtain the description... Log it if it occurs, but ignore its content
				}
				break;
			case Crashed:
				try {
					o = this.getParameterStr(CoreParameterID.CrashLog);
				} catch (CoreException e) {
					o=e.getMessage();
				}
				break;
			default:
			}
			listener.onCoreEvent(event, o);
		} else {
			Log.w(TAG, "Event occured, but there's no event listener registered for event '"+event+"'. Register events by using AvCore.registerEventListener()-method");
		}
	}
	
	/** Called by native methods: Callback to send data via a secure socket */
    @SuppressWarnings("unused")
	private void sendJSON(String url, String userAgent, byte[] payload){
    	this._socket.sendSecurePacket(url, payload, userAgent);
    }

	/**
	 * Initializes the native core with the given configuration.
	 * @see AvCore#reset()
	 * @see AvCore#setup(String)
	 */
	private native void avCoreInit(String xmlFileContent, Object core)
									throws CoreException;
	
	/**
	 * The actual call to the core for receiving frames.
	 * @param frame The frame data
	 * @param format The encoding of the frame
	 * @param width The width of the frame
	 * @param height The height of the frame
	 * @return The result of the native call
	 * @throws CoreException If there's an error thrown by the core
	 */
	private native int avCoreOnFrame(byte frame[], int format, int width,
			int height) throws CoreException;

	private native void avSocketReceivedJSON(byte[] rJson, int sizeJson);
	
	private native void avCoreSetDoubleParameter(int paramID, double value) throws CoreException;
	private native void avCoreSetIntParameter(int paramID, int value) throws CoreException;
	private native void avCoreSetStringParameter(int paramID, String value) throws CoreException;
	
	private native int avCoreGetIntParameter(int paramID);
	private native String avCoreGetStringParameter(int paramID);

	private native String avCoreGetVersionInformation();
	private native String avCoreGetVersion();
	
	private native void avCoreLoadImageReturnImage(byte[] imgData, int width, int height, int pixelFormat);

	private native void resetCore();
	private native void quitCore();
}
