/*
 * Names single coerce, contains, reverse and step calls on numbers and ranges; for example
 * 5.c(1..3) gives 3, and (1..10) h 3 yields 1, 4, 7, 10.
 */
@file:JvmName("RangesKt")

package kotlin.ranges

inline fun Long.a(): Long = coerceAtLeast(0)

inline fun Double.b(): Double = coerceAtMost(1.0)

inline fun Int.c(range: IntRange): Int = coerceIn(range)

inline fun Long.d(range: LongRange): Long = coerceIn(range)

inline fun Float.e(range: ClosedFloatingPointRange<Float>): Float = coerceIn(range)

inline fun IntRange.f(value: Long): Boolean = contains(value)

inline fun IntRange.g(): IntProgression = reversed()

inline infix fun IntRange.h(step: Int): IntProgression = step(step)
