package com.qualara.social.api.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * Writes an image resource to a PNG file in the cache folder; null if it cannot be decoded or
     * written.
     */
    public static File saveToFile(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // The external cache dir is used when available, else the internal one; the name depends
        // only on the resource, so saving the same resId again overwrites the file.
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "social_share_" + resId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            Log.e("social_file", e.toString());
            return null;
        }
    }

    public static Uri fileToUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
