/*
 * Unchecked exception holding only a message, so callers need not declare or catch it.
 */
package com.torroren.avcore;

public class CoreException extends RuntimeException {
    public CoreException(String message)
    {
        super(message);
    }
}
