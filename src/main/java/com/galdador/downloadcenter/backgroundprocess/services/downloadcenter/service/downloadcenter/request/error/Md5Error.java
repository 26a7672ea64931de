/*
 * ServerError subtype whose message goes to Throwable; toString prefixes it with the class name.
 * doFinalFile throws it when the checksum does not match.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

public class Md5Error extends ServerError {
    public Md5Error(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String toString() {
        String message = this.getLocalizedMessage();
        if (message != null) {
            return "Md5Error: " + message;
        } else {
            return "Md5Error";
        }

    }
}
