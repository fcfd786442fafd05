/*
 * Parses a video play-info reply with Gson into nested beans: the response holds a result flag,
 * the video title and a list of qualities, and each quality holds copies with a play URL.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * CC 视频的播放信息（playinfo）：标题与各清晰度的播放节点.
 */
public class NetWorkTestBean extends God {
    private ResponseBean response;

    public static NetWorkTestBean objectFromData(String str) {
        // Malformed text throws JsonSyntaxException to the caller.
        return new Gson().fromJson(str, NetWorkTestBean.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean extends God {
        /**
         * 0 为视频 id 无效.
         */
        private int result;
        private VideoBean video;
        /**
         * A play URL is reached through response.qualities.get(i).copies.get(j).playurl; any level
         * may be missing from the JSON and then stays null.
         */
        private List<QualitiesBean> qualities;

        public int getResult() {
            return result;
        }

        public VideoBean getVideo() {
            return video;
        }

        public List<QualitiesBean> getQualities() {
            return qualities;
        }

        public static class VideoBean extends God {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class QualitiesBean extends God {
            private List<CopiesBean> copies;

            public List<CopiesBean> getCopies() {
                return copies;
            }

            public static class CopiesBean extends God {
                private String playurl;

                public String getPlayurl() {
                    return playurl;
                }
            }
        }
    }
}
