/*
 * Builds Kotlin property delegates over SharedPreferences. Each factory extension pairs a key and
 * a default with a reader and an Editor writer, and PreferenceProperty calls them on every access.
 * Each write opens its own editor and finishes with apply. Lists are kept as string sets.
 */
package com.torroren.android.sdk.commons.settings

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The thisRef and property arguments are ignored, so the key alone identifies the stored value,
 * and two delegates with the same key share it.
 */
internal class PreferenceProperty<T>(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: T,
        private val getter: SharedPreferences.(String, T) -> T,
        private val setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return sharedPreferences.getter(key, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        sharedPreferences.edit().setter(key, value).apply()
    }
}

fun SharedPreferences.bool(key: String, defaultValue: Boolean): ReadWriteProperty<Any, Boolean> =
    PreferenceProperty(
        this,
        key,
        defaultValue,
        SharedPreferences::getBoolean,
        SharedPreferences.Editor::putBoolean
    )

fun SharedPreferences.int(key: String, defaultValue: Int): ReadWriteProperty<Any, Int> =
    PreferenceProperty(
        this,
        key,
        defaultValue,
        SharedPreferences::getInt,
        SharedPreferences.Editor::putInt
    )

fun SharedPreferences.long(key: String, defaultValue: Long): ReadWriteProperty<Any, Long> =
    PreferenceProperty(
        this,
        key,
        defaultValue,
        SharedPreferences::getLong,
        SharedPreferences.Editor::putLong
    )

/**
 * With a null default, a missing key reads as null; writing null through putString removes the
 * key.
 */
fun SharedPreferences.stringOpt(key: String): ReadWriteProperty<Any, String?> =
    PreferenceProperty(
        this,
        key,
        null,
        SharedPreferences::getString,
        SharedPreferences.Editor::putString
    )

/**
 * The elvis fallback gives a non-null Set even though getStringSet is typed as nullable.
 */
private fun SharedPreferences.getNonnullStringSet(key: String, defaultValue: Set<String>): Set<String> {
    return getStringSet(key, defaultValue) ?: defaultValue
}

fun SharedPreferences.stringSet(key: String, defaultValue: Set<String>): ReadWriteProperty<Any, Set<String>> {
    return PreferenceProperty(
        this,
        key,
        defaultValue,
        SharedPreferences::getNonnullStringSet,
        SharedPreferences.Editor::putStringSet
    )
}

/**
 * Passing null as the stored default lets a missing key fall back to the list default; read order
 * follows the set's iteration, not the order written.
 */
private fun SharedPreferences.getStringList(key: String, defaultValue: List<String>): List<String> {
    return getStringSet(key, null)?.toList() ?: defaultValue
}

/**
 * toSet drops duplicates, so listOf("a", "a", "b") is stored as {a, b} and reads back with two
 * entries.
 */
private fun SharedPreferences.Editor.putStringList(key: String, list: List<String>): SharedPreferences.Editor {
    return putStringSet(key, list.toSet())
}

fun SharedPreferences.stringList(key: String, defaultValue: List<String>): ReadWriteProperty<Any, List<String>> {
    return PreferenceProperty(
        this,
        key,
        defaultValue,
        SharedPreferences::getStringList,
        SharedPreferences.Editor::putStringList,
    )
}
