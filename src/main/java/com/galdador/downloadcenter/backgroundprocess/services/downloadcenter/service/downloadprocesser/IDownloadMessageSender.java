/*
 * Sends a built Message onward; DefaultDownloadProcesser routes every client notice through it.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

public interface IDownloadMessageSender {

    void sendMessageToClients(Message msg);
}
