/*
 * Holds the core state codes, which AvCore.getState reads as an int parameter and converts with
 * fromInteger.
 */
package com.torroren.core;

/**
 * State of the AvCore
 * 
 */
public enum CoreState {
	WaitForSetup(1),
	ReadQRCode(2),
	FreshlyCreated(0),
	AuthenticationDone(5),
	PrepareAuthentication(3),
	AuthenticationActive(4);
	
	private int intVal;
	
	CoreState(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * Scans values() for the code, so 5 yields AuthenticationDone; an unlisted code yields null.
	 */
	public static CoreState fromInteger(int value){
		for(CoreState module : CoreState.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}

}
