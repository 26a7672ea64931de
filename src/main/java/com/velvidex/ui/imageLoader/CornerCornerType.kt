package com.velvidex.ui.imageLoader

/**
 *值类型 注解
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CornerCornerType
