package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天用户列表 (findEasemobUserList)
 */
public class ChatUserListModel extends PagedData<ChatUserListModel.ChatUser> {

    @SerializedName("m_object")
    public List<ChatUser> data;

    @Override
    public List<ChatUser> getData() {
        return data;
    }

    public static class ChatUser implements Serializable {
        public String EASEMOBACCOUNT;//环信账号
        public String EASEMOBNAME;
        public String HEADPHOTOURL;
    }

}
