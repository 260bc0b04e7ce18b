/*
 * Binds a bangdan row as a horizontally scrolling list of books, with the same three bangdan
 * sources and countdown as the gridding row. bangdanType, set in the constructor, decides the
 * source in bindHolder. Type 1 builds a VoiceJpBangdan from the limit-free bean and starts a
 * one-second countdown shown in the day, hour, minute and second views. Type 2 builds one from the
 * special bean, and other values use the bean's stored bangdan. The built bangdan is not stored
 * back on the bean; it goes to bindTitle and, when non-null, to the holder's SingleSLideAdapter.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.common.util.TimeTools;
import com.cysanor.voicebook.voicebook.home.adapter.SingleSLideAdapter;
import com.cysanor.voicebook.voicebook.home.bean.JpLimitFreeBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.JpSpecialBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;

public class ItemSingleSlide extends VoiceItem{

    /**
     * One timer per ItemSingleSlide instance, shared by all its holders; each type-1 bind cancels
     * the running one first.
     */
    private CountDownTimer countDownTimer;

    /**
     * 1 means limit-free with a countdown, 2 means special, and any other value means the bean's
     * stored bangdan.
     */
    private int bangdanType = 0;

    /**
     * Null when the font asset cannot be loaded, or when the one-argument constructor is used.
     */
    private Typeface timeTypeface;

    /**
     * Leaves bangdanType at 0 and timeTypeface null, so binds take the stored-bangdan path and the
     * countdown views keep their layout font.
     */
    public ItemSingleSlide(Context context) {
        super(context);
    }

    public ItemSingleSlide(Context context, int bangdanType) {
        super(context);
        try {
            // createFromAsset can throw for a missing or unreadable asset; the catch keeps
            // construction from failing.
            timeTypeface = Typeface.createFromAsset(context.getAssets(),"voice/time_text_type.ttf");
        } catch (Exception e) {
            timeTypeface = null;
        }
        this.bangdanType = bangdanType;
    }

    public SingleSlideHolder createHolder(ViewGroup parent) {
        return new SingleSlideHolder(inflater.inflate(R.layout.voice_single_slide, parent, false));
    }

    public void bindHolder(SingleSlideHolder holder, final VoiceHomeBean.VoiceHomeItem bean, final int position) {
        VoiceJpBangdan voiceJpBangdan;
        if (bangdanType == 1) {
            final JpLimitFreeBangdanVOBean jpLimitFreeBangdanVO = bean.getJpLimitFreeBangdanVO();
            String currentDate = jpLimitFreeBangdanVO.getCurrentDate();
            String endDate = jpLimitFreeBangdanVO.getEndDate();
            try {
                long cd = Long.valueOf(currentDate);
                long ed = Long.valueOf(endDate);
                // The difference of the two parsed dates is the countdown length in milliseconds;
                // for example, 2,000,000 minus 1,940,000 gives 60,000 ms (one minute).
                long time = ed - cd;
                // a remaining time saved by an earlier countdown takes over if it is shorter
                if (jpLimitFreeBangdanVO.getResidueTime() != 0) {
                    // Example: with time 60,000, a saved residue of 20,000 wins; a saved residue
                    // of 75,000 is reset to 0 and 60,000 is used.
                    if (jpLimitFreeBangdanVO.getResidueTime() < time) {
                        time = jpLimitFreeBangdanVO.getResidueTime();
                    } else {
                        jpLimitFreeBangdanVO.setResidueTime(0L);
                    }
                }
                // Cancelling first keeps an older timer from writing into views or residue it was
                // given earlier.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Ticks about once per second, saving the remaining milliseconds on the limit-free
                // bean and showing them as two-digit day, hour, minute and second fields.
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        jpLimitFreeBangdanVO.setResidueTime(millisUntilFinished);
                        TimeTools.DownDate date = TimeTools.toDownDate(millisUntilFinished);
                        // Values below 10 get a leading zero, so 5 shows as "05".
                        holder.dayView.setText(date.getDays() < 10 ? "0" + date.getDays() : date.getDays() + "");
                        holder.hourView.setText(date.getHours() < 10 ? "0" + date.getHours() : date.getHours() + "");
                        holder.minuteView.setText(date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes() + "");
                        holder.secondView.setText(date.getSeconds() < 10 ? "0" + date.getSeconds() : date.getSeconds() + "");
                    }

                    @Override
                    public void onFinish() {
                        // At zero the timer clears itself and reports this row's position to
                        // VoiceItemTitleClickManager.
                        countDownTimer.cancel();
                        countDownTimer = null;
                        VoiceItemTitleClickManager.getInstance().notifyPositionClick(position);
                    }
                }.start();
            } catch (Exception e) {
                // Reached when a date does not parse as a long; the error is logged, no new timer
                // starts, and the bangdan below is still built.
                LogUtil.e("特价详情", "----" + e.getMessage());
            }
            // The limit-free fields are copied into a fresh VoiceJpBangdan, which is used only for
            // this bind.
            voiceJpBangdan = new VoiceJpBangdan();
            voiceJpBangdan.setCurrentDate(jpLimitFreeBangdanVO.getCurrentDate());
            voiceJpBangdan.setEndDate(jpLimitFreeBangdanVO.getEndDate());
            voiceJpBangdan.setStartDate(jpLimitFreeBangdanVO.getStartDate());
            // Only type 1 shows the countdown area; the other branches hide it because holders are
            // recycled across row types.
            holder.contentLayout.setVisibility(View.VISIBLE);
            voiceJpBangdan.setBangStyle(jpLimitFreeBangdanVO.getBangStyle());
            voiceJpBangdan.setBookNum(jpLimitFreeBangdanVO.getBookNum());
            voiceJpBangdan.setBookIds(jpLimitFreeBangdanVO.getBookIds());
            voiceJpBangdan.setBookType(jpLimitFreeBangdanVO.getBookType());
            voiceJpBangdan.setBangdanBookVos(jpLimitFreeBangdanVO.getJpBangdanBooks());
            voiceJpBangdan.setId(jpLimitFreeBangdanVO.getId());
            voiceJpBangdan.setMoreContent(jpLimitFreeBangdanVO.getMoreContent());
            voiceJpBangdan.setMoreFlag(jpLimitFreeBangdanVO.getMoreFlag());
            voiceJpBangdan.setName(jpLimitFreeBangdanVO.getName());
        } else if (bangdanType == 2) {
            // Type 2 copies the same fields as type 1 except the current date, and starts no
            // timer.
            JpSpecialBangdanVOBean jpSpecialBangdanVO = bean.getJpSpecialBangdanVO();
            voiceJpBangdan = new VoiceJpBangdan();
            voiceJpBangdan.setBangStyle(jpSpecialBangdanVO.getBangStyle());
            voiceJpBangdan.setBookNum(jpSpecialBangdanVO.getBookNum());
            voiceJpBangdan.setBookIds(jpSpecialBangdanVO.getBookIds());
            voiceJpBangdan.setBookType(jpSpecialBangdanVO.getBookType());
            voiceJpBangdan.setBangdanBookVos(jpSpecialBangdanVO.getJpBangdanBooks());
            voiceJpBangdan.setId(jpSpecialBangdanVO.getId());
            voiceJpBangdan.setMoreContent(jpSpecialBangdanVO.getMoreContent());
            voiceJpBangdan.setMoreFlag(jpSpecialBangdanVO.getMoreFlag());
            voiceJpBangdan.setName(jpSpecialBangdanVO.getName());
            voiceJpBangdan.setEndDate(jpSpecialBangdanVO.getEndDate());
            voiceJpBangdan.setStartDate(jpSpecialBangdanVO.getStartDate());
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // The bean's stored bangdan is used directly.
            voiceJpBangdan = bean.getJpBangdan();
            holder.contentLayout.setVisibility(View.GONE);
        }
        bindTitle(voiceJpBangdan, bean.getKeyId(), holder.titleView, holder.operationView, position, bean.getType());
        // When there is no bangdan, the adapter is not updated and keeps the data from the
        // holder's previous bind.
        if (voiceJpBangdan != null) {
            // Passes the book list, the bangdan name, its icon flag and this item's bangdanType.
            holder.adapter.setData(voiceJpBangdan.getBangdanBookVos(), voiceJpBangdan.getName(), voiceJpBangdan.getShowIconFlag(), this.bangdanType);
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemSingleSlide.SingleSlideHolder)holder, (VoiceHomeBean.VoiceHomeItem)bean, position);
    }

    class SingleSlideHolder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;

        SingleSLideAdapter adapter;

        RelativeLayout contentLayout;

        TextView dayView;

        TextView hourView;

        TextView minuteView;

        TextView secondView;

        TextView titleView;

        TextView operationView;

        public SingleSlideHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.voice_hone_free_time_content);
            dayView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_day);
            hourView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_hour);
            minuteView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_minute);
            secondView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_sec);
            titleView = (TextView) itemView.findViewById(R.id.voice_title_name);
            operationView = (TextView) itemView.findViewById(R.id.voice_title_operation);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_single_slide);
            // Horizontal and not reversed, so books scroll left to right from the first item.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // One adapter per holder, created once with it; later binds only replace its data
            // through setData.
            adapter = new SingleSLideAdapter(context);
            // no gap before the first item, 4dp before every other one
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    if (childAdapterPosition == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = (int) (AndroidUtils.dpToPx(context, 4));
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The typeface comes from the enclosing item's constructor, so it is already decided
            // before any holder is created.
            if (timeTypeface != null) {
                dayView.setTypeface(timeTypeface);
                hourView.setTypeface(timeTypeface);
                minuteView.setTypeface(timeTypeface);
                secondView.setTypeface(timeTypeface);
            }
        }
    }
}
