// Stand-in for Anko (org.jetbrains.anko, not served): the called helpers only.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Float = value * resources.displayMetrics.density

fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.sp(value: Float): Float = value * resources.displayMetrics.scaledDensity
