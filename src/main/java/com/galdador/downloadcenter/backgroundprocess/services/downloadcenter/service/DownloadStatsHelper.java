/*
 * Builds flat string maps of download stats for three cases, a request sent, a success and an
 * error, and hands each to addStats. Each record carries res, name, uid and an optional dgroup.
 * Success and error records also carry the crtimes retry count as retry, the
 * DownloadRequestManager.isJustUseIpsType flag as excex "1" or "0", and the milliseconds since the
 * task's ctime as tust. Both read the list of per-attempt error maps stored under errorinfo in the
 * task's process-local info, and fold parts of it into the record.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service;

import android.content.Context;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.NetworkUtil;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadStatsHelper {

    /**
     * result，固定为2
     */
    public static void addSendDownloadRequestStats(String name, long uid, String subGrup) {
        // A null name records nothing.
        if(name == null){
            return;
        }
        Map<String, String> info = new HashMap<>(12);
        info.put("res", String.valueOf(2));
        info.put("name", name);
        info.put("uid", String.valueOf(uid));
        if (subGrup != null) {
            info.put("dgroup", subGrup);
        }
        addStats(info);
    }

    /**
     * 下载成功上报的字段
     */
    public static void addDownloadSuccessStats(Context context, DownloadTask task, long uid, String subGrup) {
        // A null task records nothing.
        if(task == null){
            return;
        }
        Map<String, String> info = new HashMap<>(12);
        info.put("res", "1");
        info.put("name", task.getString("filename"));
        info.put("net", NetworkUtil.getNetWorkType(context));
        info.put("retry", String.valueOf(task.getInt("crtimes")));
        info.put("excex", DownloadRequestManager.isJustUseIpsType() ? "1" : "0");
        // For example, a ctime of 1000 with the clock at 61000 gives a tust of "60000".
        info.put("tust", String.valueOf(System.currentTimeMillis() - task.getLong("ctime")));

        // retry >0 ，则此时更有relative 数据
        if (task.getInt("crtimes") > 0) {
            Object data = task.getProcessLocalInfo().get("errorinfo");
            ArrayList<HashMap<String, String>> relativeList = null;
            // Any other type under errorinfo, or no entry at all, leaves relativeinfo out.
            if (data instanceof ArrayList) {
                relativeList = (ArrayList<HashMap<String, String>>) data;
            }
            if (relativeList != null) {
                StringBuilder relativeinfos = new StringBuilder();
                for (int i = 0; i < relativeList.size(); i++) {
                    HashMap<String, String> errorALl = relativeList.get(i);
                    // Only entries whose netc is "1" are joined, each as its HashMap toString and
                    // with no separator. If none match, no relativeinfo key is added.
                    if (errorALl != null && StringUtils.equal("1", errorALl.get("netc"))) {
                        relativeinfos.append(errorALl.toString());
                    }
                }

                if (relativeinfos.length() > 0) {
                    info.put("relativeinfo", relativeinfos.toString());
                }
            }
        }
        // uid and dgroup are put last, so they replace any same-named keys set above.
        info.put("uid", String.valueOf(uid));
        if (subGrup != null) {
            info.put("dgroup", subGrup);
        }
        addStats(info);
        L.debug("DownloadStatsHelper", "addDownloadSuccessStats :" + info.toString());
    }


    /**
     * 下载失败上报的字段
     */
    public static void addDownloadErrorStats(Context context, DownloadTask task, long uid, String subGrup) {
        if(task == null){
            return;
        }
        Map<String, String> info = new HashMap<String, String>();
        info.put("res", "0");
        info.put("name", task.getString("filename"));
        info.put("retry", String.valueOf(task.getInt("crtimes")));
        info.put("excex", DownloadRequestManager.isJustUseIpsType() ? "1" : "0");
        info.put("tust", String.valueOf(System.currentTimeMillis() - task.getLong("ctime")));
        // Unlike the success record, the error list is read whatever the retry count.
        Object data = task.getProcessLocalInfo().get("errorinfo");
        ArrayList<HashMap<String, String>> relativeList = null;
        if (data instanceof ArrayList) {
            relativeList = (ArrayList<HashMap<String, String>>) data;
        }
        if (relativeList != null) {
            int size = relativeList.size();
            if (size > 0) {
                HashMap<String, String> lastError = relativeList.get(size - 1);
                if (lastError != null) {
                    // 最后一次的错误信息作为主要的错误信息

                    info.putAll(lastError);
                }

                // 其余的错误信息作为相关信息。
                StringBuilder relativeinfos = new StringBuilder();
                // Every entry except the last is joined, whatever its netc. A one-entry list still
                // puts relativeinfo, as an empty string.
                for (int i = 0; i < size - 1; i++) {
                    HashMap<String, String> errorAll = relativeList.get(i);
                    if (errorAll != null) {
                        relativeinfos.append(errorAll.toString());
                    }
                }

                info.put("relativeinfo", relativeinfos.toString());
            }
        }

        info.put("uid", String.valueOf(uid));
        if (subGrup != null) {
            info.put("dgroup", subGrup);
        }
        addStats(info);
        L.debug("DownloadStatsHelper", "addDownloadErrorStats :" + info.toString());
    }

    private static void addStats(Map<String, String> info) {
        if(info == null || info.isEmpty()){
                return;
            }
    }
}
