/*
 * Checked exception carrying only a message; toString prefixes the message with the class name, or
 * returns the bare name when the message is null.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

public class EmptyFileError extends Exception {

    public EmptyFileError(String message) {
        super(message);
    }

    @Override
    public String toString() {
        String message = this.getLocalizedMessage();

        if (message != null) {
            return "EmptyFileError: " + message;
        } else {
            return "EmptyFileError";
        }
    }

}
