/*
 * ServerError subtype that keeps its detail in its own field and calls super(), so getMessage
 * stays null; toString shows that field or the bare name.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

public class EtagError extends ServerError {


    private String mDeatilMessage;

    public EtagError(String deatilMessage) {
        super();
        mDeatilMessage = deatilMessage;
    }

    @Override
    public String toString() {
        if (mDeatilMessage != null) {
            return "EtagError: " + mDeatilMessage;
        } else {
            return "EtagError";
        }

    }
}
