package com.torroren.core;

/**
 * All supported encodings
 */
public enum AvStreamEncoding {
	BGRA_8UC4(4),
	BGR_8UC3(2),
	GrayScale_8UC1(0),
	AVYUV(3),
	NV21(1);
	
	private int intVal;
	
	AvStreamEncoding(int val){
		this.intVal=val;
	}
	
	public int getIntegerValue(){
		return this.intVal;
	}
	
	/**
	 * Return the <code>AvStreamEncoding</code> corresponding to this integer value
	 * @param value The integer representation of the encoding
	 * @return The enum value or null if not found
	 */
	public static AvStreamEncoding fromInteger(int value){
		for(AvStreamEncoding module : AvStreamEncoding.values()){
			if(module.getIntegerValue() == value)
				return module;
		}
		return null;
	}
}
