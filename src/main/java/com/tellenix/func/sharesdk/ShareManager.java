/*
 * Shares through the system chooser as plain text. The subject is the title. The body is the
 * message, then the image link if there is one, then the URL, each on its own line.
 */
package com.tellenix.func.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * 分享。第三方分享SDK不在本应用内，交给系统的分享面板.
 */
public class ShareManager implements ShareHandler {

    /**
     * Created lazily, once per process; getInstance is synchronized so two threads cannot each
     * create one, and the context argument is not kept.
     */
    private static ShareManager instance;

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    @Override
    public void share(@NonNull FragmentActivity activity, @NonNull String msg, @NonNull String title, @Nullable String img, @NonNull String url, @Nullable ShareImageData btnTitle, @Nullable Bundle thirdPartyShareArguments) {
        // Example: msg "Hi", img "a.png" and url "u" give "Hi\na.png\nu"; a null or empty img is
        // left out.
        StringBuilder text = new StringBuilder(msg);
        if (!TextUtils.isEmpty(img)) {
            text.append('\n').append(img);
        }
        text.append('\n').append(url);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        // The title also heads the chooser dialog.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 分享图上按钮的文字.
     */
    public static class ShareImageData {
        public final String btnTitle;

        public ShareImageData(String btnTitle) {
            this.btnTitle = btnTitle;
        }
    }
}
