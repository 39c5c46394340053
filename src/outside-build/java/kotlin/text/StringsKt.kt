/*
 * Wraps single standard string calls under one-letter names: prefix and suffix tests, substring
 * splits around delimiters, search, padding, replacement and splitting. Some helpers fix an
 * argument, such as the ".class" suffix in e or the "Infinity" text in p. Others, j, k and m,
 * choose their defaults from a bit mask.
 */
@file:JvmName("StringsKt")

package kotlin.text

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentCollection

inline fun CharSequence.A(char: Char): Boolean = startsWith(char)

inline fun String.B(prefix: String): Boolean = startsWith(prefix)

inline fun String.C(prefix: String, startIndex: Int): Boolean = startsWith(prefix, startIndex)

/**
 * Gives "" when the delimiter is absent, unlike F, which then returns the whole string.
 */
inline fun String.D(delimiter: String): String = substringAfter(delimiter, "")

/**
 * For "Outer$Inner" this gives "Inner"; with no '$' it returns the string unchanged.
 */
inline fun String.E(): String = substringAfter('$')

inline fun String.F(delimiter: String): String = substringAfter(delimiter)

/**
 * Gives the text after the last dot, so "a.b.kt" gives "kt"; with no dot it gives "".
 */
inline fun String.G(): String = substringAfterLast('.', "")

inline fun String.H(delimiter: Char): String = substringAfterLast(delimiter)

inline fun String.I(delimiter: Char): String = substringBefore(delimiter)

inline fun String.J(delimiter: String): String = substringBefore(delimiter)

/**
 * Gives the text before the last dot, or "" when there is none; L instead returns the whole
 * string.
 */
inline fun String.K(): String = substringBeforeLast(".", "")

inline fun String.L(): String = substringBeforeLast(".")

inline fun String.M(delimiter: Char): String = substringBeforeLast(delimiter)

inline fun CharSequence.N(destination: PersistentCollection.Builder<Char>) { toCollection(destination) }

inline fun String.O(): String = trimMargin()

inline fun StringBuilder.a(vararg value: String) { append(*value) }

inline fun CharSequence.b(char: Char): Boolean = contains(char)

inline fun CharSequence.c(other: CharSequence): Boolean = contains(other)

inline fun String.d(): String = drop(1)

/**
 * The suffix test ignores case, so "A.CLASS" also matches.
 */
fun e(file: String): Boolean = file.endsWith(".class", true)

inline fun CharSequence.f(): Boolean = endsWith(".xml")

inline fun CharSequence.g(char: Char): Boolean = endsWith(char)

inline fun String.h(suffix: String): Boolean = endsWith(suffix)

inline fun String.i(other: String): Boolean = equals(other, true)

// defaults holds one bit per parameter that takes its default value instead of the given one.
inline fun CharSequence.j(char: Char, startIndex: Int, ignoreCase: Boolean, defaults: Int): Int = indexOf(char, if ((defaults and 2) != 0) 0 else startIndex, if ((defaults and 4) != 0) false else ignoreCase)

inline fun CharSequence.k(string: String, startIndex: Int, defaults: Int): Int = indexOf(string, if ((defaults and 2) != 0) 0 else startIndex)

inline fun CharSequence.l(delimiterChars: CharArray, startIndex: Int): Int = indexOfAny(delimiterChars, startIndex)

/**
 * With bit 2 set, the backward search starts at lastIndex and so covers the whole sequence.
 */
inline fun CharSequence.m(char: Char, startIndex: Int, defaults: Int): Int = lastIndexOf(char, if ((defaults and 2) != 0) lastIndex else startIndex)

inline fun String.n(string: String): Int = lastIndexOf(string)

/**
 * Left-pads with zeros, so "7".o(3) gives "007"; strings already length or longer come back
 * unchanged.
 */
inline fun String.o(length: Int): String = padStart(length, '0')

/**
 * Compares length characters of this string, starting at thisOffset, with the start of "Infinity",
 * ignoring case; "-inf" with offset 1 and length 3 matches.
 */
inline fun String.p(thisOffset: Int, length: Int): Boolean = regionMatches(thisOffset, "Infinity", 0, length, ignoreCase = true)

/**
 * Drops a trailing "Client" only when it is present.
 */
inline fun String.q(): String = removeSuffix("Client")

inline fun String.r(n: Int): String = repeat(n)

inline fun String.s(oldChar: Char, newChar: Char): String = replace(oldChar, newChar)

inline fun String.t(oldValue: String, newValue: String): String = replace(oldValue, newValue)

inline fun String.u(startIndex: Int, endIndex: Int, replacement: CharSequence): CharSequence = replaceRange(startIndex, endIndex, replacement)

/**
 * Throws unless the string has exactly one character.
 */
inline fun String.v(): Char = single()

inline fun CharSequence.w(vararg delimiters: Char): List<String> = split(*delimiters)

inline fun CharSequence.x(vararg delimiters: String): List<String> = split(*delimiters)

inline fun String.y(prefix: String): Boolean = startsWith(prefix, true)

inline fun String.z(prefix: String, startIndex: Int): Boolean = startsWith(prefix, startIndex, true)
