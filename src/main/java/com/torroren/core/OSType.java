package com.torroren.core;

/**
 * The operating system type used by the app calling the AvCore
 * 
 */
public enum OSType {
	OS_ANDROID(1),
	OS_IOS(2),
	OS_WINDOWS_PHONE(5),
	OS_UNKNOWN(99),
	OS_BROWSER(4),
	OS_WINDOWS_DESKTOP(3);
	
	private int intVal;
	
	OSType(int val){
		this.intVal=val;
	}

	public int getIntegerValue(){
		return this.intVal;
	}
	
	public static OSType fromInteger(int value){
		for(OSType module : OSType.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
