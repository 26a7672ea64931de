/*
 * Kinds of animation resource, each mapped to its own player.
 */
package com.velvidex.lib.animateplayer;

public enum AnimateResourceType {
    TYPE_VIDEO,//视频
    TYPE_SVGA//svga动画
}
