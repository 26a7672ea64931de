/*
 * Gives channel builders default values: audience role, room type 2, an empty permission key, null
 * type and dynamic key, and uid 0, leaving channelId and sdkType to subclasses.
 */
package com.qualara.lib.liveapi;

public abstract class DefaultChannelBuilder implements IChannelBuilder {

    @Override
    public boolean isBroadcaster() {
        return false;
    }

    @Override
    public String type() {
        return null;
    }

    @Override
    public int roomType() {
        return 2;
    }

    @Override
    public String permissionKey() {
        return "";
    }

    @Override
    public String dynamicKey() {
        return null;
    }

    @Override
    public long uid() {
        return 0;
    }
}
