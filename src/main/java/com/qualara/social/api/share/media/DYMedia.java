package com.qualara.social.api.share.media;

/**
 * A marker interface with no methods. The media types implement it only for grouping.
 */
public interface DYMedia {

    //  后续看是否需要抽象分享的资源。目前针对分享以下类型都可直接通过ShareContent.java扩展满足

    // audio
    // video
    // web
    // photo
    // text
    // file
    // music

}
