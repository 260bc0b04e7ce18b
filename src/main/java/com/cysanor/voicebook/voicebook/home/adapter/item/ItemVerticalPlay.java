/*
 * Binds a bangdan row as a vertical list of books. bindHolder reads the bangdan stored on the bean
 * and passes it to the inherited bindTitle. It then hands the bangdan's book list, name and icon
 * flag to the holder's VerticalPlayAdapter. Each holder builds its inner RecyclerView, layout
 * manager, spacing and adapter once when it is created, and binds only change the data and
 * visibility.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.voicebook.home.adapter.VerticalPlayAdapter;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

import java.util.List;

public class ItemVerticalPlay extends VoiceItem{

    public ItemVerticalPlay(Context context) {
        super(context);
    }

    public VerticalPlayHolder createHolder(ViewGroup parent) {
        return new VerticalPlayHolder(inflater.inflate(R.layout.voice_vertical_play, parent, false));
    }

    /**
     * Without a bangdan nothing is bound. With a null or empty book list the title is bound and the
     * list is hidden.
     */
    public void bindHolder(VerticalPlayHolder holder, VoiceHomeBean.VoiceHomeItem bean, int position) {
        if (bean.getJpBangdan() != null) {
            bindTitle(bean.getJpBangdan(), bean.getKeyId(), holder.titleView, holder.operationView, position, bean.getType());
            List<VoiceJpBangdanBookBean> jpBangdanBooks = bean.getJpBangdan().getBangdanBookVos();
            boolean hasBooks = jpBangdanBooks != null && jpBangdanBooks.size() > 0;
            // Visibility is set on every bind because holders are recycled: a row without books
            // must hide a list left visible by an earlier row, whose old adapter data stays in
            // place but unseen.
            holder.recyclerView.setVisibility(hasBooks ? View.VISIBLE : View.GONE);
            if (hasBooks) {
                // The list is non-null and non-empty here; the name and icon flag come from the
                // same bangdan.
                holder.adapter.setData(jpBangdanBooks, bean.getJpBangdan().getName(), bean.getJpBangdan().getShowIconFlag());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemVerticalPlay.VerticalPlayHolder)holder, (VoiceHomeBean.VoiceHomeItem)bean, position);
    }

    class VerticalPlayHolder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;

        TextView titleView;

        TextView operationView;

        VerticalPlayAdapter adapter;

        public VerticalPlayHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.voice_title_name);
            operationView = (TextView) itemView.findViewById(R.id.voice_title_operation);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_vertival_play);
            // The default LinearLayoutManager lays items out vertically.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // setHasFixedSize tells the RecyclerView that changes in adapter content do not change
            // its own size.
            recyclerView.setHasFixedSize(true);
            // One adapter per holder, created once; binds only call setData on it.
            adapter = new VerticalPlayAdapter(context);
            // 15dp gap below every item
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = (int) (AndroidUtils.dpToPx(context, 15));
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }
}
