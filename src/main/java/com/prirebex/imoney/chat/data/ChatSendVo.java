/*
 * Groups the values a chat screen needs to send a message: the other party's id, the room, the
 * local token and a message id. It only holds them; nothing here checks or fills them.
 */
package com.prirebex.imoney.chat.data;

/**
 * 当前聊天的发送信息（对方id、房间、Token、消息id）
 */
public class ChatSendVo {

    private String sendId; // 对方的id
    private String room; // 消息房间
    private String token; // 本地Token
    private String msg_id; // 消息id

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
