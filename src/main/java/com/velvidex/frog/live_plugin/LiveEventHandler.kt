/*
 * Forwards speaker-volume events to Dart. Constructing it hands the object to CoreUtils.register.
 * Each LiveEvent.OnSpeakerVolume is delivered on the main thread and sent over the channel, and
 * onDetach unregisters the object.
 */
package com.velvidex.frog.live_plugin

import com.qualara.lib.liveapi.LiveEvent
import com.dalvenix.core.CoreUtils

import io.flutter.plugin.common.MethodChannel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveEventHandler(var channel: MethodChannel) {

    init {
        CoreUtils.register(this)
    }

    fun onDetach() {
        CoreUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTMGSpeakerBackEvent(speakerVolume: LiveEvent.OnSpeakerVolume?) {
        // A null event still sends a two-element list, both null.
        channel.invokeMethod("onLiveSpeakingBackEvent", listOf(
                speakerVolume?.uid,
                speakerVolume?.volume
        ))
    }
}
