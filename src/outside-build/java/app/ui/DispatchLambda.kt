/*
 * Packs many unrelated callbacks into one function type: mode picks a branch, and first, second
 * and third hold captured values that each branch casts to the types it needs, so a slot of the
 * wrong type fails at the cast. invoke(Any?) handles modes 0, 2, 3, 4 and 6 itself and casts the
 * argument to Throwable for every other mode before calling invoke(Throwable). That overload has
 * branches for modes 1, 5 and 7 and a catch-all that runs first on second. Depending on the mode,
 * the result is Unit, a navigation entry, a painter state or a ResponseData.
 */
package app.ui

import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.z_2
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.x_2
import app.actions.ResultAction
import app.channels.ChannelSymbols
import app.channels.ElementBuffer
import app.channels.FailedReceive
import app.channels.MessageChannel
import app.checks.Guards
import app.client.RequestData
import app.client.ResponseData
import app.entries.EntryFactory
import http.ExpectedStatus
import app.http.HeaderValues
import app.http.ProtocolVersion
import app.image.EmptyState
import app.image.ErrorState
import app.image.LoadingState
import app.image.PainterState
import app.image.SuccessState
import app.memory.MemoryPools
import app.navigation.BackStackEntry
import app.navigation.Destination
import app.navigation.RouteNavigator
import app.network.ChannelCopier
import app.platform.PlatformFlags
import app.pool.PreDrawCallback
import app.pool.ScanPaints
import app.request.MissingDataException
import coroutine.DescriptorFactory
import app.tasks.DetachedScope
import app.tasks.ErrorDispatch
import app.tasks.Scopes
import app.time.Timestamp
import com.google.firebase.messaging.v_2
import io.ktor.utils.io.o_2
import io.ktor.utils.io.p
import io.ktor.utils.io.s_2
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.selects.SelectInstance

