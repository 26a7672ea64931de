package com.velvidex.module.zimapi.bean;

import java.util.List;

/**
 * The contacts of one contact type (ZIMConstant CT_*) that a local search found.
 */
public class ZIMSearchResult {
    private final int contactType;
    private final List<ZIMUserProfile> contacts;

    public ZIMSearchResult(int contactType, List<ZIMUserProfile> contacts) {
        this.contactType = contactType;
        this.contacts = contacts;
    }

    public int getContactType() {
        return contactType;
    }

    public List<ZIMUserProfile> getContacts() {
        return contacts;
    }
}
