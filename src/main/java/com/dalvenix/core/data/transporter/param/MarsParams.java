package com.dalvenix.core.data.transporter.param;

/**
 * A request that may go over the Mars long link: its command id, CGI path and link choices.
 */
public interface MarsParams extends HttpParams {
    int getCmdId();

    String getCGIPath();

    boolean needAuthed();

    boolean longLinkSupport();

    boolean shortLinkSupport();
}
