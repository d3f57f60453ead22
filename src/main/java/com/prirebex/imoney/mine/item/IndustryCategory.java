/*
 * Maps one row of the industry_category table through xUtils annotations: category is read from
 * column level_one and levelTwos from column level_two, and each has a plain getter and setter.
 */
package com.prirebex.imoney.mine.item;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "industry_category")
public class IndustryCategory {

    /**
     * 行业分类
     */
    @Column(column = "level_one")
    private String category;


    @Column(column = "level_two")
    private String levelTwos;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLevelTwos() {
        return levelTwos;
    }

    public void setLevelTwos(String levelTwos) {
        this.levelTwos = levelTwos;
    }
}
