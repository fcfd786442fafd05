/*
 * Contract for sharing a message with a title, an optional image, a link, optional share-image
 * button data and optional third-party arguments, started from a FragmentActivity.
 */
package com.tellenix.func.sharesdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * 分享一条带链接的消息.
 */
public interface ShareHandler {
    void share(@NonNull FragmentActivity activity, @NonNull String msg, @NonNull String title, @Nullable String img, @NonNull String url, @Nullable ShareManager.ShareImageData btnTitle, @Nullable Bundle thirdPartyShareArguments);
}
