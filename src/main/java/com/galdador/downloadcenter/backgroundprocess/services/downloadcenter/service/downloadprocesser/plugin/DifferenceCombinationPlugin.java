/*
 * Plugin that adds nothing to its base: it passes both collaborators up unchanged, so every
 * processor call returns false and client messages go out only when a sender was supplied.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.IDownloadCenter;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.IDownloadMessageSender;

public class DifferenceCombinationPlugin extends AbstractDownloadPlugin{

    public DifferenceCombinationPlugin(IDownloadCenter downloadCenter, IDownloadMessageSender messageSender) {
        super(downloadCenter, messageSender);
    }
}
