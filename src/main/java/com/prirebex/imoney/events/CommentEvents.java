/*
 * Event object carrying the article type whose comments changed, set once in the constructor.
 */
package com.prirebex.imoney.events;

/**
 * 评论有变化（发表/删除），type 为文章类型（xinwen/zhengce/xiangmu/huodong）
 */
public class CommentEvents {

    private String type;

    public CommentEvents(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
