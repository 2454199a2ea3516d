/*
 * Declares an empty class in kotlin.time whose behavior comes from c_2.
 */
package kotlin.time

import g.w.c_2

/**
 * Calls c_2's no-argument constructor and adds no members of its own.
 */
class DurationUnitKt : c_2()
