/*
 * Data for one banner: an image address string and an int goods id, with plain accessors.
 */
package com.ixdenix.android.business.bean;

public class BannerBean {

    private String bannerUrl;
    private int goodsId;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
