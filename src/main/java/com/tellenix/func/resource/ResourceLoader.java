/*
 * Background task that copies every asset under the current product type's asset folder into that
 * product's resource directory, overwriting files with the same name. doInBackground records a
 * message in errMsg when it fails. onPostExecute then reports the failure through onLoadFailed and
 * always calls onLoadFinished with the result.
 */
package com.tellenix.func.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.tellenix.contract.AppComponent;
import com.tellenix.net.async.InfiniteAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把所选产品的题库文件从assets复制到ApkResourceDir，完成后回调.
 */
public class ResourceLoader extends InfiniteAsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final ResourceLoadListener listener;
    /**
     * Written by doInBackground and read by onPostExecute; set only on failure paths.
     */
    private String errMsg;

    public ResourceLoader(Context context, ResourceLoadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String productType = AppComponent.obtain(context).getAppInfoBridge().getProductInfo().getProductType();
        // getDir creates the directory, so the copies below have a place to land.
        File dir = new ApkResourceDir(context, productType).getDir();
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(productType);
            // An empty or missing listing counts as failure, not as a successful copy of nothing.
            if (names == null || names.length == 0) {
                errMsg = "没有找到题库资源：" + productType;
                return false;
            }
            for (String name : names) {
                // The first failing file ends the loop with false; files already copied stay in
                // place.
                copy(assets.open(productType + "/" + name), new File(dir, name));
            }
            return true;
        } catch (IOException e) {
            // getMessage may be null, and the listener then receives null.
            errMsg = e.getMessage();
            return false;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Both streams close even when the copy fails; the input stream passed in by the caller is
        // taken over and closed here.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes read in each pass are written, so a final partial chunk of the
            // 8192-byte buffer is copied exactly.
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // On failure the listener is called twice: first onLoadFailed with the message, then
        // onLoadFinished(false).
        if (!success) {
            listener.onLoadFailed(errMsg);
        }
        listener.onLoadFinished(success);
    }

    public interface ResourceLoadListener {
        void onLoadFinished(boolean success);

        void onLoadFailed(CharSequence errMsg);
    }
}
