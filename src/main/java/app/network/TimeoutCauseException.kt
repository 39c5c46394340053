/*
 * SocketTimeoutException carrying a caller-supplied cause through its overridden cause property.
 */
package app.network

import java.net.SocketTimeoutException

class TimeoutCauseException(
    message: String,
    override val cause: Throwable?
) : SocketTimeoutException(message)
