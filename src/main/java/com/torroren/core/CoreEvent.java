/*
 * Lists the event codes the native core reports; AvCore.onCoreEvent converts each incoming integer
 * here and hands the event to the listener registered for it.
 */
package com.torroren.core;

/**
 * Events that can occur during the communication with the AvCore.
 * 
 */
public enum CoreEvent {
	OnFeatureTagPositionDetected(11),
	StateChanged(4),
	ServerVersionMismatch(9),
	DeviceTooSlow(10),
	UnexpectedError(3),
	Crashed(1),
	NoServerConnection(7),
	FramesTooBlurry(2),
	UnknownLabel(6),
	UnsupportedLabel(5),
	StandardQRDetected(8);
	
	private int intVal;
	
	CoreEvent(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * Linear scan over values(); for example, 4 yields StateChanged, and any code without a
	 * constant, such as 0, yields null.
	 */
	public static CoreEvent fromInteger(int value){
		for(CoreEvent module : CoreEvent.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
