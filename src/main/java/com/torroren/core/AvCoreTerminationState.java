package com.torroren.core;

/**
 * All the possible results of an authentication process
 *
 */
public enum AvCoreTerminationState {
	AuthenticationSuccess(10),
	HashCreated(3),

	OutOfFocus(1),
	AdditionalFramesRequired(6),

	AuthenticationFailure(9),
	PatternVerificationSuccess(8),

	GiveHints(2),
	CoreRuntimeError(5),

	PatternVerificationFailure(7),
	HashCreationFailed(4),

	NotSet(0);
	
	private int intVal;
	
	AvCoreTerminationState(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * Obtain the corresponding enum value from an integer
	 * @param value The integer value
	 * @return The corresponding enum value
	 */
	public static AvCoreTerminationState fromInteger(int value){
		for(AvCoreTerminationState module : AvCoreTerminationState.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
