/*
 * Unchecked exception; its package-private constructor means only this package creates it.
 */
package com.torroren.avcore.legacy;

public class InvalidStateException extends RuntimeException {

    InvalidStateException(String msg) {
        super(msg);
    }
}
