package app.intent

import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import com.fasterxml.jackson.core.type.TypeReference
import java.io.Serializable

/** Writes and reads one typed value of an Intent's extras, keyed by an enum constant's name; a missing extra reads as null. */
interface IntentExtra {
    fun put(key: Enum<*>, intent: Intent, value: Any)
    fun get(key: Enum<*>, intent: Intent): Any?
    fun extract(key: Enum<*>, intent: Intent) = get(key, intent)
    fun read(key: Enum<*>, intent: Intent) = get(key, intent)
    fun write(key: Enum<*>, intent: Intent, value: Any) = put(key, intent, value)
}

/** Plain values by type code: 0 Bitmap (Parcelable), 1 Boolean, 2 ByteArray, 3 Int, 4 Serializable (Locale), 5 String. */
class TypedIntentExtra(private val code: Int) : IntentExtra {
    override fun put(key: Enum<*>, intent: Intent, value: Any) {
        when (code) {
            0 -> intent.putExtra(key.name, value as Parcelable)
            1 -> intent.putExtra(key.name, value as Boolean)
            2 -> intent.putExtra(key.name, value as ByteArray)
            3 -> intent.putExtra(key.name, value as Int)
            4 -> intent.putExtra(key.name, value as Serializable)
            else -> intent.putExtra(key.name, value as String)
        }
    }

    @Suppress("DEPRECATION")
    override fun get(key: Enum<*>, intent: Intent): Any? = if (!intent.hasExtra(key.name)) null else when (code) {
        0 -> intent.getParcelableExtra<Bitmap>(key.name)
        1 -> intent.getBooleanExtra(key.name, false)
        2 -> intent.getByteArrayExtra(key.name)
        3 -> intent.getIntExtra(key.name, 0)
        4 -> intent.getSerializableExtra(key.name)
        else -> intent.getStringExtra(key.name)
    }
}

/** The element type of the lists that [IntentExtraAdapter] keeps as JSON. */
internal open class ListTypeReference : TypeReference<List<Any>>()
