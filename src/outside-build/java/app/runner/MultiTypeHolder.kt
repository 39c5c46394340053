/*
 * Wraps one payload whose type is fixed by kind: a Handler (14), a connection pool (15), a copy of
 * message data in a Bundle (10), a ContentInfo (4), input-content objects (6), a b1_2 value (13),
 * a value passed in as is, or, for any other kind given alone, an object chosen by SDK level. Each
 * method casts payload to the type it needs, so a caller must use methods that match the
 * constructor it called, or the cast throws ClassCastException. The Bundle methods build on
 * getParam: typed getters fetch a string through it, and JSON getters parse that string into a
 * JSONArray. Every parse failure is logged under "NotificationParams" and returned as null. The
 * companion holds stateless helpers for key prefixes and exception records.
 */
package app.runner

import android.content.ClipData
import android.content.ClipDescription
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import androidx.core.view.A0_2
import androidx.core.view.g_2
import androidx.core.view.x0_2
import androidx.core.view.z0_2
import app.dispatch.FutureState
import connection.ConnectionPoolCore
import fonts.FontInfo
import futures.BaseFuture
import futures.FailedResult
import inputcontent.FrameworkInputContent
import io.sentry.b1_2
import priority.SendPriority
import providers.InstanceSource
import provision.InstanceFactory
import scheduling.SchedulerFlag
import scheduling.SchedulerSettings
import taskqueue.TaskScheduler
import time.TimeSource
import typeface.StyleResolver
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.MissingFormatArgumentException
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException

/**
 * Holder whose [kind] decides what [payload] is and which of its members apply.
 */
class MultiTypeHolder : StyleResolver, g_2, InstanceFactory {

    /**
     * Only toString reads kind; every other member relies on the runtime type of payload instead.
     */
    @JvmField
    var kind: Int

