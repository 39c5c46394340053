/*
 * Names the numeric parameter ids that AvCore passes, via getIntegerValue(), to the native get and
 * set calls, so each code must stay unique and match what the core expects.
 */
package com.torroren.core;

/**
 * All parameters accessible from the AvCore
 *  
 */
public enum CoreParameterID {
	ResultViewURL(3004),
	Metrics_FlashIsOn_ReadQRCode(508),
	Latitude(1),
	DisplayHeight(506),
	AuthResult_VIA(2500),
	OperatingSystemType(503),
	DisplayWidth(505),
	VIAConfig(1010),
	OperatingSystemVersion(1004),
	InstallationID(1005),
	UPIData(1009),
	DeviceModel(1003),
	/**
	 * AvCore reads this string parameter when a Crashed event arrives and passes it to the
	 * listener.
	 */
	CrashLog(3002),
	TestDataRecording_LabelDescription(510),
	AppVersion(1008),
	Longitude(2),
	DeviceManufacturer(1002),
	/**
	 * Set together with the other three OnFrame_Viewport ids by AvCore.setOnFrameViewPort.
	 */
	OnFrame_ViewportHeight(4),
	NoID(0),
	GyroDataToLogToCSV(1007),
	DeviceID(1000),
	UserAgent(1001),
	LocationSource(504),
	SkipResultView(2505),
	OnFrame_ViewportX(5),
	OnFrame_ViewportY(6),
	OnFrame_ViewportWidth(3),
	FeatureTagDiameter(2504),
	TestDataRecording_StorageLocation(1006),
	/**
	 * AvCore.getState reads this as an int parameter and converts it through
	 * CoreState.fromInteger.
	 */
	CoreState(2501),
	CampaignURL(3001),
	TestDataRecording_AvailableSlots(507),
	FeatureTagCenter_X(2502),
	FeatureTagCenter_Y(2503),
	Metrics_FlashIsOn_AuthenticationActive(509),
	QRContent(3003);
	
	private int intVal;
	
	CoreParameterID(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * Returns the constant whose code matches, so 3 yields OnFrame_ViewportWidth; a code without a
	 * constant yields null.
	 */
	public static CoreParameterID fromInteger(int value){
		for(CoreParameterID module : CoreParameterID.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
