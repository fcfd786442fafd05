/*
 * Holds one video's metadata parsed from a server response, including a list of quality variants,
 * and looks up the file size of the mobile variant for a requested quality level. objectFromData
 * takes the "video" object out of the raw response and lets Gson fill the fields by name, so field
 * names must match the JSON keys. getDownloadFileSize and getDownloadFileSizeText walk the same
 * list with the same match rule: one returns raw bytes and the other a formatted string, and both
 * fall back to zero when nothing matches.
 */
package com.tellenix.video.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.SpannableTextUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 网络请求返回的视频CCVideo
 */
public class CCVideoBean extends God {
    /**
     * 返回的数据中包含video对象，这里解析直接返回里面的video
     */


    //手机端video
    public static final int TERMINAL_TYPE_MOBILE = 10;

    private String id;
    private String title;
    private String desp;
    private String tags;
    /**
     * Stays null when the JSON has no such key, so the size lookups check it with
     * CollectionUtils.isEmpty before looping.
     */
    private List<Definition> definition;
    /**
     * Stored as int but widened to long by getDuration.
     */
    private int duration;
    private String category;
    private String image;
    private int imageindex;
    /**
     * No setter fills this; getLargeImage derives and caches it on first call unless Gson already
     * filled it.
     */
    private String largeImageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<Definition> getDefinition() {
        return definition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public String getLargeImage() {
        if (TextUtils.isEmpty(largeImageUrl)) {
            // Derives the large image from the small one, e.g. "abc-0.jpg" becomes "abc-1.jpg",
            // and caches it; an image URL without "-0.jpg" is returned unchanged.
            largeImageUrl = image.replace("-0.jpg", "-1.jpg");
        }
        return largeImageUrl;
    }

    public boolean dataIsValid() {
        // Validity is judged only from the image field.
        return SpannableTextUtil.isValid(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageindex() {
        return imageindex;
    }

    public void setImageindex(int imageindex) {
        this.imageindex = imageindex;
    }



    /**
     * 从data字符串中解析数据，并直接返回子数据中的video对象
     */
    public static CCVideoBean objectFromData(String str) {
        try {
            // Any parse failure, including a missing "video" key, is printed and turns into a null
            // result, so callers must check for null.
            JSONObject jsonObject = new JSONObject(str);
            String videoJson = jsonObject.getJSONObject("video").toString();
            return new Gson().fromJson(videoJson, CCVideoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 视频清晰度信息
     */
    public static class Definition extends God {
        private int definitionlevel;
        private int terminaltype;
        private String definitiondesc;
        /**
         * Held as int; getDownloadFileSize widens it to long.
         */
        private int filesize;

        public int getDefinitionlevel() {
            return definitionlevel;
        }

        public Definition setDefinitionlevel(int definitionlevel) {
            this.definitionlevel = definitionlevel;
            return this;
        }

        public int getTerminaltype() {
            return terminaltype;
        }

        public Definition setTerminaltype(int terminaltype) {
            this.terminaltype = terminaltype;
            return this;
        }

        public String getDefinitiondesc() {
            return definitiondesc;
        }

        public Definition setDefinitiondesc(String definitiondesc) {
            this.definitiondesc = definitiondesc;
            return this;
        }

        public int getFilesize() {
            return filesize;
        }

        public Definition setFilesize(int filesize) {
            this.filesize = filesize;
            return this;
        }
    }

    /**
     * 获取receiveDefinitionLevel对应的文件长度
     * @return long ,文件字节长度
     */
    public long getDownloadFileSize(int receiveDefinitionLevel){
        List<Definition> definitionList = getDefinition();
        if(!CollectionUtils.isEmpty(definitionList)){
            for(Definition definition:definitionList){
               // Both the level and the mobile terminal type must match; the first matching entry
               // wins.
               if(definition.getDefinitionlevel()==receiveDefinitionLevel && definition.getTerminaltype()==TERMINAL_TYPE_MOBILE){
                   return definition.getFilesize();
               }
            }
        }
        // Zero when the list is null or empty or holds no mobile entry at this level.
        return 0L;
    }

    /**
     * 获取receiveDefinitionLevel对应的文件长度(String类型)
     * @return String ,格式为:"14.0MB"这种格式
     * @param context:上下文
     * @param receiveDefinitionLevel:传入的Definition级别
     */
    public String getDownloadFileSizeText(Context context, int receiveDefinitionLevel) {
        List<Definition> definitionList = getDefinition();
        if (!CollectionUtils.isEmpty(definitionList)) {
            for (Definition definition : definitionList) {
                if (definition.getDefinitionlevel() == receiveDefinitionLevel && definition.getTerminaltype() == TERMINAL_TYPE_MOBILE) {
                    // Formatter picks units and decimals by locale, e.g. 14680064 bytes gives
                    // about "14.0 MB".
                    return Formatter.formatFileSize(context, definition.getFilesize());
                }
            }
        }
        // A formatted zero is returned instead of null, so the UI always gets some text.
        return Formatter.formatFileSize(context, 0L);
    }
}
