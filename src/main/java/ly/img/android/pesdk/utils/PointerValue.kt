/*
 * Wraps one mutable value so several holders can read and reassign it.
 */
package ly.img.android.pesdk.utils

class PointerValue<TYPE>(var value: TYPE)
