/*
 * Holds a corner type code and a radius together as an immutable value with generated equality and
 * copy.
 */
package com.velvidex.ui.imageLoader.bean

import com.dalvenix.core.util.DontProguardClass

@DontProguardClass
data class CornerBean(val cornerType: Int, val radius: Int)
