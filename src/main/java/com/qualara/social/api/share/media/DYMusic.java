package com.qualara.social.api.share.media;

import java.net.URL;

public class DYMusic implements DYMedia {
    // handle music
    // music link

    public URL toUrl() {
        // Always returns null; no music link is stored.
        return null;
    }

}
