/*
 * RequestError subtype; the parsers throw it when the body stream is missing and when a resumed
 * download is short.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

public class ServerError extends RequestError {

    public ServerError(String detailMessage) {
        super(detailMessage);
    }

    public ServerError() {
        super();
    }


}
