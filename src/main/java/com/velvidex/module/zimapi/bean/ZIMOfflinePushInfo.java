/*
 * Holds the title and description text, plus a byte array, for the notification shown to a
 * receiver who is offline.
 */
package com.velvidex.module.zimapi.bean;

/**
 * What an offline receiver's notification shows.
 */
public class ZIMOfflinePushInfo {
    private String title;
    private String description;
    private byte[] ext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getExt() {
        return ext;
    }
}
