/*
 * Maps each authentication outcome to the fixed integer code it is exchanged as, and back.
 */
package com.torroren.core;

/**
 * The result of the authentication
 * 
 */
public enum AuthenticationResult {
	AUTH_NOT_AUTHENTIC(2),
	AUTH_NOT_POSSIBLE(3),
	AUTH_AUTHENTIC(1),
	AUTH_IN_PROGRESS(4);
	
	private int intVal;
	
	AuthenticationResult(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * Scans values() in declaration order for a matching code, so 4 yields AUTH_IN_PROGRESS while
	 * an unmatched code such as 0 yields null.
	 */
	public static AuthenticationResult fromInteger(int value){
		for(AuthenticationResult module : AuthenticationResult.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
