/*
 * Throttles repeated calls. isDuplicateCall builds a key from the caller's toString, or from the
 * calling method's name when caller is null, and looks it up among the 20 most recent keys. The
 * matching CallRecord answers true when the last accepted call was 1000 ms ago or less, and
 * otherwise records the new time and answers false. When the queue is full the oldest record is
 * dropped, so a key pushed out is treated as new again.
 */
package com.cysanor.voicebook.common.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * 防抖动(连续点击)工具类
 */
public class AntiShakeUtil {

    /**
     * Shared by every caller in the process.
     */
    private static BoundedQueue<CallRecord> recentCalls = new BoundedQueue<CallRecord>(
            20);

    /**
     * 判断是否重复调用方法
     *
     * @param caller  调用者如果是多个地方调用一个方法，可传入this<br/>
     *                如果某一地方，且方法使用频率很低（如onClick中）可传入null <br/>
     * @return true已经调用
     */
    public static boolean isDuplicateCall(Object caller) {

        boolean isDuplicateCall = false;
        StringBuilder methodNameStr = new StringBuilder();
        if (caller == null) {
            // Element 2 of the stack is the method that called isDuplicateCall, so with a null
            // caller, same-named methods in different classes share one record.
            methodNameStr.append(Thread.currentThread().getStackTrace()[2].getMethodName());
        } else {
            methodNameStr.append(caller.toString());
        }

        String md5Str = methodNameStr.toString();

        // The first record with a matching key decides; isThrottled also stamps the time when it
        // lets the call through.
        for (CallRecord script : recentCalls.toList()) {
            if (script.getMethodName2().equals(md5Str)) {
                isDuplicateCall = script.isThrottled();
                return isDuplicateCall;
            }
        }

        /** 未记录过则加入队列，队列已满时移除最早的记录 */
        CallRecord call = new CallRecord(md5Str);
        recentCalls.add(call);
        isDuplicateCall = call.isThrottled();
        return isDuplicateCall;
    }

    static class CallRecord {
        /**
         * 默认连续1000毫秒内调用则跳过本次调用
         */
        private static final int THROTTLE_MILLIS = 1000; // 防抖处理时间间隔
        private long lastTime = 0L;
        private String methodName;

        public CallRecord(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName2() {
            return methodName;
        }

        /**
         * @return true: 距离上次调用未超过THROTTLE_MILLIS. false: 距离上次调用已经超过THROTTLE_MILLIS，并记录本次调用时间.
         */
        public boolean isThrottled() {
            long now = Calendar.getInstance().getTimeInMillis();
            // Rejected calls do not move lastTime, so the window runs from the last accepted call;
            // e.g. accepted at 5000 ms, a call at 5800 is rejected and one at 6001 is accepted.
            if (now - lastTime > THROTTLE_MILLIS) {

                lastTime = now;
                return false;
            } else {
                return true;
            }
        }
    }

    static class BoundedQueue<E> {

        private LinkedList<E> items = new LinkedList<E>();
        private int capacity;

        public BoundedQueue(int capacity) {
            this.capacity = capacity;
        }

        public void add(E element) {
            // add drops at most one element, so lowering capacity with setCapacity below the
            // current size does not shrink the queue.
            if (items.size() >= capacity) {
                items.poll();
            }
            items.offer(element);
        }

        public E get(int index) {
            return items.get(index);
        }

        public E getLast() {
            return items.getLast();
        }

        public E getFirst() {
            return items.getFirst();
        }

        public int getCapacity() {
            return capacity;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public int size() {
            return items.size();
        }

        /**
         * Returns a new list, so callers iterate over a snapshot.
         */
        public ArrayList<E> toList() {
            ArrayList<E> list = new ArrayList<E>();
            for (int i = 0; i < items.size(); i++) {
                list.add(items.get(i));
            }
            return list;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                sb.append(items.get(i));
                sb.append(" ");
            }
            return sb.toString();
        }

    }


}
