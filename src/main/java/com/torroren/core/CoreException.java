package com.torroren.core;

/**
 * Class to wrap exceptions from calling the native core. 
 * @see com.torroren.core.AvCore
 */
public class CoreException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor to create the CoreException
	 * @param message The message this exception shall keep
	 */
    public CoreException(String message){
        super(message);
    }
}
