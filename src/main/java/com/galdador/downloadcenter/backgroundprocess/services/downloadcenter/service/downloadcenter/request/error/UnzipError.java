/*
 * Checked exception whose toString shows the message if there is one, otherwise the cause's
 * toString, otherwise the bare class name.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

public class UnzipError extends Exception {

    public UnzipError(String message) {
        super(message);
    }

    public UnzipError(String messgae, Throwable tr) {
        super(messgae, tr);
    }

    @Override
    public String toString() {
        String message = this.getLocalizedMessage();

        if (message != null) {
            return "UnzipError: " + message;
        } else if (this.getCause() != null) {
            return "UnzipError: " + this.getCause().toString();
        } else {
            return "UnzipError";
        }
    }

}
