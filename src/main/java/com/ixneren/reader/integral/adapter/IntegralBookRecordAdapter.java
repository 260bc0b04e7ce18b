package com.ixneren.reader.integral.adapter;

import android.content.Context;

import com.bytedance.bdtracker.IntegralBookDataItem;

import java.util.List;

/**
 * 积分购书记录：书名（subtitle）、时间（icon）、消耗的积分（position）。
 */
public class IntegralBookRecordAdapter extends IntegralRecordAdapter<IntegralBookDataItem> {

    public IntegralBookRecordAdapter(Context context) {
        super(context);
    }

    public void setData(List<IntegralBookDataItem> list) {
        replace(list);
    }

    public void appendData(List<IntegralBookDataItem> list) {
        append(list);
    }

    @Override
    String getTitle(IntegralBookDataItem item) {
        return item.getSubtitle();
    }

    @Override
    String getTime(IntegralBookDataItem item) {
        return item.getIcon();
    }

    @Override
    String getValue(IntegralBookDataItem item) {
        return "-" + item.getPosition();
    }
}
