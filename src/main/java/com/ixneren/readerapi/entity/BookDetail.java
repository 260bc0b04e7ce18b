/*
 * A parcelable book record passed between pages: private fields behind plain getters and setters,
 * with extra setters that write an existing field under another key name, so whichever is called
 * last wins. writeToParcel writes fourteen strings and then seven ints, and CREATOR reads them
 * back in exactly that order. Adding, removing or moving a field means changing both lists in
 * step; otherwise every value after the change lands in the wrong field. Several fields
 * (updateDateTime, secCategoryNumber) have a setter and are parceled but have no getter here.
 */
package com.ixneren.readerapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book as the store, detail, search and player pages show it. The setters under a second name
 * (setCover, setName, setIntro, ...) fill the same field as the main one.
 */
public class BookDetail implements Parcelable {
    private String bookId;
    private String bookName;
    private String authorName;
    private String coverUrl;
    private String introduction;
    /**
     * Word count kept as the text it arrives in, not as a number.
     */
    private String words;
    /**
     * Compared against fixed codes by isFinished; any other value, including null, counts as not
     * finished.
     */
    private String bookStatus;
    private String category;
    private String categoryName;
    private int categoryColor;
    private String updateDate;
    /**
     * Written only by setUpdateDateTime and carried through the parcel; nothing in this class
     * reads it back.
     */
    private String updateDateTime;
    private String popularity;
    private String grade;
    private String online;
    /**
     * Filled only by setFreeChapterNumber; the getter keeps the name getFreeChapterCount.
     */
    private int freeChapterCount;
    private int chapterCount;
    private int position;
    private int viewType;
    private int listenBookState;
    /**
     * Written by its setter and parceled, with no getter in this class.
     */
    private int secCategoryNumber;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public int getFreeChapterCount() {
        return freeChapterCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getListenBookState() {
        return listenBookState;
    }

    public void setListenBookState(int listenBookState) {
        this.listenBookState = listenBookState;
    }

    public void setSecCategoryNumber(int secCategoryNumber) {
        this.secCategoryNumber = secCategoryNumber;
    }

    /**
     * Writes coverUrl, as setCoverUrl and setBookImg also do.
     */
    public void setCover(String value) {
        this.coverUrl = value;
    }

    public void setBookImg(String value) {
        this.coverUrl = value;
    }

    public void setName(String value) {
        this.bookName = value;
    }

    public void setAuthor(String value) {
        this.authorName = value;
    }

    /**
     * introduction is shared with setIntroduction and setSummary; getIntro and getIntroduction
     * return the same value.
     */
    public void setIntro(String value) {
        this.introduction = value;
    }

    public void setSummary(String value) {
        this.introduction = value;
    }

    public void setWordCount(String value) {
        this.words = value;
    }

    public void setStatus(String value) {
        this.bookStatus = value;
    }

    /**
     * Same field as setCategoryColor.
     */
    public void setCateColor(int value) {
        this.categoryColor = value;
    }

    public void setUpdateDateTime(String value) {
        this.updateDateTime = value;
    }

    public void setFreeChapterNumber(int value) {
        this.freeChapterCount = value;
    }

    public String getIntro() {
        return introduction;
    }

    public String getStatus() {
        return bookStatus;
    }

    /** Serial status "03" (also "3", or the text "完结") is a finished book. */
    public boolean isFinished() {
        // The constants are on the left of equals, so a null status returns false instead of
        // throwing; "3" matches but "003" does not.
        return "03".equals(bookStatus) || "3".equals(bookStatus) || "完结".equals(bookStatus);
    }

    /**
     * Rebuilds a book by reading the values in the same order writeToParcel wrote them.
     */
    public static final Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
        @Override
        public BookDetail createFromParcel(Parcel in) {
            BookDetail book = new BookDetail();
            book.bookId = in.readString();
            book.bookName = in.readString();
            book.authorName = in.readString();
            book.coverUrl = in.readString();
            book.introduction = in.readString();
            book.words = in.readString();
            book.bookStatus = in.readString();
            book.category = in.readString();
            book.categoryName = in.readString();
            book.updateDate = in.readString();
            book.updateDateTime = in.readString();
            book.popularity = in.readString();
            book.grade = in.readString();
            book.online = in.readString();
            // categoryColor comes after all the strings, not where it is declared, to match the
            // write order.
            book.categoryColor = in.readInt();
            book.freeChapterCount = in.readInt();
            book.chapterCount = in.readInt();
            book.position = in.readInt();
            book.viewType = in.readInt();
            book.listenBookState = in.readInt();
            book.secCategoryNumber = in.readInt();
            return book;
        }

        @Override
        public BookDetail[] newArray(int size) {
            return new BookDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(bookId);
        out.writeString(bookName);
        out.writeString(authorName);
        out.writeString(coverUrl);
        out.writeString(introduction);
        out.writeString(words);
        out.writeString(bookStatus);
        out.writeString(category);
        out.writeString(categoryName);
        out.writeString(updateDate);
        out.writeString(updateDateTime);
        out.writeString(popularity);
        out.writeString(grade);
        out.writeString(online);
        // Ints follow the fourteen strings; CREATOR reads them in this same sequence.
        out.writeInt(categoryColor);
        out.writeInt(freeChapterCount);
        out.writeInt(chapterCount);
        out.writeInt(position);
        out.writeInt(viewType);
        out.writeInt(listenBookState);
        out.writeInt(secCategoryNumber);
    }
}
