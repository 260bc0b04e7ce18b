/*
 * Holds one comment's data (ids, creation time, status, thumb-up state and count, text, author
 * account, image URLs, and the top and essence ints) and carries it between Android components as
 * a Parcelable. The no-argument constructor fills safe defaults, including an empty account and
 * three empty image slots. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, with the account carried as a Serializable. CREATOR is what Android
 * calls to rebuild instances or arrays from a Parcel.
 */
package com.ixneren.dbservice.entity.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixneren.dbservice.entity.AccountData;

import java.util.ArrayList;
import java.util.List;

public class CommentBean implements Parcelable {
    private long commentId = 20000L;
    private String topicId = "";
    private String createTime = "";
    private int status = 1; //评论状态
    private int thumbupStatus = 0; //点赞的状态
    private int thumbupCount = 0; //点赞数量
    private String content = "";
    private AccountData user;
    private List<String> imageUrls = new ArrayList();
    private int top = 0;
    private int essence = 0;



    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public CommentBean(){
        user = new AccountData();
        // Seeds three empty strings so indexes 0, 1 and 2 can be read or replaced with set()
        // without an IndexOutOfBoundsException. A list passed to setImageUrls or read from a
        // Parcel does not have to keep this size.
        imageUrls.add(0,"");
        imageUrls.add(1,"");
        imageUrls.add(2,"");
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getThumbupStatus() {
        return thumbupStatus;
    }

    public void setThumbupStatus(int thumbupStatus) {
        this.thumbupStatus = thumbupStatus;
    }

    public int getThumbupCount() {
        return thumbupCount;
    }

    public void setThumbupCount(int thumbupCount) {
        this.thumbupCount = thumbupCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AccountData getUser() {
        return user;
    }

    public void setUser(AccountData user) {
        this.user = user;
    }

    public List<String> getImageUrls() {
        // Returns the list held by the bean, so changes made through it show up in this object and
        // in what writeToParcel writes.
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Stores the reference it is given, so later changes to the caller's list are seen here; a
        // null list is written to a Parcel as null.
        this.imageUrls = imageUrls;
    }


    @Override
    public String toString(){
        // Lists every field, with user and imageUrls rendered through their own toString.
        return "CommentBean{" +
                "commentId=" + commentId +
                ", topicId='" + topicId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", status=" + status +
                ", thumbupStatus=" + thumbupStatus +
                ", thumbupCount=" + thumbupCount +
                ", top=" + top +
                ", essence=" + essence +
                ", content='" + content + '\'' +
                ", user=" + user +
                ", imageUrls=" + imageUrls +
                '}';
    }


    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    /**
     * Each read mirrors the matching write below. A null string or list that was written comes
     * back as null, not as the empty default.
     */
    protected CommentBean(Parcel in) {
        commentId = in.readLong();
        topicId = in.readString();
        createTime = in.readString();
        status = in.readInt();
        thumbupStatus = in.readInt();
        thumbupCount = in.readInt();
        content = in.readString();
        imageUrls = in.createStringArrayList();
        top = in.readInt();
        essence = in.readInt();
        // Read last because it is written last. writeSerializable only accepts a Serializable, so
        // AccountData must stay Serializable for this round trip to work.
        user = (AccountData) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the Parcel constructor;
        // adding a field means inserting its write and its read at the same position, or every
        // later field is read wrongly.
        dest.writeLong(commentId);
        dest.writeString(topicId);
        dest.writeString(createTime);
        dest.writeInt(status);
        dest.writeInt(thumbupStatus);
        dest.writeInt(thumbupCount);
        dest.writeString(content);
        dest.writeStringList(imageUrls);
        dest.writeInt(top);
        dest.writeInt(essence);
        dest.writeSerializable(user);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written content holds no file descriptors.
        return 0;
    }
}
