package com.galdador.downloadcenter.backgroundprocess.services.pushcenter.service;

import com.galdador.downloadcenter.backgroundprocess.services.AbstractBackgroundService;
import com.galdador.downloadcenter.backgroundprocess.services.IBackgroundProcessListener;

/**
 * The background process's push service (id 2): it keeps the clients that register with it.
 */
public class PushService extends AbstractBackgroundService {

    public PushService(int serviceId, IBackgroundProcessListener listener) {
        super(serviceId, listener);
    }
}
