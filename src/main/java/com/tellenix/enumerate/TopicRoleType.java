/*
 * Enumerates chapter roles with numeric codes and labels. Per-chapter share counts live in a
 * private SharedPreferences file named after this class, under the key "Share2Unlockcount" plus
 * the chapter id. Counts can be written directly, incremented locally with an optional upload to
 * the server, or overwritten from a server history fetched on a background thread.
 * clearTopicRoleHistory wipes the whole file.
 */
package com.tellenix.enumerate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.bean.TopicRoleInfo;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.AsyncExecutor;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.List;

import okhttp3.FormBody;

/**
 * Description:章节的类型 总体说明   角色: role
 * 默认值:0
 * 免费:1
 * 共享解锁:2
 * 体验:3
 */
@Deprecated
// 该文件已废弃
public enum TopicRoleType {

    Default(0,"默认"),Free(1,"免费"),Share(2,"解锁"),Taste(3,"体验") ,Pay(4,"购买"),VIP(5,"已购买");

    private int value;

    private String valueStr;
    public static final String TAG = "TopicRoleType";
    TopicRoleType(int value,String valueStr){
        this.value = value;
        this.valueStr = valueStr;
    }


    /**
     * Only codes 1 to 4 are mapped. 0, 5 and anything else give Default, so VIP is never produced
     * here.
     */
    public static TopicRoleType convertTopicRole(int value) {
        if (value  == 1) {
            return Free;
        } else if (value == 2) {
            return Share;
        } else if (value == 3) {
            return Taste;
        } else if (value == 4) {
            return Pay;
        }
        return Default;
    }

    /**
     * Stores num as the count and replaces any earlier value; for example, calling with 3 after a
     * count of 5 leaves 3.
     */
    public static void addShareCountInSp(Context context, int topicsetID, int num) {
        getSharedPreferences(context).edit().putInt("Share2Unlockcount" + topicsetID, num).apply();
    }

    /**
     * SharedPreferences applies clear() before the puts of the same editor. The file therefore
     * ends up holding only this chapter's key, set to num.
     */
    public static void clearShareCountInSp(Context context, int topicsetID, int num) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putInt("Share2Unlockcount" + topicsetID, num).clear().apply();
    }

    /**
     * The id is concatenated as text, so string "12" and int 12 share one key. A missing key reads
     * as 0, so the first call stores 1.
     */
    public static void plusShareCount(Context context, String topicsetID) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        int count = sharedPreferences.getInt("Share2Unlockcount" + topicsetID, 0);
        sharedPreferences.edit().putInt("Share2Unlockcount" + topicsetID, count + 1).apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TopicRoleType.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Increments the local count first. The upload is queued on AsyncExecutor only for a logged-in
     * user with isNeedUpload set; it posts the product type and chapter id and does not read the
     * response.
     */
    @Deprecated
    public static void addShareCountInSp(Context context, final int topicsetID, boolean isNeedUpload) {
       // The catch covers only the local update and the scheduling; an exception inside the queued
       // upload is not caught here.
       try{
           final SharedPreferences sharedPreferences = getSharedPreferences(context);
           int count = sharedPreferences.getInt("Share2Unlockcount" + topicsetID, 0);
           sharedPreferences.edit().putInt("Share2Unlockcount" + topicsetID, count + 1).apply();

           final UserInfoManager userInfoManager = UserInfoManager.getInstance();
           if (userInfoManager.isLogin() && isNeedUpload) {
               AsyncExecutor.execute(new Runnable() {
                   @Override
                   public void run() {
                       FormBody.Builder formBody = new FormBody.Builder()
                               .add("productType", ApiUrlBuilder.getProductType())
                               .add("chapterId", topicsetID + "");
                       NetUtil.getDefaultInstance().postForm(ApiUrlBuilder.getShareUnlockUrl(userInfoManager.getUsername()), formBody);
                   }
               });
           }
       } catch (Exception e) {
           e.printStackTrace();
       }

    }

    public static int getShareCountInsp(Context context, int topicsetID) {

        return getSharedPreferences(context).getInt("Share2Unlockcount" + topicsetID, 0);
    }

    /**
     * Fetches with NetOnly on a background thread. An empty body or empty list leaves storage
     * unchanged, and each entry replaces that chapter's count. A non-numeric chapter id throws and
     * is logged: entries before it stay written, and later ones are skipped.
     */
    public static void getTopicRoleHistoryFromRomete(final Context context) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoManager userInfoManager = UserInfoManager.getInstance();
                    String cache = NetUtil.getDefaultInstance()
                            .requestString(NetUtil.CacheType.NetOnly, ApiUrlBuilder.getTopicRoleHistoryUrl(userInfoManager.getUsername(), AppProductManager.getInstance().getProductType()));
                    if (TextUtils.isEmpty(cache)) {
                        return;
                    }
                    TopicRoleInfo topicRoleInfo = TopicRoleInfo.objectFromData(cache);
                    List<TopicRoleInfo.ListBean> list = topicRoleInfo.getList();
                    if (CollectionUtils.isEmpty(list)) {
                        return;
                    }
                    for (TopicRoleInfo.ListBean listBean : list) {
                        String chapterId = listBean.getChapterId();
                        int count = listBean.getScount();
                        TopicRoleType.addShareCountInSp(context, Integer.parseInt(chapterId), count);
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }
        });

    }

    /**
     * Removes every stored share count, since the file holds nothing else.
     */
    public static void clearTopicRoleHistory(Context context){
        getSharedPreferences(context).edit().clear().apply();
    }

    public int getValue() {
        return value;
    }

    public String getValueStr() {
        return valueStr;
    }
}
