/*
 * Abstract base for one kind of home-list row: a subclass supplies newViewHolder and
 * onBindViewHolder for data type D and holder type H. createViewHolder and bindViewHolder wrap
 * those calls for an adapter that only knows RecyclerView.ViewHolder. bindTitle fills a section's
 * title and its "more" TextView from a VoiceJpBangdan, and sends taps on that view to the
 * VoiceItemTitleClickManager singleton, which passes them to its registered listeners.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;

/**
 * des:一个VoiceItem能处理同种类型的对象
 */

public abstract class VoiceItem<D, H extends RecyclerView.ViewHolder> {

    /**
     * Kept from construction; bindTitle uses it to load the icons and to convert 5 dp into pixels.
     */
    public final Context context;
    /**
     * Built once from the same context so that subclasses can inflate row layouts in
     * newViewHolder.
     */
    public final LayoutInflater inflater;

    public VoiceItem(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Delegates straight to newViewHolder with no caching, so each call returns whatever holder
     * the subclass builds.
     */
    public H createViewHolder(ViewGroup parent) {
        return this.newViewHolder(parent);
    }

    /**
     * The argument order changes here: position comes before data, but onBindViewHolder takes data
     * before position.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, D data) {
        // The cast is unchecked. A holder not made by this item's newViewHolder fails with
        // ClassCastException once the subclass's onBindViewHolder receives it.
        onBindViewHolder((H) holder, data, position);
    }

    /**
     * Returns before touching either view when bangdan is null, so both TextViews keep their
     * earlier text, icon and listener. A null name shows as an empty title. position, index and
     * sectionIndex are used only inside the click listeners.
     */
    public void bindTitle(final VoiceJpBangdan bangdan, final int position, TextView titleTv, TextView moreTv, final int index, final int sectionIndex) {
        if(bangdan == null) return;
        titleTv.setText(bangdan.getName() == null ? "" : bangdan.getName());

        // Flags 3 to 6 leave moreTv's visibility as an earlier bind set it, which matters for
        // recycled rows; text, icon and listener are cleared first. Any other unlisted flag shows
        // moreTv without text or a listener.
        moreTv.setText("");
        moreTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        moreTv.setOnClickListener(null);
        // Example: moreFlag 1 with a non-empty moreContent shows that text with the refresh icon
        // on its right, 5 dp away. The same flag with null or empty moreContent hides the view.
        switch (bangdan.getMoreFlag()){
            case 0:
                moreTv.setVisibility(View.GONE);
                break;
            case 1:
                moreTv.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(bangdan.getMoreContent())){
                    moreTv.setText(bangdan.getMoreContent());
                    moreTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_board_refresh), null);
                    moreTv.setCompoundDrawablePadding((int) AndroidUtils.dpToPx(context, 5.0F));
                    // The listener reads currentRandomkey when the tap happens, not at bind time,
                    // so a later change to that field is what gets reported.
                    moreTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoiceItemTitleClickManager.getInstance().notifyMoreClick(position, bangdan.getCurrentRandomkey(), index, bangdan.getName());
                        }
                    });
                }else{
                    moreTv.setVisibility(View.GONE);
                }
                break;
            case 2:
                moreTv.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(bangdan.getMoreContent())){
                    moreTv.setText(bangdan.getMoreContent());
                    moreTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_more2), null);
                    moreTv.setCompoundDrawablePadding((int) AndroidUtils.dpToPx(context, 5.0F));
                    // The tap goes to notifyIconClick, with sectionIndex in the pageType slot,
                    // position in the keyId slot, and showIconFlag read at tap time.
                    moreTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoiceItemTitleClickManager.getInstance().notifyIconClick(sectionIndex, position, bangdan.getName(), index, bangdan.getShowIconFlag());
                        }
                    });
                }else{
                    moreTv.setVisibility(View.GONE);
                }
                break;
            case 3:
            case 4:
                break;
            case 5:
            case 6:
                break;
            default:
                moreTv.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * 每个VoiceItem声明如何创建ViewHolder
     */
    public abstract H newViewHolder(ViewGroup parent);

    /**
     * 如何处理绑定数据
     */
    public abstract void onBindViewHolder(H holder, D item, int position);
}
