/*
 * Describes the channel to join, covering its id, role, keys, room and SDK type, and user id.
 */
package com.qualara.lib.liveapi;

public interface IChannelBuilder {
    String channelId();

    boolean isBroadcaster();

    String type();

    int roomType();

    String permissionKey();

    String dynamicKey();

    int sdkType();

    long uid();
}
