/*
 * Stand-in for Agora RTC's video canvas (io.agora.rtc.video.VideoCanvas): a view bound to a uid.
 * The voice room shows no video, so nothing reads it.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
