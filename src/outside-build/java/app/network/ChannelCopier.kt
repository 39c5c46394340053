package app.network

import app.support.SharedFunctions
import io.ktor.utils.io.o_2
import io.ktor.utils.io.s_2
import io.ktor.utils.io.x_2

/** Copies [channel] into [input]; a failure is handed back to [channel]. */
class ChannelCopier(
    val channel: s_2,
    val input: o_2,
) : suspend (x_2) -> Unit {

    override suspend fun invoke(p1: x_2) {
        // Any throwable, cancellation included, is handed to channel and not rethrown.
        try {
            SharedFunctions.copyChannel(channel, input, Long.MAX_VALUE)
        } catch (e: Throwable) {
            (channel as io.ktor.utils.io.n_2).h(e)
        }
    }
}