/** Function object whose behaviour is chosen by [mode]; the three slots hold the captured values. */
@Suppress("UNCHECKED_CAST")
class DispatchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val mode: Int,
) : (Any?) -> Any? {

    override operator fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val classConfig: DisposableEffectScope = p1 as DisposableEffectScope
                // Mode 0 calls a on first with second and the BackCallback in third, then returns
                // a DisposeResult over that same callback with variant 1.
                val scrollValue: z_2 = first as z_2
                val vsyncScope: x_2 = second as x_2
                val channel: BackCallback = third as BackCallback
                scrollValue.a(vsyncScope, channel)
                return DisposeResult(channel, 1)
            }
            1 -> {
                // Modes 1 and 5 do their work in the Throwable overload; a non-Throwable argument
                // fails at this cast.
                invoke(p1 as Throwable)
                return Unit
            }
            2 -> {
                val owner: BackStackEntry = p1 as BackStackEntry
                // Returned as null when the entry's destination is not a Destination or the
                // navigator resolves it to nothing.
                var beingLoadedId: BackStackEntry? = null
                val instanceState: Destination? = owner.destination as? Destination
                if (instanceState != null) {
                    val entityClass: RouteNavigator = first as RouteNavigator
                    owner.arguments()
                    Guards.check(third)
                    val beingLoaded = entityClass.resolve(instanceState)
                    if (beingLoaded != null) {
                        beingLoadedId =
                            if (beingLoaded == instanceState) {
                                owner
                            } else {
                                val owningClass = entityClass.state()
                                // A new entry gets the resolved destination's arguments merged
                                // with the current entry's, plus the host's context, state and
                                // store provider.
                                val newSelf: Bundle? = beingLoaded.mergeArguments(owner.arguments())
                                val entityClassAdapter = owningClass.host
                                EntryFactory.create(
                                    entityClassAdapter.hostContext,
                                    beingLoaded,
                                    newSelf,
                                    entityClassAdapter.hostState(),
                                    entityClassAdapter.storeProvider,
                                )
                            }
                    }
                }
                return beingLoadedId
            }
            3 -> {
                val state: PainterState = p1 as PainterState
                // Loading goes to first, success to second and error to third; a null handler,
                // EmptyState or any other state does nothing, and the branch always returns Unit.
                when (state) {
                    is LoadingState -> {
                        val function = first as ((PainterState) -> Any?)?
                        if (function != null) {
                            function.invoke(state)
                        }
                    }
                    is SuccessState -> {
                        val function = second as ((PainterState) -> Any?)?
                        if (function != null) {
                            function.invoke(state)
                        }
                    }
                    is ErrorState -> {
                        val function = third as ((PainterState) -> Any?)?
                        if (function != null) {
                            function.invoke(state)
                        }
                    }
                    is EmptyState -> {}
                    else -> {}
                }
                return Unit
            }
            4 -> {
                val state: PainterState = p1 as PainterState
                // A painter is replaced only when a replacement exists; for example an ErrorState
                // caused by MissingDataException comes back as the same object when second is
                // null, but as a new ErrorState keeping the original result when second is set.
                // Other errors use third.
                return if (state is LoadingState) {
                    val painter = first as Painter?
                    if (painter != null) {
                        LoadingState(painter)
                    } else {
                        state
                    }
                } else if (state is ErrorState) {
                    val result = state.result
                    if (result.throwable is MissingDataException) {
                        val painter = second as Painter?
                        if (painter != null) {
                            ErrorState(painter, result)
                        } else {
                            state
                        }
                    } else {
                        val painter = third as Painter?
                        if (painter != null) {
                            ErrorState(painter, result)
                        } else {
                            state
                        }
                    }
                } else {
                    state
                }
            }
            5 -> {
                invoke(p1 as Throwable)
                return Unit
            }
            6 -> {
                val conn: HttpURLConnection = p1 as HttpURLConnection
                val statusCode = conn.responseCode
                val message = conn.responseMessage
                // A null message falls back to the BY_CODE table, then to a generic label; code
                // 299 with no message and no table entry becomes ExpectedStatus(299, "Unknown
                // Status Code").
                val status = if (message != null) {
                    ExpectedStatus(statusCode, message)
                } else {
                    ExpectedStatus.BY_CODE.get(statusCode) as ExpectedStatus?
                        ?: ExpectedStatus(statusCode, "Unknown Status Code")
                }

                val context = first as CoroutineContext
                val request = second as RequestData

                // Determine which stream to use
                val stream =
                    try {
                        // HttpURLConnection throws IOException from getInputStream for error
                        // responses, so the body is then read from errorStream, which may itself
                        // be null.
                        conn.inputStream?.buffered()
                    } catch (e: IOException) {
                        conn.errorStream?.buffered()
                    }

                val channel: s_2 =
                    if (stream != null) {
                        var input: o_2? = io.ktor.utils.io.z_2.b(
                            DetachedScope.INSTANCE,
                            context,
                            true,
                            io.ktor.utils.io.jvm.javaio.m_2(MemoryPools.DEFAULT, stream, null)
                        ).i
                        // A null i from z_2.b falls through to the same r.b value used when there
                        // is no stream.
                        if (input != null) {
                            val parentScope = Scopes.create(context)
                            // Unless PlatformFlags.RAW_CHANNELS is set, input is replaced by
                            // mapped, so the response reads the copy rather than the raw channel.
                            if (!PlatformFlags.RAW_CHANNELS) {
                                // copies the body into a channel whose failures go through the request's exception mapper
                                val writeChannelContent = ResultAction(request, 13)
                                val mapped = p(false, writeChannelContent)
                                // ChannelCopier, handed to z_2.a with the scope built from
                                // context, copies the raw channel into mapped with a limit of
                                // Long.MAX_VALUE and passes any thrown error to the raw channel's
                                // h.
                                io.ktor.utils.io.z_2.a(
                                    parentScope,
                                    EmptyCoroutineContext,
                                    mapped,
                                    false,
                                    ChannelCopier(input, mapped)
                                )
                                input = mapped
                            }
                            input
                        } else {
                            io.ktor.utils.io.r.b.value as s_2
                        }
                    } else {
                        io.ktor.utils.io.r.b.value as s_2
                    }

                // HttpURLConnection reports its status line under a null key, so it ends up as an
                // empty key and is dropped; names that differ only in case collapse to one key,
                // and mapKeys keeps the later entry's values.
                val headers = HeaderValues(
                    conn
                        .headerFields
                        // null keys become empty
                        .mapKeys { (name) -> name?.lowercase(Locale.getDefault()) ?: "" }
                        // removes blank keys
                        .filterKeys { !it.isBlank() },
                    0
                )

                // The timestamp in third and the context in first travel with the response; the
                // protocol is always ProtocolVersion.DEFAULT.
                return ResponseData(
                    status,
                    third as Timestamp,
                    headers,
                    ProtocolVersion.DEFAULT,
                    channel,
                    context
                )
            }
            else -> {
                // Mode 7 arrives here too; its branch ignores the throwable, but a non-Throwable
                // argument still fails this cast.
                invoke(p1 as Throwable)
                return Unit
            }
        }
    }

    fun invoke(p1: Throwable) {
        when (mode) {
            1 -> {
                val f = first as (Throwable) -> Unit
                val p2 = second as v_2
                val l = third as (Any?, Throwable) -> Unit
                // The first handler sees the throwable before the channel in second's c is closed
                // with it; the loop then polls that channel and gives each element to third with
                // the same throwable.
                f(p1)
                (p2.c as MessageChannel).close(p1)
                while (true) {
                    var o = (p2.c as MessageChannel).poll()
                    // A FailedReceive is treated like null, so the loop ends at the first failed
                    // or null poll.
                    if (o is FailedReceive) {
                        o = null
                    }
                    if (o == null) {
                        break
                    }
                    l(o, p1)
                }
            }
            5 -> {
                val viewAppearing = first as ScanPaints
                val observer = second as ViewTreeObserver
                val listener = third as PreDrawCallback
                // A ViewTreeObserver that is no longer alive throws when used, so in that case the
                // listener is removed through the view's current observer.
                if (observer.isAlive) {
                    observer
                        .removeOnPreDrawListener(listener)
                } else {
                    viewAppearing
                        .view
                        .viewTreeObserver
                        .removeOnPreDrawListener(listener)
                }
            }
            7 -> {
                // The sentinel stands for no element, so nothing runs; otherwise the buffer's
                // element callback receives first, and any non-null value from invokeCatching is
                // dispatched with the select instance's context.
                if (first !== ChannelSymbols.SENTINEL) {
                    val elementCallback = (second as ElementBuffer).elementCallback as (Any?) -> Unit
                    Guards.check(third)
                    DescriptorFactory.invokeCatching(
                        elementCallback,
                        first,
                        null
                    )
                        ?.let {
                            ErrorDispatch
                                .dispatch(
                                    (third as SelectInstance<*>).context,
                                    it
                                )
                        }
                }
            }
            else -> {
                // Runs first on second through invokeCatching and dispatches any non-null returned
                // value with the CoroutineContext held in third.
                val os = first as (Any?) -> Unit
                val lifecycle = third as CoroutineContext
                DescriptorFactory.invokeCatching(
                    os,
                    second,
                    null
                )
                    ?.let {
                        ErrorDispatch
                            .dispatch(
                                lifecycle,
                                it
                            )
                    }
            }
        }
    }
}
