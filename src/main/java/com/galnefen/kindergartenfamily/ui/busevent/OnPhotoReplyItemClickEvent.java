/*
 * Event pairing one reply with its comment id and a reply list. The constructor stores all three
 * references as given and takes the list first.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;

import java.util.List;

public class OnPhotoReplyItemClickEvent {

    public PhotoCommentsReply reply;
    public String commentID;
    public List<PhotoCommentsReply> replyList;

    public OnPhotoReplyItemClickEvent(List<PhotoCommentsReply> replyList, PhotoCommentsReply reply, String commentID) {
        this.reply = reply;
        this.commentID = commentID;
        this.replyList = replyList;

    }

}
