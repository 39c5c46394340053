/*
 * Gives each origin of a position reported to the core an integer code; fromInteger maps a code
 * back.
 */
package com.torroren.core;

/**
 * The origin of the position provided to the AvCore
 * 
 */
public enum LocationSource {
	/**
	 * The codes are not contiguous: 99 stands apart from 1 to 3.
	 */
	POS_UNDEFINED(99),
	POS_SERVER_GEOIP(2),
	POS_CLIENT_NET(3),
	POS_CLIENT_GPS(1);
	
	private int intVal;
	
	LocationSource(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * For example, 3 yields POS_CLIENT_NET; 0 matches nothing and yields null.
	 */
	public static LocationSource fromInteger(int value){
		for(LocationSource module : LocationSource.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
