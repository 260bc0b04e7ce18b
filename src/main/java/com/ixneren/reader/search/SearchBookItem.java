/*
 * Plain holder for one book's list data: ids and display texts, the strings itemSetId, sceneId and
 * context, and placement numbers (position, index, rank, board id and name). Several getters are
 * named differently from the fields they read, so trace a value by its field. Every field keeps
 * its default of null, 0 or false until it is set.
 */
package com.ixneren.reader.search;

/**
 * 一本书在列表中的信息：搜索结果、热门书和精品板块（BoardBookInfo）共用。
 */
public class SearchBookItem {

    private String bookId;
    private String bookName;
    private String authorName;
    private String cover;
    private String wordCount;
    private String intro;
    private String categoryName;
    private String categoryTag;
    private int categoryColor;
    private String bookStatus; // "03" 已完结
    private String grade;
    private String popularity;
    private String online;
    private String readCount;
    private String itemSetId;
    private String sceneId;
    private String context;
    private boolean showIndex;
    private boolean hotBook;
    /**
     * position, index and rank stay 0 until they are set.
     */
    private int position;
    private int index;
    private int rank;
    private int boardId;
    private String boardName;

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

    /**
     * Reads the field cover, which is set through setCover.
     */
    public String getCoverUrl() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns wordCount.
     */
    public String getWords() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * Returns intro, which is set through setIntro.
     */
    public String getSummary() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns categoryTag, not categoryName.
     */
    public String getTypeName() {
        return categoryTag;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    /**
     * Returns categoryColor, which is 0 until set.
     */
    public int getTypeColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    /**
     * Returns grade.
     */
    public String getScore() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * 未设置时为 null，列表据此隐藏阅读数
     */
    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        // The count is stored as text: 1200 becomes "1200" and 0 becomes "0", so once set the
        // value is never null.
        this.readCount = String.valueOf(readCount);
    }

    public String getItemSetId() {
        return itemSetId;
    }

    public void setItemSetId(String itemSetId) {
        this.itemSetId = itemSetId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public boolean isHotBook() {
        return hotBook;
    }

    public void setHotBook(boolean hotBook) {
        this.hotBook = hotBook;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * 曝光去重时记录的值
     */
    public String getExposureKey() {
        // Equal book ids give equal keys; the key is null when no book id is set.
        return bookId;
    }
}
