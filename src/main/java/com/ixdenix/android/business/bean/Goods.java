/*
 * Holds one product record: identity and text, images and links, pricing, group-buy settings,
 * banner placement, third-party payment settings, a time window and a list of goodsItem entries.
 * Every member is a plain getter or setter that stores and returns the value unchanged, with no
 * cross-field checks. Related values such as assemble and assembleStatus, or goodsPrice and
 * goodPrice, stay consistent only if whoever sets them keeps them so. Unset primitives read 0 or
 * false, and unset objects read null.
 */
package com.ixdenix.android.business.bean;

import com.ixdenix.android.business.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class Goods extends BaseBean implements Serializable{

    private String goodsShareUrl;

    public String getGoodsShareUrl() {
        return goodsShareUrl;
    }

    public void setGoodsShareUrl(String goodsShareUrl) {
        this.goodsShareUrl = goodsShareUrl;
    }

    /**
     * 是否开启
     */
    private boolean open;

    /**
     * 上下架
     */
    private boolean valid;

    /**
     * 是否是拼团*/
    private boolean assemble;

    private boolean purchased;

    /**
     * 活动结束时间
     */
    private long endTime;

    /**
     * 活动开始时间
     */
    private long startTime;

    /**介绍*/
    private String introduction;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * 0关闭 其他的都是开启
     */
    private int delStatus;

    /**
     *  商品id
     */
    private int goodsId;

    /**
     *  商品名称
     */
    private String goodsName;

    /**
     *  商品图片地址
     */
    private String goodsImage;

    /**
     * 商品副标题
     */
    private String goodsSubtitle;

    /**
     *  商品类型 1为实物 0为虚拟
     */
    private int goodsType;

    /**
     * goodsPrice and goodPrice are separate doubles with their own accessors; setting one leaves
     * the other unchanged, at 0.0 if it was never set.
     */
    private double goodsPrice;

    private double goodPrice;

    /**
     * Stored by reference: the setter keeps the caller's list and the getter returns that same
     * list, so edits through either are seen by both; null until set.
     */
    private List<goodsItem> goodsItemBeanList;

    /**
     * 是否拼团
     */
    private int assembleStatus;

    /**
     * Stored independently of assembleStatus and assemble, so it can hold a price while group
     * buying is off, or read 0.0 while it is on.
     */
    public double getAssemblePrice() {
        return assemblePrice;
    }

    public void setAssemblePrice(double assemblePrice) {
        this.assemblePrice = assemblePrice;
    }

    /**
     * 拼团价格
     */
    private double assemblePrice;

    /**
     * This int and the boolean assemble are separate fields; nothing links them, so a caller must
     * set both to keep them in step.
     */
    public int getAssembleStatus() {
        return assembleStatus;
    }

    public void setAssembleStatus(int assembleStatus) {
        this.assembleStatus = assembleStatus;
    }

    /**
     * 分页
     */
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(double goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    /**
     * Primitive long, so an unset window reads 0, unlike createTime and updateTime, which are
     * boxed and read null.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * A fresh Goods reads 0 here, the closed state in the field note, until a non-zero value is
     * set.
     */
    public int getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public List<goodsItem> getGoodsItemBeanList() {
        return goodsItemBeanList;
    }

    public void setGoodsItemBeanList(List<goodsItem> goodsItemBeanList) {
        this.goodsItemBeanList = goodsItemBeanList;
    }

    /**
     * Static nested, so new Goods.goodsItem() needs no Goods instance; it implements Serializable
     * on its own, and its goodsId is separate from the outer Goods goodsId, with nothing copying
     * one into the other.
     */
    public static class goodsItem implements Serializable{
        public String getPioneer_image() {
            return pioneer_image;
        }

        public void setPioneer_image(String pioneer_image) {
            this.pioneer_image = pioneer_image;
        }

        public String getVip_image() {
            return vip_image;
        }

        public void setVip_image(String vip_image) {
            this.vip_image = vip_image;
        }

        /**开团图标*/
        private String pioneer_image;

        /**会员等级图标*/
        private String vip_image;

        /**
         * 商品id
         */
        private int goodsId;

        /**
         * 周期
         */
        private int term;

        /**
         * An int that reads 0 until set; no range is checked.
         */
        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        /**
         * itemId
         */
        private int itemId;

        /**
         * 单价
         */
        private double price;

        /**
         * 是否推荐
         */
        private boolean recommend;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Each item keeps its own flag, so nothing stops several items in one list from all being
         * recommended, or none.
         */
        public boolean isRecommend() {
            return recommend;
        }

        public void setRecommend(boolean recommend) {
            this.recommend = recommend;
        }

        /**
         * The specification is one String and is not parsed here.
         */
        public String getSpecificationItems() {
            return specificationItems;
        }

        public void setSpecificationItems(String specificationItems) {
            this.specificationItems = specificationItems;
        }

        /**
         * 商品规格信息
         */
        private String specificationItems;


    }

    /**
     * An unset Goods reads 0, which the field note gives as virtual, so a product whose type was
     * never set comes out as virtual.
     */
    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Boxed Long, so both read null until set; assigning getCreateTime() or getUpdateTime() to a
     * long on such an instance throws NullPointerException during unboxing.
     */
    private Long createTime;
    private Long updateTime;
    private String goodsLink;
    private String bannerUrl;
    /**
     * The order number is only stored; this class does no sorting by it and does not tie it to
     * bannerStatus.
     */
    private int bannerOrderNumber;
    /**
     * 是否在首页轮播（ 1 为开启 ）
     */
    private int bannerStatus;

    /**
     * 是否第三方支付商品
     */
    private int thirdPayStatus;

    /**
     * The link below is stored separately and not checked against this status, so a non-zero
     * status can sit beside a null link.
     */
    public int getThirdPayStatus() {
        return thirdPayStatus;
    }

    public void setThirdPayStatus(int thirdPayStatus) {
        this.thirdPayStatus = thirdPayStatus;
    }

    public String getThirdPayLink() {
        return thirdPayLink;
    }

    public void setThirdPayLink(String thirdPayLink) {
        this.thirdPayLink = thirdPayLink;
    }

    /**
     * 第三方支付链接
     */
    private String thirdPayLink;

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getGoodsLink() {
        return goodsLink;
    }

    public void setGoodsLink(String goodsLink) {
        this.goodsLink = goodsLink;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }


    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getBannerOrderNumber() {
        return bannerOrderNumber;
    }

    public void setBannerOrderNumber(int bannerOrderNumber) {
        this.bannerOrderNumber = bannerOrderNumber;
    }

    public int getBannerStatus() {
        return bannerStatus;
    }

    public void setBannerStatus(int bannerStatus) {
        this.bannerStatus = bannerStatus;
    }

    public boolean isAssemble() {
        return assemble;
    }

    public void setAssemble(boolean assemble) {
        this.assemble = assemble;
    }
}
