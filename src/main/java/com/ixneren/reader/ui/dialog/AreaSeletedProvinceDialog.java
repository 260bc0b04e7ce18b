/*
 * Shows a list of provinces read from a bundled JSON asset while a location client looks up the
 * device position in the background. Tapping a province opens a city dialog for that province and
 * passes it the same result handler. When a city is chosen, that dialog's callback clears the
 * located position and dismisses this dialog. On dismissal, a short address string is built from
 * any position still held and sent to the handler as a Message. The location client is created and
 * started in initView and stopped and unregistered in onDismiss, and the adapter is released in
 * onDestroyView.
 */
package com.ixneren.reader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.entity.LocationBean;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSeletedProvinceDialog extends BaseDialog {
    private ProvinceAdapter adapter;
    private TextView smartLocationBtn, smartLocationText;
    private Animation loadingAnimation;
    private View locationLoadingLayout;
    private ImageView locationLoadingIcon;
    private LocationClient locationClient = null;
    private LocationListener2 locationListener;
    /**
     * Last position delivered to the listener. If it is still non-null at dismissal, the address
     * message is sent; choosing a city resets it to null so no located address goes out.
     */
    private BDLocation currentLocation = null;

    /**
     * Receives the address message and is also handed to every city dialog. It is cleared in
     * onDestroy.
     */
    private Handler resultHandler;

    /**
     * The handler lives only in a field and is not stored in the arguments Bundle.
     */
    public static AreaSeletedProvinceDialog newInstance(Handler handler) {
        AreaSeletedProvinceDialog dialog = new AreaSeletedProvinceDialog();
        dialog.setHandler(handler);
        return dialog;
    }

    public AreaSeletedProvinceDialog() {
        // The height is 65 percent of the second value from DeviceInfo2.getScreenSize(). For
        // example, 2000 gives (int)(2000 * 0.65) = 1300.
        setHeight((int) (DeviceInfo2.getScreenSize().second * 0.65));
    }

    private void setHandler(Handler handler) {
        resultHandler = handler;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        smartLocationBtn = findView(R.id.smart_location_btn);
        smartLocationText = findView(R.id.smart_location);
        locationLoadingLayout = findView(R.id.layout_location_loading);
        locationLoadingIcon = findView(R.id.location_loading);
        ListView listView = findView(R.id.provice_list);
        adapter = new ProvinceAdapter(getActivity());
        listView.setAdapter(adapter);
        // This is null when the asset is missing, empty, unparsable or holds no provinces. The
        // list then stays empty, but the dialog still opens and locating still runs.
        List<LocationBean> cityList = loadLocationsFromAssets(getActivity());
        if (cityList != null) {
            adapter.replaceItems(cityList);
            adapter.notifyDataSetChanged();
        }
        // The retry button stays hidden and the loading layout stays shown until the listener
        // receives its first callback.
        smartLocationBtn.setVisibility(View.GONE);
        locationLoadingLayout.setVisibility(View.VISIBLE);
        // The listener is reused if the view is rebuilt, but a new client is created each time
        // initView runs.
        if (locationListener == null)
            locationListener = new LocationListener2();
        // The listener is registered and the options applied before start(), so the first result
        // already uses these options and reaches the listener.
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);
        configureLocationClient();
        locationClient.start();
        smartLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new fix with the same client and options. The button only becomes
                // visible after an earlier callback has arrived.
                locationClient.start();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The city dialog gets the tapped province bean and this dialog's handler. On a
                // city choice, currentLocation is cleared before dismiss so that onDismiss sends
                // no located address.
                AreaSeletedCityDialog.newInstance(adapter.getItem(position), resultHandler, new AreaSeletedCityDialog.CitySelectListener() {
                    @Override
                    public void onCitySelected() {
                        currentLocation = null;
                        dismiss();
                    }
                }).show(getActivity());
            }
        });
    }

    /**
     * Reads area.json through FileUtils.readStream and returns the parsed list only when it has at
     * least one entry. Any exception, including a missing asset, is printed and yields null.
     */
    private List<LocationBean> loadLocationsFromAssets(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("area.json");
            String provincesJson = FileUtils.readStream(inputStream);
            if (!TextUtils.isEmpty(provincesJson)) {
                List<LocationBean> locations = parseLocations(provincesJson);
                if (locations != null && locations.size() > 0) {
                    return locations;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects an array of objects, each with a "name" string and a "cities" array of strings. For
     * example, [{"name":"A","cities":["B","C"]}] gives one bean with province A and two Cities
     * entries. A JSONException in any element discards everything parsed so far and returns null.
     * Empty input also returns null, while "[]" returns an empty list.
     */
    private List<LocationBean> parseLocations(String provinceJson) {
        List<LocationBean> provinces = new ArrayList<>();
        if (!TextUtils.isEmpty(provinceJson)) {
            JSONArray array;
            try {
                array = new JSONArray(provinceJson);
                LocationBean provinceBean;
                JSONArray citiesJsonArray;
                JSONObject jsonObject;
                for (int i = 0; i < array.length(); i++) {
                    provinceBean = new LocationBean();
                    jsonObject = array.getJSONObject(i);
                    provinceBean.setProvince(jsonObject.getString("name"));
                    citiesJsonArray = jsonObject.getJSONArray("cities");
                    List<LocationBean.Cities> cities = new ArrayList<>();
                    for (int j = 0; j < citiesJsonArray.length(); j++) {
                        LocationBean.Cities city = new LocationBean.Cities();
                        city.setCity(citiesJsonArray.getString(j));
                        cities.add(city);
                    }
                    provinceBean.setCities(cities);
                    provinces.add(provinceBean);
                }
                return provinces;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selete_province_dialog_layout;
    }

    /**
     * Turns on GPS and requests address details, so the callback's location carries the province,
     * city and district names used below. This must run before start().
     */
    private void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        option.setPriority(2);
        option.setPriority(1);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    /**
     * Runs for each location result. Whatever the outcome, it stops the loading icon, hides the
     * loading layout and shows the retry button.
     */
    public class LocationListener2 implements com.baidu.location.BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            locationLoadingIcon.clearAnimation();
            locationLoadingLayout.setVisibility(View.GONE);
            smartLocationBtn.setVisibility(View.VISIBLE);
            if (location == null) {
                smartLocationText.setText(GlobalApp.getInstance().getString(R.string.txt_location_fail));
            } else {
                currentLocation = location;
                ToastUtils.showLong(R.string.txt_location_success);
                try {

                    // Drops the last character of both the city and the district and joins them
                    // with a middle dot: city "XY" and district "ZW" give "X·Z". A null or empty
                    // name throws and only shows the failure toast, while currentLocation stays
                    // set.
                    smartLocationText.setText(location.getCity().substring(0, location.getCity().length() - 1) + "·" + location.getDistrict().substring(0, location.getDistrict().length() - 1));
                } catch (Exception e) {
                    ToastUtils.showLong(R.string.txt_location_fail);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (locationClient != null) {
            locationClient.stop();
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
        }
        locationClient = null;
        if (currentLocation != null) {
            // Any exception while building the address, such as a null or empty name, is swallowed
            // and nothing is sent. When no handler is set, the address is built but dropped.
            try {
                String address;
                // When the province ends with "市" the address joins city and district, otherwise province and city,
                // each trimmed of its last character.
                if (currentLocation.getProvince().endsWith("市")) {
                    address = currentLocation.getCity().substring(0, currentLocation.getCity().length() - 1)
                            + "·" + currentLocation.getDistrict().substring(0, currentLocation.getDistrict().length() - 1);
                } else {
                    address = currentLocation.getProvince().substring(0, currentLocation.getProvince().length() - 1)
                            + "·" + currentLocation.getCity().substring(0, currentLocation.getCity().length() - 1);
                }
                if(resultHandler!=null){
					Message message = new Message();
					message.what = 1286;
					message.obj = address;
					resultHandler.sendMessage(message);
				}
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released once the view is gone and then nulled, so a second call skips
        // it.
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler means no later message can reach it. The unregister only runs when
        // onDismiss has not already nulled the client.
        resultHandler = null;
        if (locationListener != null && locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * Each row shows only the province name. A recycled row reuses the holder stored in its tag,
     * so findViewById runs once per row view.
     */
    class ProvinceAdapter extends BaseListAdapter<LocationBean> {
        public ProvinceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceViewHolder holder;
            if (convertView == null) {
                holder = new ProvinceViewHolder();
                convertView = inflater.inflate(R.layout.local_area_dialog_list_view, null);
                holder.locationName = (TextView) convertView.findViewById(R.id.location_name);
                convertView.setTag(holder);
            } else {
                holder = (ProvinceViewHolder) convertView.getTag();
            }
            LocationBean data = getItem(position);
            holder.locationName.setText(data.getProvince());
            return convertView;
        }

        class ProvinceViewHolder {
            TextView locationName;
        }
    }
}
