/*
 * Adds download progress reports to ZIMCallback's success and error callbacks.
 */
package com.velvidex.module.zimapi.callback;

import com.velvidex.module.zimapi.bean.ZIMProgressInfo;

public interface IZIMDownloadCallback extends ZIMCallback {

    void onProgress(ZIMProgressInfo progressInfo);
}
