/*
 * Four status values; BackendResponse rejects a null status.
 */
package app.transport;

public enum BackendStatus {

    OK,

    TRANSIENT_ERROR,

    FATAL_ERROR,

    INVALID_PAYLOAD,

}
