/*
 * Fills the shared record row from a ChannelInfo for points earned. setItems replaces the rows and
 * addItems appends to them.
 */
package com.ixneren.reader.integral.adapter;

import android.content.Context;

import com.bytedance.bdtracker.ChannelInfo;

import java.util.List;

/**
 * 积分获得记录：说明（name）、时间（actionUrl）、获得的积分（type）。
 */
public class IntegralGotRecordAdapter extends IntegralRecordAdapter<ChannelInfo> {

    public IntegralGotRecordAdapter(Context context) {
        super(context);
    }

    public void setItems(List<ChannelInfo> list) {
        replace(list);
    }

    public void addItems(List<ChannelInfo> list) {
        append(list);
    }

    @Override
    String getTitle(ChannelInfo item) {
        return item.getName();
    }

    @Override
    String getTime(ChannelInfo item) {
        return item.getActionUrl();
    }

    @Override
    String getValue(ChannelInfo item) {
        // A plus is added only for zero and above: 20 gives "+20" and 0 gives "+0", while -5 keeps
        // its own sign as "-5".
        return (item.getType() >= 0 ? "+" : "") + item.getType();
    }
}
