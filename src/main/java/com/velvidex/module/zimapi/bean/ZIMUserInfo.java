/*
 * Carries a message sender's numeric ID, name and face icon, each filled in through its own
 * setter.
 */
package com.velvidex.module.zimapi.bean;

/**
 * The sender of a simple message.
 */
public class ZIMUserInfo {
    private long id;
    private String name;
    private String faceIcon;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFaceIcon(String faceIcon) {
        this.faceIcon = faceIcon;
    }
}
