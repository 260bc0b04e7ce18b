/*
 * Binds a bangdan row in one of three inflated layouts, optionally with a live countdown.
 * layoutType, fixed in the constructor, picks the layout in createHolder, and bangdanType picks in
 * bindHolder where the VoiceJpBangdan comes from. Type 1 builds it from the limit-free bean and
 * starts a one-second CountDownTimer that writes into the day, hour, minute and second views. Type
 * 2 builds it from the special bean, and any other value uses the bangdan already on the bean.
 * Types 1 and 2 store the built bangdan back on the bean before bindTitle and the
 * CustomGriddingView receive it, and each countdown tick saves the remaining time on the
 * limit-free bean so a later bind can resume from it.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.TimeTools;
import com.cysanor.voicebook.voicebook.home.bean.JpLimitFreeBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.JpSpecialBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;
import com.cysanor.voicebook.voicebook.home.manager.VoiceItemTitleClickManager;
import com.cysanor.voicebook.voicebook.home.view.CustomGriddingView;

public class ItemGridding extends VoiceItem {

    /**
     * One timer per ItemGridding instance, shared by all its holders; each type-1 bind cancels the
     * running one before starting another.
     */
    private CountDownTimer countDownTimer;

    /**
     * 1 means limit-free with a countdown, 2 means special, and any other value means the bangdan
     * is already on the bean.
     */
    private int bangdanType = 0;

    /**
     * 1 inflates the one-to-four layout, 2 the gridding layout, and any other value the vertical
     * list layout.
     */
    private int layoutType;

    /**
     * Null when the font asset cannot be loaded; holders then keep the layout's own typeface on
     * the countdown views.
     */
    private Typeface timeTypeface;

    public ItemGridding(Context context, int layoutType, int bangdanType) {
        super(context);
        // createFromAsset can throw for a missing or unreadable asset; catching here keeps the
        // item usable without the font.
        try {
            timeTypeface = Typeface.createFromAsset(context.getAssets(),"voice/time_text_type.ttf");
        } catch (Exception e) {
            timeTypeface = null;
        }
        this.layoutType = layoutType;
        this.bangdanType = bangdanType;
    }

    public GriddingHolder createHolder(ViewGroup parent) {
        if (layoutType == 1) {
            return new GriddingHolder(inflater.inflate(R.layout.voice_one_to_four, parent, false));
        } else if(layoutType == 2){
            return new GriddingHolder(inflater.inflate(R.layout.voice_gridding, parent, false));
        } else {
            return new GriddingHolder(inflater.inflate(R.layout.voice_ver_list, parent, false));
        }
    }

    public void bindHolder(GriddingHolder holder, final VoiceHomeBean.VoiceHomeItem bean, final int position) {
        VoiceJpBangdan voiceJpBangdan;
        if (bangdanType == 1) {
            final JpLimitFreeBangdanVOBean jpLimitFreeBangdanVO = bean.getJpLimitFreeBangdanVO();
            // Both dates are strings that must parse as longs, and their difference is used as a
            // millisecond duration. For example, a current value of 1,000,000 and an end value of
            // 1,090,000 give a 90,000 ms (1 min 30 s) countdown.
            String currentDate = jpLimitFreeBangdanVO.getCurrentDate();
            String endDate = jpLimitFreeBangdanVO.getEndDate();
            try {
                long cd = Long.valueOf(currentDate);
                long ed = Long.valueOf(endDate);
                long time = ed - cd;
                // a remaining time saved by an earlier countdown takes over if it is shorter
                if (jpLimitFreeBangdanVO.getResidueTime() != 0) {
                    // Example: with time 90,000, a saved residue of 30,000 replaces it; a saved
                    // residue of 120,000 is reset to 0 and 90,000 is kept.
                    if (jpLimitFreeBangdanVO.getResidueTime() < time) {
                        time = jpLimitFreeBangdanVO.getResidueTime();
                    } else {
                        jpLimitFreeBangdanVO.setResidueTime(0L);
                    }
                }
                // Cancelling first stops the earlier timer from ticking into views and residue it
                // was bound to.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // A 1000 ms interval gives about one tick per second. Each tick saves
                // millisUntilFinished as the residue and shows it split into day, hour, minute and
                // second fields.
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        jpLimitFreeBangdanVO.setResidueTime(millisUntilFinished);
                        TimeTools.DownDate date = TimeTools.toDownDate(millisUntilFinished);
                        // Values below 10 get a leading zero, so 7 shows as "07"; 10 and above
                        // print unchanged.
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
            // The limit-free fields are copied into a fresh VoiceJpBangdan, including the current
            // date, so later steps read one common bean type.
            voiceJpBangdan = new VoiceJpBangdan();
            voiceJpBangdan.setCurrentDate(jpLimitFreeBangdanVO.getCurrentDate());
            voiceJpBangdan.setEndDate(jpLimitFreeBangdanVO.getEndDate());
            voiceJpBangdan.setStartDate(jpLimitFreeBangdanVO.getStartDate());
            // Only type 1 shows the countdown area; the other branches set it to GONE, since a
            // recycled holder may still show it from an earlier type-1 bind.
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
            // Stored on the bean, which is then handed whole to the gridding view.
            bean.setJpBangdan(voiceJpBangdan);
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
            bean.setJpBangdan(voiceJpBangdan);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // The bean's stored bangdan is used as is, without copying.
            voiceJpBangdan = bean.getJpBangdan();
            holder.contentLayout.setVisibility(View.GONE);
        }

        // bindTitle is inherited from VoiceItem and gets the bangdan, key id, title and operation
        // views, position and row type.
        bindTitle(voiceJpBangdan, bean.getKeyId(), holder.titleView, holder.operationView, position, bean.getType());
        holder.griddingView.bindItem(bean, bangdanType);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemGridding.GriddingHolder)holder, (VoiceHomeBean.VoiceHomeItem)bean, position);
    }

    class GriddingHolder extends RecyclerView.ViewHolder{

        RelativeLayout contentLayout;

        TextView dayView;

        TextView hourView;

        TextView minuteView;

        TextView secondView;

        TextView titleView;

        TextView operationView;

        CustomGriddingView griddingView;

        public GriddingHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.voice_hone_free_time_content);
            dayView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_day);
            hourView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_hour);
            minuteView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_minute);
            secondView = (TextView) itemView.findViewById(R.id.voice_hone_free_time_sec);
            titleView = (TextView) itemView.findViewById(R.id.voice_title_name);
            operationView = (TextView) itemView.findViewById(R.id.voice_title_operation);
            griddingView = (CustomGriddingView)itemView.findViewById(R.id.custom_scroll_view);
            // timeTypeface belongs to the enclosing ItemGridding and is set in its constructor, so
            // it is already decided when any holder is created.
            if (timeTypeface != null) {
                dayView.setTypeface(timeTypeface);
                hourView.setTypeface(timeTypeface);
                minuteView.setTypeface(timeTypeface);
                secondView.setTypeface(timeTypeface);
            }
        }
    }
}
