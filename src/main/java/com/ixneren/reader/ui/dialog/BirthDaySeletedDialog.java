/*
 * Lets the user pick a birth date no later than now and returns it through a listener as a
 * zero-padded year-month-day string. initDate seeds the picker from a hyphen-separated date
 * string, or from today when the string is empty. Every picker change is copied into the year,
 * month and day fields, which the confirm button formats.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

import java.util.Calendar;

public class BirthDaySeletedDialog extends BaseDialog implements View.OnClickListener {

    private DatePicker datePicker;
    private BirthDaySelectedListener listener;
    /**
     * month holds the zero-based Calendar month that DatePicker uses; it is shifted by one only
     * when the result is formatted.
     */
    private int year, month, day;

    public static BirthDaySeletedDialog newInstance(String birth,BirthDaySelectedListener listener){
        BirthDaySeletedDialog dialog = new BirthDaySeletedDialog();
        Bundle bundle = new Bundle();
        bundle.putString("birth", birth);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        return dialog;
    }

    private void setListener(BirthDaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Splits birth on '-' into year, month and day, converting the one-based month to zero-based:
     * "1990-03-07" gives 1990, 2 and 7. A string with fewer than three parts, or with non-numeric
     * parts, throws.
     */
    private void initDate(String birth) {
        Calendar calendar = Calendar.getInstance();
        int DATE = calendar.get(Calendar.DATE);
        int MONTH = calendar.get(Calendar.MONTH);
        int YEAR = calendar.get(Calendar.YEAR);
        if (TextUtils.isEmpty(birth)) {
            year = YEAR;
            month = MONTH;
            day = DATE;
        } else {
            String[] dates = birth.split("-");
            year = Integer.parseInt(dates[0]);
            month = Integer.parseInt(dates[1]) - 1;
            day = Integer.parseInt(dates[2]);
        }
        // Limits selection to the current moment, so future dates cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // The change listener keeps the fields in step with the picker, so confirm reads the
        // latest choice rather than the initial values.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                BirthDaySeletedDialog.this.year = year;
                BirthDaySeletedDialog.this.month = monthOfYear;
                BirthDaySeletedDialog.this.day = dayOfMonth;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.sure_btn:
                dismiss();
                // Converts back to a one-based month. For example, year 1990, month field 2 and
                // day 7 produce "1990-03-07".
                int month = BirthDaySeletedDialog.this.month + 1;
                StringBuilder datePickerResultBuilder = new StringBuilder();
                datePickerResultBuilder.append(year).append("-");
                // Single-digit months and days get a leading zero, so the output has the same
                // two-digit form that initDate parses.
                if (month < 10) {
                    datePickerResultBuilder.append("0").append(month);
                } else {
                    datePickerResultBuilder.append(month);
                }
                datePickerResultBuilder.append("-");
                if (day < 10) {
                    datePickerResultBuilder.append("0").append(day);
                } else {
                    datePickerResultBuilder.append(day);
                }
                if (listener != null) {
                    listener.onBirthDaySelected(datePickerResultBuilder.toString());
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        datePicker = findView(R.id.date_picker);
        findView(R.id.cancel_btn).setOnClickListener(this);
        findView(R.id.sure_btn).setOnClickListener(this);
        initDate(savedInstanceState.getString("birth"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selete_birthday_dialog_layout;
    }

    public interface BirthDaySelectedListener {
        void onBirthDaySelected(String date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that nothing reaches the listener after destruction.
        listener = null;
    }
}
