/*
 * Carries the data for one live-square list item: anchor details, live and screen pictures, a
 * video's title, time and picture, and a begin time with descriptive text. Every field is private
 * and reached only through a getter and setter that read or write it unchanged, with no
 * validation, conversion or derived value. Unset fields keep Java defaults, null for the strings
 * and 0 for anchorType.
 */
package com.dravador.android.app.bean.stroll;

public class LiveSquareListBean {
    private HuaJiaoBean anchor_info;
    private String live_pic;
    private String anchor_title;
    /**
     * Numeric anchor type; its readable label lives separately in anchorTypeDesc, and nothing here
     * keeps the two in step, so a caller changing one must set the other itself.
     */
    private int anchorType;
    private String videoTitle;
    /**
     * Video time and begin time are stored as raw strings; no parsing or format check happens in
     * this class, so callers must handle any format.
     */
    private String videoTime;
    private String videoPic;
    private String eId;
    private String beginTime;
    private String titleDesc;
    private String screen_pic;
    private String anchor_id;
    private String anchorTypeDesc;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public String getScreen_pic() {
        return screen_pic;
    }

    public void setScreen_pic(String screen_pic) {
        this.screen_pic = screen_pic;
    }

    public HuaJiaoBean getAnchor_info() {
        return anchor_info;
    }

    public void setAnchor_info(HuaJiaoBean anchor_info) {
        this.anchor_info = anchor_info;
    }

    /**
     * Accessor names mirror the field names exactly, keeping the lowercase e in eId and the
     * underscores in anchor_info, screen_pic, anchor_title, anchor_id and live_pic.
     */
    public String geteId() {
        return eId;

    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getAnchorTypeDesc() {
        return anchorTypeDesc;
    }

    public void setAnchorTypeDesc(String anchorTypeDesc) {
        this.anchorTypeDesc = anchorTypeDesc;
    }


    public String getAnchor_title() {
        return anchor_title;
    }

    public void setAnchor_title(String anchor_title) {
        this.anchor_title = anchor_title;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getLive_pic() {
        return live_pic;
    }

    public void setLive_pic(String live_pic) {
        this.live_pic = live_pic;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }
}
