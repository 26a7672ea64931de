/*
 * Marks Int parameters holding scale-type codes, checked only at compile time.
 */
package com.velvidex.ui.imageLoader

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class ScaleType
