/*
 * Holds the parameters of an article-list request as strings, each set through its own setter,
 * with field names kept in the request's own form such as art_type and before_hour; the list
 * screen's request body carries them under these names, as the check for "page":"2" shows.
 */
package com.renterix.qzm.net.requst;

public class ArtListRequestEntity {
    private String page;
    private String pagesize;
    private String art_type;
    private String orderby;
    private String before_hour;
    private String start_id;
    private String openid;

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setArt_type(String art_type) {
        this.art_type = art_type;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setBefore_hour(String before_hour) {
        this.before_hour = before_hour;
    }

    public void setStart_id(String start_id) {
        this.start_id = start_id;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
