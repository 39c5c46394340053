/*
 * Stores values in Intent extras under an enum constant's name and reads them back, either as an
 * enum constant saved by its name or as a list saved as JSON with embedded type information. The
 * constructor fixes the mode, and the mode decides both put and get. target holds what that mode
 * needs: the enum Class, or a Jackson ObjectMapper whose validator accepts polymorphic type ids
 * only for Collection and Enum subtypes. A key must be written and read by adapters of the same
 * mode.
 */
package app.intent

import android.content.Intent
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.ParameterizedType

/**
 * mode 0 selects the enum path; any other value, which only the no-argument constructor sets (to
 * 1), selects the JSON list path.
 */
class IntentExtraAdapter private constructor(
    val mode: Int,
    val target: Serializable,
) : IntentExtra {

    // enum stored by its name
    constructor(enumClass: Class<*>) : this(mode = 0, target = enumClass as Serializable)
    // list stored as a JSON string
    constructor() : this(mode = 1, target = jacksonObjectMapper().activateDefaultTyping(BasicPolymorphicTypeValidator.builder().allowIfSubType(Collection::class.java).allowIfSubType(Enum::class.java).build(), ObjectMapper.DefaultTyping.EVERYTHING))

    override fun put(key: Enum<*>, intent: Intent, value: Any) {
        when (mode) {
            0 -> {
                // A value that is not an enum fails at this cast; for example key SORT with value
                // ASCENDING stores the string extra "ASCENDING" under "SORT".
                intent.putExtra(key.name, (value as Enum<*>).name)
            }
            else -> {
                require(value is List<*>) { "Expected a List but got ${value::class.java.name}" }
                val json = (target as ObjectMapper)
                    .writeValueAsString(value)
                intent.putExtra(key.name, json)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(key: Enum<*>, intent: Intent): Any? {
        when (mode) {
            0 -> {
                var result: Any? = null
                // An absent extra or a null string leaves the result null; a name with no matching
                // constant makes Enum.valueOf throw IllegalArgumentException.
                if (intent.hasExtra(key.name)) {
                    intent.getStringExtra(key.name)?.let { name ->
                        result = enumConstant<DeprecationLevel>(target as Class<*>, name)
                    }
                }
                return result
            }
            else -> {
                // the list's element type comes from the generic superclass of ListTypeReference
                val className = ListTypeReference::class.java
                    .genericSuperclass
                // A raw Class as superclass means no type argument was recorded, so there is no
                // element type to decode with and reading throws.
                val type =
                    if (className !is Class<*>) {
                        (className as ParameterizedType).actualTypeArguments[0]
                    } else {
                        throw IllegalArgumentException("Internal error: TypeReference constructed without actual type information")
                    }

                val intentValue = key.name
                var result: Any? = null
                intent.getStringExtra(intentValue)?.let {
                    val serializer = target as ObjectMapper
                    val valueType = serializer.typeFactory.constructType(type)
                    // Catch order matters: JsonProcessingException is itself an IOException, so
                    // catching IOException first would wrap parsing failures a second time.
                    val value = try {
                        serializer.readValue<Any?>(serializer.factory.createParser(it), valueType)
                    } catch (e: JsonProcessingException) {
                        // already a parsing failure, passed on unwrapped
                        throw e
                    } catch (e: IOException) {
                        throw JsonMappingException.fromUnexpectedIOE(e)
                    }
                    // A missing extra returns null; JSON that decodes to something other than a
                    // list fails at this cast.
                    result = value as List<*>?
                }
                return result
            }
        }
    }
}

/**
 * Looks up a constant of an enum class known only at runtime; the type argument
 * only satisfies the compiler and is erased.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Enum<T>> enumConstant(enumClass: Class<*>, name: String): Enum<*> =
    java.lang.Enum.valueOf(enumClass as Class<T>, name)
