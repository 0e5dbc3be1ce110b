/*
 * Models an article-list reply: a ret status, the article rows in datas, and optional float-ad
 * entries, each of which pairs a picture with a link.
 */
package com.renterix.qzm.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArtListResponse {
    private String ret;
    private List<DatasBean> datas;
    /**
     * The JSON key is float, which is a Java keyword, so the field takes another name and Gson
     * maps it; a reply without that key leaves the field null.
     */
    @SerializedName("float")
    private List<FloatBean> floatX;

    public String getRet() {
        return ret;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public List<FloatBean> getFloatX() {
        return floatX;
    }

    public static class DatasBean {
        private String art_id;
        private String art_url;
        private String vistts;
        private String title;

        public String getArt_id() {
            return art_id;
        }

        public String getArt_url() {
            return art_url;
        }

        public String getVistts() {
            return vistts;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class FloatBean {
        private String activitypic;
        private String url;

        public String getActivitypic() {
            return activitypic;
        }

        public String getUrl() {
            return url;
        }
    }
}
