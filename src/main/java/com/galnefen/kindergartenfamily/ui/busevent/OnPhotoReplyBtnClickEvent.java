/*
 * Event bundling a comment's reply list with the comment id, plus the account id and name of the
 * person being replied to, all stored as given.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;

import java.util.List;

public class OnPhotoReplyBtnClickEvent {

    public String byReplyAcctounId;
    public List<PhotoCommentsReply> replyList;
    public String commentID;
    public String name;

    /**
     * Parameter order differs from field order: list, account id, name, then comment id.
     */
    public OnPhotoReplyBtnClickEvent(List<PhotoCommentsReply> replyList,String byReplyAcctounId, String name, String commentID) {
        this.byReplyAcctounId = byReplyAcctounId;
        this.replyList = replyList;
        this.commentID = commentID;
        this.name = name;

    }

}
