/*
 * Wraps a web address string and converts it on demand into an Android Uri or a java.net.URL,
 * returning null when the conversion fails.
 */
package com.qualara.social.api.share.media;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

public class DYWeb implements DYMedia {

    private String mUriString;

    public DYWeb(String uriString) {
        mUriString = uriString;
    }

    public Uri toUri() {
        try {
            // Any exception thrown while parsing gives null instead.
            return Uri.parse(mUriString);
        } catch (Exception e) {
            return null;
        }
    }

    public URL toUrl() {
        try {
            // A MalformedURLException, for example from a string with no protocol such as
            // "example", is printed and yields null.
            return new URL(mUriString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 有需要用String的转了来作同一套的处理流程
     */
    public String getUrl() {
        return mUriString;
    }

}
