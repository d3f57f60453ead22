/*
 * Plain holder for an image URL and an introduction text; it does not extend BaseEntity, so it has
 * no fromJson and is filled by Gson as part of an enclosing object or list.
 */
package com.prirebex.imoney.bean;

/**
 * 合作伙伴/顾问团队（Gson 按字段名解析）
 */
public class ExtraAboutUs {

    private String fileurl;//图片
    private String jieshao;//介绍

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getJieshao() {
        return jieshao;
    }

    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }
}
