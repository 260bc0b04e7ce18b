/*
 * Fills the shared record row from a ShelfTabInfo for bought books. setData replaces the list and
 * appendData adds a further page of rows.
 */
package com.ixneren.reader.integral.adapter;

import android.content.Context;

import com.bytedance.bdtracker.ShelfTabInfo;

import java.util.List;

/**
 * 积分购书记录：书名（subtitle）、时间（icon）、消耗的积分（position）。
 */
public class IntegralBookRecordAdapter extends IntegralRecordAdapter<ShelfTabInfo> {

    public IntegralBookRecordAdapter(Context context) {
        super(context);
    }

    public void setData(List<ShelfTabInfo> list) {
        replace(list);
    }

    public void appendData(List<ShelfTabInfo> list) {
        append(list);
    }

    @Override
    String getTitle(ShelfTabInfo item) {
        return item.getSubtitle();
    }

    @Override
    String getTime(ShelfTabInfo item) {
        return item.getIcon();
    }

    @Override
    String getValue(ShelfTabInfo item) {
        // A minus is always prefixed, so a position of 50 shows as "-50".
        return "-" + item.getPosition();
    }
}
