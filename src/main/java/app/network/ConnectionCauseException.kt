/*
 * ConnectException carrying a caller-supplied cause through its overridden cause property.
 */
package app.network

import java.net.ConnectException

class ConnectionCauseException(
    message: String,
    override val cause: Throwable?
) : ConnectException(message)
