/*
 * Supplies sound names as a String array.
 */
package com.qualara.lib.liveapi;

public interface ISoundConst {

    String[] getSoundNames();
}
