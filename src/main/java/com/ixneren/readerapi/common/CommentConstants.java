/*
 * Integer-coded enums for reading-time types, task targets, sort and function types, like status
 * and comment type; each carries its code and maps a code back to a constant. Every valueOf(int)
 * is an instance method, so it is called on any constant, e.g. READ.valueOf(3) gives LIVE_VIDEO.
 * It returns null for an unknown code and sits beside the static valueOf(String) that Java
 * generates for enums.
 */
package com.ixneren.readerapi.common;

public class CommentConstants {
    
    /** * =====阅读时长类型===== **/
    public enum TASK_TIME_TYPE {
        READ(2),  //阅读
        LIVE_VIDEO(3);

        /**
         * The code for each constant; valueOf(int) is its inverse and must list any new constant,
         * or that code maps to null.
         */
        public final int value;

        TASK_TIME_TYPE(int value) {
            this.value = value;
        }

        /**
         * Codes 2 and 3 only; e.g. 0 returns null.
         */
        public TASK_TIME_TYPE valueOf(int value){
            switch (value) {
                case 2:
                    return READ;
                case 3:
                    return LIVE_VIDEO;
                default:
                    return null;
            }
        }
    }


    /** * =====任务目标类型===== **/
    public enum TASK_TARGET {
        READ_TIME(0),  //阅读时长
        CLICK_PICTURE_AD(1),  //点击图片广告
        WATCH_VIDEO_AD(2),//观看广告视频
        DOWNLOAD_APP(3),//下载应用
        SHARED(4), //分享
        CLICK_OTHER_AD(5), //点击其他广告
        CLICK_BOOK_DETAIL_AD(6), // 点击详情页广告
        CLICK_DISCOVERY_AD(7),//发现页点击广告
        CLICK_COMPETITIVE_AD(8), // 竞价广告
        CLICK_LIVE_VIDEO_AD(9),  //点击直播视频广告
        WATCH_LIVE_VIDEO_TIME_AD(10);// 观看直播视频时长

        /**
         * Codes run 0 to 10 in declaration order, so value equals ordinal() here.
         */
        public final int value;

        TASK_TARGET(int value) {
            this.value = value;
        }

        /**
         * Any code outside 0..10, negatives included, returns null, and callers must handle that
         * before switching on the result.
         */
        public TASK_TARGET valueOf(int value){
            switch (value) {
                case 0:
                    return READ_TIME;
                case 1:
                    return CLICK_PICTURE_AD;
                case 2:
                    return WATCH_VIDEO_AD;
                case 3:
                    return DOWNLOAD_APP;
                case 4:
                    return SHARED;
                case 5:
                    return CLICK_OTHER_AD;
                case 6:
                    return CLICK_BOOK_DETAIL_AD;
                case 7:
                    return CLICK_DISCOVERY_AD;
                case 8:
                    return CLICK_COMPETITIVE_AD;
                case 9:
                    return CLICK_LIVE_VIDEO_AD;
                case 10:
                    return WATCH_LIVE_VIDEO_TIME_AD;
                default:
                    return null;
            }
        }
    }


    /** * =====排序类型===== **/
    public enum SORT_TYPE {
        TIME_TYPE(0),  //按时间排序
        HOT_TYPE(1); //按热度排序

        /**
         * Shares codes 0 and 1 with FUN_TYPE's first two constants, though the two enums are
         * separate types.
         */
        public final int value;

        SORT_TYPE(int value) {
            this.value = value;
        }

        public SORT_TYPE valueOf(int value){
            switch (value) {
                case 0:
                    return TIME_TYPE;
                case 1:
                    return HOT_TYPE;
                default:
                    return null;
            }
        }
    }

    /**
     * Repeats SORT_TYPE's two codes and adds DETAIL_TYPE as 2.
     */
    public enum FUN_TYPE {
        TIME_TYPE(0),  //按时间排序
        HOT_TYPE(1), //按热度排序
        DETAIL_TYPE(2);

        public final int value;

        FUN_TYPE(int value) {
            this.value = value;
        }

        /**
         * Code 2 maps to DETAIL_TYPE; anything above 2 returns null.
         */
        public FUN_TYPE valueOf(int value){
            switch (value) {
                case 0:
                    return TIME_TYPE;
                case 1:
                    return HOT_TYPE;
                case 2:
                    return DETAIL_TYPE;
                default:
                    return null;
            }
        }
    }


    /** * =====点赞状态===== **/
    public enum THUMBUP_STATUS {
        THUMBUP_NO(0),  //未点赞
        THUMBUP(1); //已经点赞

        public final int value;

        THUMBUP_STATUS(int value) {
            this.value = value;
        }

        /**
         * 0 and 1 are the only codes; any other stored status yields null.
         */
        public THUMBUP_STATUS valueOf(int value){
            switch (value) {
                case 0:
                    return THUMBUP_NO;
                case 1:
                    return THUMBUP;
                default:
                    return null;
            }
        }
    }


    /** * =====评论类型===== **/
    public enum COMMENT_TYPE {
        BOOK_TYPE(0),  //书本评论
        CHAPTR_TYPE(1); //章节评论

        public final int value;

        COMMENT_TYPE(int value) {
            this.value = value;
        }

        /**
         * Maps 0 to BOOK_TYPE and 1 to CHAPTR_TYPE, and anything else to null.
         */
        public COMMENT_TYPE valueOf(int value){
            switch (value) {
                case 0:
                    return BOOK_TYPE;
                case 1:
                    return CHAPTR_TYPE;
                default:
                    return null;
            }
        }
    }
}