    @JvmField
    val payload: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kinds 14 and 15 get fresh objects; every other kind gets one of three objects chosen by
        // SDK level: 30 and up, exactly 29, or below 29.
        if (kind == 14) {
            payload = Handler(Looper.getMainLooper())
        } else if (kind == 15) {
            payload = ConnectionPoolCore(TaskScheduler.DEFAULT, TimeUnit.MINUTES)
        } else {
            val sdkInt = Build.VERSION.SDK_INT
            payload = if (sdkInt >= 30) {
                A0_2()
            } else if (sdkInt >= 29) {
                z0_2()
            } else {
                x0_2()
            }
        }
    }

    /**
     * Stores payload without checking it, so kind and payload type must agree; setException and
     * TaskRunner kind 15 expect a FutureState here.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Delegates to the ConnectionPoolCore constructor, so the result has kind 15.
     */
    constructor(timeUnit: TimeUnit) : this(ConnectionPoolCore(TaskScheduler.DEFAULT, timeUnit))

    constructor(looper: Looper) {
        kind = 14
        payload = Handler(looper)
    }

    constructor(options: b1_2) {
        kind = 13
        payload = options
    }

    constructor(delegate: ConnectionPoolCore) {
        kind = 15
        payload = delegate
    }

    constructor(bundle: Bundle?) {
        kind = 10
        if (bundle == null) {
            throw NullPointerException("data")
        }
        // The bundle is copied, so later puts or removes on the caller's bundle don't reach this
        // holder; a null bundle is rejected with an NPE named "data".
        payload = Bundle(bundle)
    }

    constructor(uri: Uri, description: ClipDescription, linkUri: Uri?) {
        kind = 6
        // On SDK 25 and up the framework-backed wrapper is used; below that, a SharedHolder of
        // kind 4 carries the same three values.
        payload = if (Build.VERSION.SDK_INT >= 25) {
            FrameworkInputContent(uri, description, linkUri)
        } else {
            SharedHolder(uri, description, linkUri, 4)
        }
    }

    constructor(info: ContentInfo) {
        kind = 4
        payload = info
    }

    /**
     * Resolves in order. A literal value under key wins. Otherwise the resource named by
     * key_loc_key is looked up in builderPackage and formatted with key_loc_args. Returns null
     * when neither value exists, when the resource is missing, or when the arguments don't fit the
     * format.
     */
    fun getLocalizedString(resources: Resources?, builderPackage: String?, key: String): String? {
        val param = getParam(key)
        if (!TextUtils.isEmpty(param)) {
            return param
        }
        val localizationKey = getLocalizationKey(key)
        if (TextUtils.isEmpty(localizationKey)) {
            return null
        }
        // resources may be null only when no localization key was found; at this point the !!
        // throws on null.
        val identifier = resources!!.getIdentifier(localizationKey, "string", builderPackage)
        if (identifier == 0) {
            // For key "gcm.n.body", the log names "body_loc_key".
            val c = stripNotificationPrefix("${key}_loc_key")
            Log.w("NotificationParams", "$c resource not found: $key Default value will be used.")
            return null
        }
        val localizedArgs = getLocalizedArgs(key)
        return if (localizedArgs == null) {
            resources.getString(identifier)
        } else try {
            // If the format has more placeholders than args are supplied,
            // MissingFormatArgumentException is raised and caught below.
            resources.getString(identifier, *localizedArgs)
        } catch (e: MissingFormatArgumentException) {
            val stripped = stripNotificationPrefix(key)
            val arrays = localizedArgs.contentToString()
            Log.w("NotificationParams", "Missing format argument for $stripped: $arrays Default value will be used.", e)
            null
        }
    }

    /**
     * Reads the short "gcm.n." form first and falls back to the "gcm.notification." form only when
     * the short key is absent. With only "gcm.notification.title" stored, getParam("gcm.n.title")
     * reads that key. Names without the prefix are read as given, and a missing key gives null.
     */
    fun getParam(name: String): String? {
        val bundle = this.payload as Bundle
        val nameRet: String? = if (bundle.containsKey(name) || !name.startsWith("gcm.n.")) {
            name
        } else {
            val nameNoPrefix = if (!name.startsWith("gcm.n.")) {
                name
            } else {
                name.replace("gcm.n.", "gcm.notification.")
            }
            if (!bundle.containsKey(nameNoPrefix)) name else nameNoPrefix
        }
        return bundle.getString(nameRet)
    }

    fun getJsonArrayParam(name: String): JSONArray? {
        // An empty or missing value gives null silently; only text that fails to parse is logged.
        val param = getParam(name)
        if (!TextUtils.isEmpty(param)) {
            return try {
                JSONArray(param)
            } catch (e: JSONException) {
                val c = stripNotificationPrefix(name)
                Log.w("NotificationParams", "Malformed JSON for key $c: $param, falling back to default")
                null
            }
        }
        return null
    }

    fun getLightSettings(): IntArray? {
        val jsonArrayParam = getJsonArrayParam("gcm.n.light_settings")
        if (jsonArrayParam == null) {
            return null
        }
        // Holds three slots: the parsed colour, then two integers read with optInt, which yields 0
        // for entries that are not numbers.
        val toStringAndWarn = IntArray(3)
        try {
            if (jsonArrayParam.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            // Color.parseColor throws IllegalArgumentException for strings it can't parse; that is
            // caught below along with the explicit rejection.
            val parseColor = Color.parseColor(jsonArrayParam.optString(0))
            // This one parsed value is refused with its own message and reported through the
            // IllegalArgumentException branch.
            if (parseColor == -16777216) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            toStringAndWarn[0] = parseColor
            toStringAndWarn[1] = jsonArrayParam.optInt(1)
            toStringAndWarn[2] = jsonArrayParam.optInt(2)
            return toStringAndWarn
        } catch (e: JSONException) {
            val hrs = jsonArrayParam.toString()
            Log.w("NotificationParams", "LightSettings is invalid: $hrs. Skipping setting LightSettings")
            return null
        } catch (e2: IllegalArgumentException) {
            val hrs = jsonArrayParam.toString()
            val message = e2.message
            Log.w("NotificationParams", "LightSettings is invalid: $hrs. $message. Skipping setting LightSettings")
            return null
        }
    }

    fun getLocalizationKey(key: String) = getParam("${key}_loc_key")

    /**
     * Every element is turned into a string with optString, so [3, "x"] gives ["3", "x"]; an empty
     * or malformed parameter gives null.
     */
    fun getLocalizedArgs(key: String): Array<String?>? {
        val jsonArrayParam = getJsonArrayParam("${key}_loc_args")
        if (jsonArrayParam == null) {
            return null
        }
        val strArr = arrayOfNulls<String>(jsonArrayParam.length())
        for (i in strArr.indices) {
            strArr[i] = jsonArrayParam.optString(i)
        }
        return strArr
    }

    val vibrateTimings: LongArray?
        get() {
            val jsonArrayParam = getJsonArrayParam("gcm.n.vibrate_timings")
            if (jsonArrayParam == null) {
                return null
            }
            try {
                // An empty or single-element array is refused, so at least two timings are
                // required; optLong yields 0 for entries that are not numbers.
                if (jsonArrayParam.length() <= 1) {
                    throw JSONException("vibrateTimings have invalid length")
                }
                val length = jsonArrayParam.length()
                val jArr = LongArray(length)
                for (i in 0 until length) {
                    jArr[i] = jsonArrayParam.optLong(i)
                }
                return jArr
            } catch (e: JSONException) {
                val hrs = jsonArrayParam.toString()
                Log.w("NotificationParams", "User defined vibrateTimings is invalid: $hrs. Skipping setting vibrateTimings.")
                return null
            } catch (e2: NumberFormatException) {
                val hrs = jsonArrayParam.toString()
                Log.w("NotificationParams", "User defined vibrateTimings is invalid: $hrs. Skipping setting vibrateTimings.")
                return null
            }
        }

    val eventTime: Long?
        get() {
            // The value is parsed as a decimal long. A value of "abc" logs "event_time(abc)" and
            // returns null.
            val param = getParam("gcm.n.event_time")

            if (!TextUtils.isEmpty(param)) {
                return try {
                    param!!.toLong()
                } catch (e: NumberFormatException) {
                    val hrs = stripNotificationPrefix("gcm.n.event_time")
                    Log.w("NotificationParams", "Couldn't parse value of $hrs($param) into a long")
                    null
                }
            }
            return null
        }

    /** Copy of the data bundle that keeps only the analytics keys and "from". */
    fun getAnalyticsBundle(): Bundle {
        // Keys come from the original while removals hit the copy, so the key set being iterated
        // is never changed. Example: {"google.c.a.e", "from", "body"} keeps the first two.
        val bundle = this.payload as Bundle
        val copy = Bundle(bundle)
        for (key in bundle.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                copy.remove(key)
            }
        }
        return copy
    }

    /**
     * Builds scheduler settings from a clock taken from the InstanceSource payload and one config
     * per priority. DEFAULT gets delta 30000, HIGHEST gets 1000 and VERY_LOW gets 86400000; all
     * use maxAllowedDelay 86400000.
     */
    override fun get(): Any {
        val clock = (this.payload as InstanceSource).get() as TimeSource?
        val map = HashMap<SendPriority, Any?>()
        val defaultPriority = SendPriority.DEFAULT
        val defaultBuilder = SharedHolder(17)
        val defaultFlags = Collections.emptySet<SchedulerFlag>()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        defaultBuilder.flags = defaultFlags
        defaultBuilder.delta = 30000L
        defaultBuilder.maxAllowedDelay = 86400000L
        map[defaultPriority] = defaultBuilder.build()
        val highestPriority = SendPriority.HIGHEST
        val highestBuilder = SharedHolder(17)
        val highestFlags = Collections.emptySet<SchedulerFlag>()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        highestBuilder.flags = highestFlags
        highestBuilder.delta = 1000L
        highestBuilder.maxAllowedDelay = 86400000L
        map[highestPriority] = highestBuilder.build()
        val veryLowPriority = SendPriority.VERY_LOW
        val veryLowBuilder = SharedHolder(17)
        val emptyFlags = Collections.emptySet<SchedulerFlag>()
        if (emptyFlags == null) {
            throw NullPointerException("Null flags")
        }
        veryLowBuilder.flags = emptyFlags
        veryLowBuilder.delta = 86400000L
        veryLowBuilder.maxAllowedDelay = 86400000L
        // Replaces VERY_LOW's empty flags, so only that priority carries DEVICE_IDLE.
        val idleFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(SchedulerFlag.DEVICE_IDLE)))
        if (idleFlags == null) {
            throw NullPointerException("Null flags")
        }
        veryLowBuilder.flags = idleFlags
        map[veryLowPriority] = veryLowBuilder.build()
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Throws if SendPriority has any constant besides the three configured above.
        if (map.keys.size < SendPriority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return SchedulerSettings(clock, map)
    }

    /**
     * Both font accessors cast their argument, not payload, so any argument that is not a FontInfo
     * throws.
     */
    override fun getWeight(o: Any?): Int = (o as FontInfo).weight

    override fun isItalic(o: Any?): Boolean = (o as FontInfo).italic

    /**
     * These ContentInfo accessors, along with getClip, need the kind 4 payload.
     */
    override fun b(): Int = (this.payload as ContentInfo).flags
    override fun c(): ContentInfo = this.payload as ContentInfo
    override fun getSource(): Int = (this.payload as ContentInfo).source

    /**
     * Stores a failure in the FutureState payload only if no result is set yet. If the
     * compare-and-set loses, another result was already stored and nothing happens.
     */
    fun setException(e: Exception) {
        val futureState = payload as FutureState
        if (BaseFuture.ATOMIC_HELPER.casValue(futureState, null, FailedResult(e))) {
            BaseFuture.complete(futureState)
        }
    }

    /**
     * Only kind 4 gets its own form; every other kind uses Object's toString.
     */
    override fun toString(): String = when (this.kind) {
        4 -> "ContentInfoCompat{${payload as ContentInfo}}"
        else -> super.toString()
    }

    override fun getClip(): ClipData = (this.payload as ContentInfo).clip

    /**
     * Same pattern as eventTime: "12" gives 12, while "x" logs the stripped name and gives null.
     */
    fun getIntegerParam(name: String): Int? {
        val param = getParam(name)
        return if (!TextUtils.isEmpty(param)) {
            try {
                param!!.toInt()
            } catch (e: NumberFormatException) {
                val hrs = stripNotificationPrefix(name)
                Log.w("NotificationParams", "Couldn't parse value of $hrs($param) into an int")
                null
            }
        } else null
    }

    /**
     * True for "1" or for "true" in any letter case; an absent key gives false. getParam runs a
     * second time when the first test fails.
     */
    fun getBooleanParam(name: String) =
        "1" == getParam(name) || java.lang.Boolean.parseBoolean(getParam(name))

    companion object {

        // Fills an exception record from a throwable: the type name without its package goes to c,
        // the package to j, the message to i_3, the thread id to k and stackElements to m. For
        // java.lang.IllegalStateException, c is "IllegalStateException" and j is "java.lang". A
        // class with no package keeps its full name and j is null. Frames are attached only for a
        // non-empty list, and snapshot then sets j on them.
        @JvmStatic
        fun buildExceptionInfo(
            throwable: Throwable,
            stackElements: io.sentry.protocol.k_2?,
            crashedThread: Long?,
            frameList: List<*>?,
            snapshot: Boolean
        ): io.sentry.protocol.r {
            val pkg: String?
            val clazzPackage = throwable.javaClass.getPackage()
            val name = throwable.javaClass.name
            val exception = io.sentry.protocol.r()
            val message = throwable.message
            val replaced: String = if (clazzPackage == null) {
                name
            } else {
                name.replace(clazzPackage.name + ".", "")
            }
            pkg = if (clazzPackage == null) null else clazzPackage.name
            if (frameList != null && !frameList.isEmpty()) {
                @Suppress("UNCHECKED_CAST")
                val frames = io.sentry.protocol.x_2(frameList as List<Nothing>)
                if (snapshot) {
                    frames.j = true
                }
                exception.l = frames
            }
            exception.k = crashedThread
            exception.c = replaced

            exception.m = stackElements
            exception.j = pkg

            exception.i_3 = message
            return exception
        }

        @JvmStatic
        fun hasEventFlag(bundle: Bundle): Boolean {
            return "1" == bundle.getString("gcm.n.e") ||
                    "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        @JvmStatic
        fun stripNotificationPrefix(key: String): String {
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }
    }
}
