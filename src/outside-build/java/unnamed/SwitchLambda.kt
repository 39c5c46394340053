/*
 * Provides one zero-argument function class whose invoke dispatches on mode, with first and second
 * holding that mode's inputs. Each input is cast to the type its mode needs. Mode 0 clears focus
 * and then runs a callback. Mode 1 builds a datastore preferences file path, mode 2 pops a dialog
 * back stack and mode 3 wraps a serializer lookup. Modes 4 and 5 build descriptors, mode 6 maps
 * JSON alternative names to element indices, and any other mode handles a descriptor's element
 * names. If a mode gets inputs of the wrong type, its cast throws ClassCastException.
 */
package unnamed

import coroutine.DescriptorFactory

import android.content.Context

import androidx.compose.ui.focus.FocusManager
import androidx.navigation.compose.DialogNavigator

import app.compose.ComposeHelpers

import screens.SaveableScreenState

import serialcore.DuplicateNameException
import serialcore.SerializerLookup

import descriptors.SerialDescriptor
import descriptors.StructureKind

import serializers.EnumDescriptor
import serializers.EnumDescriptorHolder
import serializers.SerializerWrapper
import serializers.SerializersModuleHolder

import json.JsonConfig
import json.JsonNames

import jsonsupport.JsonNamesHelper

import actions.ResultAction

import datastore.DataStoreNameHolder

import java.io.File

import kotlin.reflect.KClass

import kotlin.jvm.internal.Lambda

class SwitchLambda(
    val mode: Int,
    val first: Any?,
    val second: Any?
) : Lambda<Any?>(0), () -> Any? {
    fun createDescriptor(): SerialDescriptor {
        // Mode 5 builds a class-kind descriptor named by first. It has an empty descriptor array
        // and gets second wrapped in a ResultAction.
        if (mode != 4) {
            val name = first as String
            val kind = StructureKind.CLASS
            return DescriptorFactory.buildDescriptor(name, kind, arrayOf<SerialDescriptor>(),
                ResultAction(second as EnumDescriptorHolder, 25)
            )
        }

        val enum = first as EnumDescriptorHolder
        // A descriptor already held by the holder is returned as is. Otherwise a new one gets one
        // element per enum constant, in array order. For example, constants A and B become
        // elements A at 0 and B at 1.
        return (enum.descriptor as SerialDescriptor?) ?: run {
            val name = second as String
            val values: Array<Enum<*>> = enum.enumValues as Array<Enum<*>>
            val elementsCount = values.size
            val descriptor = EnumDescriptor(name, elementsCount)
            values.forEach {
                descriptor.addElement(it.name, false)
            }
            descriptor
        }
    }

    override fun invoke(): Any? {
        when (mode) {
            0, 2 -> {
                // Focus is cleared before the callback runs. Both mode 0 and mode 2 return Unit.
                if (mode == 0) {
                    val focusManager = first as FocusManager
                    focusManager.clearFocus()
                    (second as () -> Any?).invoke()
                } else {
                    (first as DialogNavigator).popBackStack(second as SaveableScreenState, false)
                }
                return Unit
            }

            1 -> {
                val context = first as Context
                val name = (second as DataStoreNameHolder).name
                // For example, the name settings resolves to the application context's files
                // directory plus datastore/settings.preferences_pb.
                return File(context.getApplicationContext().filesDir, "datastore/" + (name + ".preferences_pb"))
            }

            3 -> {
                val holder = first as SerializersModuleHolder
                // The serializer found for the KClass in second is wrapped in a SerializerWrapper.
                return SerializerWrapper(holder.serializerLookup(second as KClass<*>) as SerializerLookup)
            }

            4 -> { return createDescriptor() }
            5 -> { return createDescriptor() }
            6 -> {
                val descriptor = first as SerialDescriptor
                val json = second as JsonConfig
                val map = LinkedHashMap<String, Int>()
                // Names are validated against the config first, and then every element index from
                // 0 to elementsCount minus 1 is scanned.
                JsonNamesHelper.validateNames(descriptor, json)
                for (i in 0 until descriptor.elementsCount()) {
                    val annotations = descriptor.elementAnnotations(i)
                    val stringsList = ArrayList<JsonNames>()
                    for (annotation in annotations) {
                        if (annotation is JsonNames) {
                            stringsList.add(annotation)
                        }
                    }
                    // singleOrNull gives null when an element has no JsonNames annotation or has
                    // more than one, so those elements are skipped.
                    val names = stringsList.singleOrNull<JsonNames>()?.names() ?: continue
                    names.forEach { name ->
                        if (map.containsKey(name)) {
                            throw DuplicateNameException(
                                "The suggested name '$name' for property ${descriptor.elementName(i)} is already one of the names for property ${descriptor.elementName(map.getValue<String, Int>(name))} in $descriptor", 1)
                        }
                        map[name] = i
                    }
                }
                // Returns emptyMap when no element declares names. Otherwise it returns each name
                // mapped to its element index, in LinkedHashMap insertion order.
                return if (map.isEmpty()) emptyMap() else map
            }

            else -> {
                // Only a descriptor with zero elements reaches the return, and it gets an empty
                // array. With one or more elements, the branch reads element 0's name and then
                // ends inside fail.
                val descriptor2 = first as SerialDescriptor
                val count = descriptor2.elementsCount()
                val descriptors = arrayOfNulls<String>(count)
                if (count > 0) {
                    descriptor2.elementName(0)
                    // Does not return normally.
                    ComposeHelpers.fail(second)
                    throw NullPointerException()
                }
                return descriptors
            }
        }
    }
}
