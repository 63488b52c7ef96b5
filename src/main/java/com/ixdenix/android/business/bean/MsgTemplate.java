/*
 * Holds one message template: its text, its id and a Page, each behind a plain getter and setter
 * that stores and returns the value as given. An unset id reads 0, and unset text and page read
 * null.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class MsgTemplate implements Serializable {

    /**
     * 消息模板内容
     */
    private String templateContent;

    /**
     * 消息模板id
     */
    private int templateId;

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

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
