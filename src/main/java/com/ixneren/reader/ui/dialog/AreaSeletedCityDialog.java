/*
 * Dialog listing the cities of one LocationBean, given to newInstance and read back in initView
 * under the "location" key. Tapping a city closes the dialog, calls
 * CitySelectListener.onCitySelected, then sends the Handler a Message with what 1286 and the text
 * "province·city" as obj. The handler and listener live in fields that onDestroy clears, and
 * onDestroyView releases the CityAdapter.
 */
package com.ixneren.reader.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.entity.LocationBean;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.List;

public class AreaSeletedCityDialog extends BaseDialog {

    private LocationBean location = null;
    private CityAdapter cityAdapter;

    private Handler handler;
    private CitySelectListener selectionListener;

    /**
     * The location goes into the Bundle as a Serializable under "location"; the handler and
     * listener are set directly on the instance.
     */
    public static AreaSeletedCityDialog newInstance(LocationBean location, Handler handler, CitySelectListener selectionListener) {
        AreaSeletedCityDialog dialog = new AreaSeletedCityDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("location", location);
        dialog.setArguments(bundle);
        dialog.setCallbacks(handler, selectionListener);
        return dialog;
    }

    public AreaSeletedCityDialog() {
        super();
        // The height is 65% of the screen size's second value, for example 1920 -> 1248, as in
        // AreaSeletedProvinceDialog; the width stays full.
        setHeight((int) (DeviceInfo2.getScreenSize().second * 0.65));
    }


    private void setCallbacks(Handler handler, CitySelectListener selectionListener) {
        this.handler = handler;
        this.selectionListener = selectionListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selete_city_dialog_layout;
    }


    @Override
    protected void initView(Bundle bundle) {
        location  = (LocationBean) bundle.getSerializable("location");
        ListView listView = (ListView) findViewById(R.id.city_list);
        TextView returnButton = (TextView) findViewById(R.id.return_back);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cityAdapter = new CityAdapter(getActivity());
        listView.setAdapter(cityAdapter);
        List<LocationBean.Cities> citiesList = location.getCities();
        // A null city list leaves the list empty.
        if(citiesList != null) {
            cityAdapter.replaceItems(citiesList);
            cityAdapter.notifyDataSetChanged();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The city is taken from the adapter before dismiss, since onDestroyView later
                // releases and clears cityAdapter.
                LocationBean.Cities cities = cityAdapter.getItem(i);
                dismiss();
                if(selectionListener != null) {
                    selectionListener.onCitySelected();
                }

                // The message is sent only when a handler, location and city are all present. For
                // province "Zhejiang" and city "Hangzhou", obj is "Zhejiang·Hangzhou".
                if(handler != null && location != null && cities != null) {
                    String result = location.getProvince() + "·" + cities.getCity();
                    Message msg = new Message();
                    msg.what = 1286;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because onDestroyView can run before initView has created the adapter, and it is
        // nulled so a second call does nothing.
        if(cityAdapter != null) {
            cityAdapter.release();
            cityAdapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both callbacks so the finished dialog doesn't hold its caller.
        selectionListener = null;
        handler = null;

    }

    /**
     * List adapter that shows each city's name in a reused row.
     */
    class CityAdapter extends BaseListAdapter<LocationBean.Cities> {

        public CityAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CityViewHolder cityViewHolder = null;
            // A new row is inflated only when ListView has no recycled view to reuse; its holder
            // is kept in the view's tag.
            if(view == null) {
                cityViewHolder = new CityViewHolder();
                // With a null root the inflated row's root layout_ attributes are not applied.
                view = inflater.inflate(R.layout.local_area_dialog_list_view, null);
                cityViewHolder.nameView = (TextView) view.findViewById(R.id.location_name);
                view.setTag(cityViewHolder);
            } else {
                cityViewHolder = (CityViewHolder) view.getTag();
            }

            LocationBean.Cities cities = getItem(i);
            cityViewHolder.nameView.setText(cities.getCity());

            return view;
        }

        class CityViewHolder {
            TextView nameView;
        }
    }

    interface CitySelectListener {
        void onCitySelected();
    }
}
