/*
 * Keeps one shared download client that queues downloads, tracks active Downloader items and
 * passes each download event back to that item's callback. submitTask first creates the target
 * directory in a task posted with 0, then in a task posted with 2 drops duplicates, records the
 * item, adds resolved IPs to its task and hands it to the remote client. Events from both clients
 * come through one shared callback, which finds the item by url. Completion and error notify the
 * item and stop tracking it, while a failed remote submission is passed to the local client. IP
 * lookup only happens if init supplied a Dns.
 */
package com.galdador.downloadcenter.downloader;

import android.net.Uri;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.Util.ThreadManager;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.downloader.client.IBasicParamsProvider;
import com.galdador.downloadcenter.downloader.client.IDownloadClientCallBack;
import com.galdador.downloadcenter.downloader.client.LocalDownloadClient;
import com.galdador.downloadcenter.downloader.client.RemoteDownloadClient;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class DownloadClient {

    /**
     * volatile is needed with the double-checked locking in instance() so no thread sees a partly
     * built object.
     */
    private static volatile DownloadClient sInstance;
    /**
     * Items that are still active. Lookups return the first entry with a matching url, so entries
     * must be removed on complete or error.
     */
    private ArrayList<Downloader> mDownloaders = new ArrayList<>();
    private volatile IBasicParamsProvider mBasicParamsProvider;
    private RemoteDownloadClient mRemoteClient;
    private LocalDownloadClient mLocalClient;
    /**
     * When null, resolveHost returns items unchanged and no "ips" list is added.
     */
    private Dns mDns;
    /**
     * Both clients share this callback. It is built in the constructor, so it already exists when
     * either client is created.
     */
    private IDownloadClientCallBack mClientCallBack;//client的回调

    public static DownloadClient instance() {
        if (sInstance == null) {
            synchronized (DownloadClient.class) {
                if (sInstance == null)
                    sInstance = new DownloadClient();
            }
        }
        return sInstance;
    }

    /**
     * The callback must exist before any client is created, because both lazy getters pass
     * mClientCallBack into the new client.
     */
    private DownloadClient() {
        createClientsCallback();
    }

    public void init(Dns dns) {
        mDns = dns;
    }

    public void setBasicParamsProvider(IBasicParamsProvider provider) {
        mBasicParamsProvider = provider;
    }

    private RemoteDownloadClient getRemoteClient() {
        if(mRemoteClient == null) {
            mRemoteClient = new RemoteDownloadClient(mClientCallBack);

        }
        return mRemoteClient;
    }

    /**
     * The local client is only created on first use, for example when the remote client reports a
     * failed submission.
     */
    private LocalDownloadClient getLocalClient() {
        if(mLocalClient == null) {
            mLocalClient = new LocalDownloadClient();
            mLocalClient.setClientCallBack(mClientCallBack);
        }
        return mLocalClient;
    }

    /**
     * 创建下载客户端的回调
     */
    private void createClientsCallback() {
        mClientCallBack = new IDownloadClientCallBack() {
            @Override
            public void onSubmitTaskErrored(DownloadTask task) {
                if(task == null) {
                    return;
                }
                // Events are matched by url alone, so the first tracked item with that url
                // receives them.
                Downloader item = findItem(task.getString("url"));
                if(item != null) {
                    // The item's own task goes to the local client and the item stays in
                    // mDownloaders, so later events from the local client still find it.
                    getLocalClient().submitTask(item.getTask());
                }
            }

            @Override
            public void onComplete(DownloadTask task) {
                if(task == null) {
                    return;
                }
                Downloader item = findItem(task.getString("url"));
                if(item != null) {
                    // notifyItemComplete also removes the item, so later events for this url are
                    // ignored.
                    notifyItemComplete(item);
                }
            }

            @Override
            public void onError(DownloadTask task, int errorType, String errorMsg) {
                if(task == null) {
                    return;
                }
                Downloader item = findItem(task.getString("url"));
                if(item != null) {
                    notifyItemError(item, errorType, errorMsg);
                }
            }

            @Override
            public void onProgressChange(DownloadTask task, long totalBytesWritten, long contentLength) {
                if(task == null) {
                    return;
                }
                Downloader item = findItem(task.getString("url"));
                if(item != null) {
                    // Progress does not remove the item, unlike complete and error.
                    notifyItemProgressChange(item, totalBytesWritten, contentLength);
                }
            }

            @Override
            public void onStart(DownloadTask task) {
                if(task == null) {
                    return;
                }
                Downloader item = findItem(task.getString("url"));
                if(item != null) {
                    notifyItemStart(item);
                }
            }

            @Override
            public IBasicParamsProvider getBasicParamsProvider() {
                // The field is read on each call, so a provider set after construction is still
                // returned.
                return mBasicParamsProvider;
            }
        };
    }

    public void submitTask(final Downloader item) {
        if(item == null) {
            return;
        }
        // The directory is read on the calling thread, before the work is posted.
        final String dirPath = item.getFileParentPath();
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                //创建下载路径
                ensureDownloadPath(dirPath);
                //外层任务，用来替换ip
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // Submitting the same instance again does nothing.
                        if(mDownloaders.contains(item)) {
                            return;
                        }
                        final Downloader find = findItem(item.getUrl());
                        //同一url且同一路径的任务不重复添加
                        if(find != null && StringUtils.equal(find.getFilePath(),item.getFilePath())) {
                            return;
                        }
                        //添加一个新任务
                        mDownloaders.add(item);
                        // The DNS lookup runs inside this posted task, just before the task is
                        // handed to the remote client.
                        getRemoteClient().submitTask(resolveHost(item).getTask());
                    }
                });
            }
        });
    }

    /**
     * Looks up the url's host with mDns and stores each address string as the "ips" list. For
     * example, two addresses give two strings. A failed lookup leaves the task unchanged, while an
     * empty result stores an empty list. The same object is returned for chaining.
     */
    private Downloader resolveHost(Downloader downloader) {
        if(mDns == null) {
            return downloader;
        }
        List<InetAddress> addressList = null;
        try {
            // Any exception is swallowed and addressList stays null.
            addressList = mDns.lookup(Uri.parse(downloader.getUrl()).getHost());
        } catch (Exception e) {
        }

        if(addressList != null) {
            ArrayList<String> ips = new ArrayList<>();
            for (InetAddress address : addressList) {
                if(address != null) {
                    ips.add(address.getHostAddress());
                }
            }
            downloader.getTask().putStringArrayList("ips", ips);
        }
        return downloader;
    }

    public void removeTask(final Downloader downloader) {
        if(downloader == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                deleteTask(downloader.getUrl());
            }
        });
    }

    public void removeTask(final String url) {
        if(StringUtils.isNullOrEmpty(url)) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                deleteTask(url);
            }
        });
    }

    /**
     * Does nothing before the remote client exists. The field is checked again inside the posted
     * task.
     */
    public void updateUid(final long uid) {
        if(mRemoteClient == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if(mRemoteClient != null) {
                    mRemoteClient.updateUid(uid);
                }
            }
        });
    }

    public void updateCollectDataSwitch(final boolean isOpen) {
        if(mRemoteClient == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if(mRemoteClient != null) {
                    mRemoteClient.updateCollectDataSwitch(isOpen);
                }
            }
        });
    }

    /**
     * Linear scan in submission order that returns the first match.
     */
    private Downloader findItem(final String url) {
        for (Downloader downloader: mDownloaders) {
            if(StringUtils.equal(downloader.getUrl(), url)) {
                return downloader;
            }
        }
        return null;
    }

    /**
     * The local task is deleted only if the local client exists, and the item ends with an error so
     * its caller is answered. The remote delete is always sent, even for an unknown url, and
     * creates the remote client if needed.
     */
    private void deleteTask(String url) {
        Downloader downloader = findItem(url);
        if(downloader != null) {
            //删除本地任务
            LocalDownloadClient localClient = mLocalClient;
            if(localClient != null) {
                localClient.deleteTask(downloader.getTask());
            }
            // Marks the cancel as DOWNLOAD_ERROR. notifyItemError also removes the item from the
            // list.
            notifyItemError(downloader, ErroType.DOWNLOAD_ERROR, "download canceled");
        }
        //delete the remote task
        getRemoteClient().deleteTask(url,false);
    }

    private void deleteItem(final Downloader downloader) {
        if(downloader == null) {
            return;
        }
        // Removal uses equals, so only this entry is removed.
        mDownloaders.remove(downloader);
    }

    private void notifyItemComplete(final Downloader item) {
        if(item != null) {
            IDownloadCallback cb = item.getCallback();
            if(cb != null) {
                cb.onComplete(item);
            }
            // The item is removed only after its callback has run.
            deleteItem(item);
        }
    }

    private void notifyItemError(final Downloader item, int errorType, String errorMsg) {
        if(item != null) {
            IDownloadCallback cb = item.getCallback();
            if(cb != null) {
                cb.onError(item, errorType, errorMsg);
            }
            deleteItem(item);
        }
    }

    private void notifyItemProgressChange(final Downloader item, long totalBytesWritten, long contentLength) {
        if(item != null) {
            IDownloadCallback cb = item.getCallback();
            if(cb != null) {
                cb.onProgressChange(item, totalBytesWritten, contentLength);
            }
        }
    }

    private void notifyItemStart(final Downloader item) {
        if(item != null) {
            IDownloadCallback cb = item.getCallback();
            if(cb != null) {
                cb.onStart(item);
            }
        }
    }

    /**
     * Returns true only if the path ends up as an existing directory. A null or empty path returns
     * false.
     */
    private boolean ensureDownloadPath(String path) {
        if(StringUtils.isNullOrEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if(file.exists() && file.isDirectory()) {
            return true;
        }
        // mkdirs also returns false when the directory appeared in the meantime, so the final
        // check decides the result.
        if(!file.mkdirs()) {
            L.error(this, "ensureDownloadPath error:" + path);
        }
        return file.exists() && file.isDirectory();
    }
}
