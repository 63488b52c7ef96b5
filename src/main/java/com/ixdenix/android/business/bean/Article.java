/*
 * Data for one article. It is Serializable so it can travel in a Bundle, and a MultiItemEntity so
 * a multi-type list adapter asks getItemType() which layout to use. The item type is an ordinary
 * field set from outside and defaults to 0.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class Article implements Serializable, MultiItemEntity {

    private String articleContent;
    private long articleId;
    private String articleImageURL;
    private String articleTitle;
    private String articleUrl;
    private String baseLink;
    private int collectionType;
    private long createTime;
    private int imageType;
    /**
     * One String; nothing in this class splits it into separate addresses.
     */
    private String imageUrls;
    /**
     * Elements are the nested category type, which is Serializable, so they do not stop an Article
     * holding them from being serialized.
     */
    private List<category> list;
    private Page page;
    private int reviewStatus;
    /**
     * Not derived from imageType or any other field; callers must set it before the adapter binds
     * the item, or it stays 0.
     */
    private int itemType;

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getArticleImageURL() {
        return articleImageURL;
    }

    public void setArticleImageURL(String articleImageURL) {
        this.articleImageURL = articleImageURL;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getBaseLink() {
        return baseLink;
    }

    public void setBaseLink(String baseLink) {
        this.baseLink = baseLink;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<category> getList() {
        return list;
    }

    public void setList(List<category> list) {
        this.list = list;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Lowercase nested class, separate from the top-level Category class in this package, and
     * holding only a name, with no id.
     */
    public static class category implements Serializable {

        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
