/*
 * Gives one-letter names to single calls of the standard library's array copy, fill, join and sort
 * functions. Each one forwards its arguments unchanged, except where a defaults bit mask chooses a
 * default. In the masked helpers, bit 2 resets the destination offset to 0, and bit 4 or 8 extends
 * the range to the whole source. Each bit is tested on its own, so any mix of them may be set.
 */
@file:JvmName("ArraysKt")

package kotlin.collections

import common.IndexedInitializer

inline fun a(source: CharArray, destination: CharArray, destinationOffset: Int, startIndex: Int, endIndex: Int) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }

/**
 * Copies the first endIndex elements to the start of destination; an endIndex past source.size
 * throws.
 */
inline fun b(source: FloatArray, destination: FloatArray, endIndex: Int) { source.copyInto(destination, 0, 0, endIndex) }

inline fun c(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }

inline fun d(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }

inline fun e(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) { source.copyInto(destination, destinationOffset, startIndex, endIndex) }

/**
 * Writes source elements from startIndex until endIndex into destination, starting at index 0.
 */
inline fun f(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) { source.copyInto(destination, 0, startIndex, endIndex) }

// defaults holds one bit per parameter that takes its default value instead of the given one.
inline fun g(source: FloatArray, destination: FloatArray, endIndex: Int, defaults: Int) = source.copyInto(destination, 0, 0, if ((defaults and 8) != 0) source.size else endIndex)

/**
 * Example: with defaults 8 and a 5-element source, all 5 elements go to destinationOffset and
 * endIndex is ignored; with defaults 10 they also start at index 0.
 */
inline fun h(source: IntArray, destination: IntArray, destinationOffset: Int, endIndex: Int, defaults: Int) = source.copyInto(destination, if ((defaults and 2) != 0) 0 else destinationOffset, 0, if ((defaults and 8) != 0) source.size else endIndex)

inline fun <T> i(source: Array<T>, destination: Array<T>, destinationOffset: Int, endIndex: Int, defaults: Int) = source.copyInto(destination, if ((defaults and 2) != 0) 0 else destinationOffset, 0, if ((defaults and 8) != 0) source.size else endIndex)

inline fun j(array: Array<Any?>, initializer: IndexedInitializer, fromIndex: Int, toIndex: Int) = array.fill(initializer, fromIndex, toIndex)

inline fun k(source: FloatArray) = source.fill(0F)

/**
 * With bit 4 set the fill covers every element; otherwise it covers indices 0 until toIndex.
 */
inline fun l(source: IntArray, element: Int, toIndex: Int, defaults: Int) = source.fill(element, 0, if ((defaults and 4) != 0) source.size else toIndex)

inline fun m(source: Array<Any?>) = source.fill(null)

/**
 * Appends the elements in angle brackets with the default ", " separator, so an array holding 1
 * and 2 appends <1, 2>.
 */
inline fun <T> n(elements: Array<T>, buffer: StringBuilder, transform: ((T) -> CharSequence)?) { elements.joinTo(buffer, prefix = "<", postfix = ">", transform = transform) }

/**
 * Joins with no separator, so "a" and "b" with prefix "(" and postfix ")" give "(ab)".
 */
inline fun <T> o(elements: Array<T>, prefix: String, postfix: String, transform: ((T) -> CharSequence)?) = elements.joinToString("", prefix, postfix, transform = transform)

/**
 * Sorts only indices 0 until toIndex in place; elements from toIndex on stay where they are.
 */
inline fun <T> p(elements: Array<T>, comparator: Comparator<in T>, toIndex: Int) = elements.sortWith(comparator, 0, toIndex)
