/*
 * Holds the method name used to deliver pushes to Dart.
 */
package com.velvidex.frog.frog_plugin

const val PUSH_MSG_FUNC_NAME = "onPushBytes"
