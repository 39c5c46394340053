package com.torroren.core;

/**
 * The CoreCommand enum contains all commands to be interpreted by the AvCore
 */
public enum CoreCommand {
	SendDebugLog(3),
	SendDebugInfo(2);
	
	private int intVal;
	
	CoreCommand(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	public static CoreCommand fromInteger(int value){
		for(CoreCommand module : CoreCommand.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
