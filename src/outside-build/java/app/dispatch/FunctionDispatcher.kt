/*
 * Bundles many small callbacks into one class whose int selector chooses what each interface
 * method does. Roles include building dependency components, a double-to-double color-space
 * function, event-store query and cursor transforms, encoding an event to bytes, and resetting
 * state. Each method switches on the selector on its own, so the same number means different
 * things in createComponent, invoke and transform. Instances can chain: selector 9 opens a query
 * cursor and hands it to a new instance with selector 11, which reads its rows.
 */
package app.dispatch

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.util.Base64
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.google.firebase.messaging.j_2
import com.google.firebase.messaging.q
import components.ComponentSupplier
import components.RegistrarProcessor
import container.DependencyContainer
import dberrors.DbTimeoutException
import debug.DebugFlags2
import encoding.EventEncoder
import events.EventBuilder
import eventstore.DbFunction
import eventstore.DbStore
import io.sentry.U_2
import io.sentry.t0_2
import io.sentry.transport.f_2
import io.sentry.u0_2
import logging.Logger
import platform.PlatformProvider
import platform.VersionEntry
import platform.VersionPublisher
import platform.VersionRegistry
import priority.PriorityMapper
import tasks.PendingTask
import tasks.TaskContinuation
import tasks.TaskFailureListener
import transport.EventBuilderFactory
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * The selector is the only state and cannot change after construction.
 */
@Suppress("UNUSED_PARAMETER")
class FunctionDispatcher(
    @JvmField val selector: Int,
) : ComponentSupplier,
    DoubleFunction,
    TaskContinuation,
    DbFunction,
    PlatformProvider,
    RegistrarProcessor,
    TaskFailureListener,
    u0_2,
    U_2,
    f_2 {
    override fun createComponent(container: DependencyContainer): Any? =
        when (selector) {
            0 -> ExecutorsRegistrar.a.get()

            1 -> ExecutorsRegistrar.c.get()

            2 -> ExecutorsRegistrar.b.get()

            3 -> {
                ExecutorsRegistrar.a
                ExecutorInstance.INSTANCE
            }

            4 -> TransportRegistrar.a(container)

            5 -> FirebaseInstallationsRegistrar.a(container)

            6 -> FirebaseMessagingRegistrar.a(container)

            else -> {
                // Collects every VersionEntry the container holds.
                val versions = container.getAll(VersionEntry::class.java)
                // Lazily creates the shared registry with double-checked locking.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        // The second read inside the lock stops a thread that waited on the lock
                        // from replacing a registry another thread has just stored.
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                // Each publisher built here shares the single registry.
                VersionPublisher(versions, registry)
            }
        }

    /**
     * Always null, whatever the selector.
     */
    override fun getDefault(): Any? = null

    override fun getComponents(registrar: ComponentRegistrar): List<*>? = registrar.getComponents()

    override fun invoke(d: Double): Double =
        when (selector) {
            0 -> ColorSpaces.a(d)
            1 -> ColorSpaces.b(d)
            else -> Rgb.h(d)
        }

    override fun logError(it: Exception) {
        DebugFlags2.value
        // Only the message is logged, not the stack trace, and the message may be null.
        Logger.log(it.message)
    }

    override fun resolveStatusCode(task: PendingTask): Int {
        val l = j_2.c
        // Returns 403 only for selector 22 and -1 otherwise. The task is not read.
        return when (selector) {
            22 -> 403
            else -> -1
        }
    }

    override fun g(state: t0_2) {
        // The scope is cleared before the observers run, so each observer is handed the
        // already-emptied scope.
        state.a = null
        state.d = null
        state.e = null
        state.f.clear()
        val scope = state.g
        scope.clear()
        for (observer in state.k.getScopeObservers()) {
            observer.d(scope)
        }
        state.h.clear()
        state.i.clear()
        state.j.clear()
        state.a()
        state.q.clear()
    }

    override fun b(): Long {
        io.sentry.android.core.a_2.s
        // Milliseconds since boot, excluding deep sleep. The value is monotonic, so it suits
        // measuring intervals.
        return SystemClock.uptimeMillis()
    }

    override fun transform(input: Any?): Any? =
        when (selector) {
            7 -> {
                val exception = input as Throwable
                DbStore.DEFAULT_RECORD
                throw DbTimeoutException("Timed out while trying to acquire the lock.", exception)
            }

            8 -> {
                val exception = input as Throwable
                DbStore.DEFAULT_RECORD
                throw DbTimeoutException("Timed out while trying to open db.", exception)
            }

            9 -> {
                val database = input as SQLiteDatabase
                DbStore.DEFAULT_RECORD
                // Joining to events with distinct lists each transport context that has at least
                // one event exactly once.
                DbStore.useCursor(
                    database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts " +
                            "AS t, events AS e WHERE e.context_id = t._id",
                        emptyArray<String>(),
                    ),
                    FunctionDispatcher(11),
                )
            }

            10 -> {
                val cursor = input as Cursor
                DbStore.DEFAULT_RECORD
                if (cursor.moveToNext()) {
                    cursor.getLong(0)
                } else {
                    0L
                }
            }

            11 -> {
                val cursor = input as Cursor
                DbStore.DEFAULT_RECORD
                val events = ArrayList<Any?>()
                while (cursor.moveToNext()) {
                    val builder: EventBuilder = EventBuilderFactory.create()
                    builder.setBackendName(cursor.getString(1))
                    // Columns follow the query's select order: 1 is backend_name, 2 is priority, 3
                    // is extras.
                    builder.setPriority(PriorityMapper.fromCode(cursor.getInt(2)))
                    val extras = cursor.getString(3)
                    // Flag 0 is Base64.DEFAULT. A null column leaves extras null instead of
                    // decoding.
                    builder.extras = if (extras == null) null else Base64.decode(extras, 0)
                    events.add(builder.build())
                }
                events
            }

            // True when a next row exists; the cursor advances as a side effect.
            12 -> (input as Cursor).moveToNext()

            13 -> {
                val cursor = input as Cursor
                DbStore.DEFAULT_RECORD
                if (cursor.moveToNext()) cursor.getLong(0) else null
            }

            14 -> {
                val cursor = input as Cursor
                DbStore.DEFAULT_RECORD
                // True when the cursor has any rows, without moving it.
                cursor.count > 0
            }

            15 -> {
                val cursor = input as Cursor
                DbStore.DEFAULT_RECORD
                // The first pass sums the sizes so the payload is allocated once; the second pass
                // copies rows in order. Blobs of 3 and 2 bytes give a 5-byte array with the second
                // blob at offset 3.
                val chunks = ArrayList<ByteArray>()
                var totalLength = 0
                while (cursor.moveToNext()) {
                    val blob = cursor.getBlob(0)
                    chunks.add(blob)
                    totalLength += blob.size
                }
                val payload = ByteArray(totalLength)
                var written = 0
                for (i in chunks.indices) {
                    val chunk = chunks[i]
                    System.arraycopy(chunk, 0, payload, written, chunk.size)
                    written += chunk.size
                }
                payload
            }

            else -> {
                val event = input as EventEncoder
                val encoder = q.a
                val stream = ByteArrayOutputStream()
                try {
                    // An IOException is swallowed, so the result holds only the bytes written
                    // before the failure, possibly none.
                    encoder.encode(event, stream)
                } catch (_: IOException) {
                }
                stream.toByteArray()
            }
        }
}
