/*
 * Payload serialized to JSON for each playback event sent to Dart.
 */
package com.velvidex.frog.frog_plugin.video

data class VideoPlayEvent(val name: String , var data:  HashMap<String,String?>? = null)
