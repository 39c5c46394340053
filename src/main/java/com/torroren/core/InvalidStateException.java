/*
 * Unchecked exception with a message, constructible only within this package.
 */
package com.torroren.core;

public class InvalidStateException extends RuntimeException {
    InvalidStateException(String s) {
        super(s);
    }
}
