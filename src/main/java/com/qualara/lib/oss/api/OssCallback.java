/*
 * Set of callbacks a caller passes to an upload; each receives the remote URL and the local file
 * path.
 */
package com.qualara.lib.oss.api;

import com.qualara.lib.oss.exception.OssException;

public interface OssCallback {
    void onStart(String remoteUrl, String localPath);
    void onSuccess(String remoteUrl, String locaoPath);
    void onFailure(String remoteUrl, String localPath, OssException exp);
}
