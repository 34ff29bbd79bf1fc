/*
 * Popup with three linked wheels for province, city and district. The constructor loads city.json
 * from assets, unwraps it with Tools.dealData and keeps its result array. Each province has a
 * cityList, each city has a countyList, and every entry has a regionName and a regionId. Turning a
 * wheel rebuilds the wheels below it, and the confirm button reports the three names and ids to
 * the listener.
 */
package com.pelrevex.main.utils.address;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.address.adapter.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * 省、市、区三级选择（数据来自assets中的city.json），确定时返回名称和id
 */
public class ChangeAddressPopwindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {
    private WheelView wv_province, wv_city, wv_area;
    /**
     * Starts empty so the wheels still build, each as a single blank row, if the asset cannot be
     * read or parsed.
     */
    private JSONArray provinces = new JSONArray();
    private OnAddressCListener addressListener;

    public ChangeAddressPopwindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_change_address, null);
        wv_province = (WheelView) view.findViewById(R.id.wv_address_province);
        wv_city = (WheelView) view.findViewById(R.id.wv_address_city);
        wv_area = (WheelView) view.findViewById(R.id.wv_address_area);
        view.findViewById(R.id.btn_address_sure).setOnClickListener(this);
        view.findViewById(R.id.btn_address_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets a touch outside the popup, or the
        // back key, dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        try {
            InputStream is = context.getAssets().open("city.json");
            // available() is taken as the full asset size, and the buffer is filled in one read.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONObject jobj = new Tools().dealData(new String(buffer, "UTF-8"));
            if (jobj != null) {
                provinces = jobj.getJSONArray("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(context, names(provinces)));
        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        // Fills the city and district wheels for the first province, since the province wheel
        // starts at index 0.
        updateCities();
    }

    private String[] names(JSONArray array) {
        String[] names = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            names[i] = array.optJSONObject(i).optString("regionName");
        }
        return names;
    }

    private JSONArray cities() {
        // Child lists are looked up from the wheels' current indexes on every call instead of
        // being cached, so they always match the visible selection.
        JSONObject province = provinces.optJSONObject(wv_province.getCurrentItem());
        return province == null ? new JSONArray() : province.optJSONArray("cityList");
    }

    private JSONArray areas() {
        JSONObject city = cities().optJSONObject(wv_city.getCurrentItem());
        return city == null ? new JSONArray() : city.optJSONArray("countyList");
    }

    private void updateCities() {
        // getContentView supplies the context because the constructor's context is not kept in a
        // field.
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(getContentView().getContext(), names(cities())));
        updateAreas();
    }

    private void updateAreas() {
        wv_area.setViewAdapter(new ArrayWheelAdapter<String>(getContentView().getContext(), names(areas())));
    }

    /**
     * 默认选中的省、市、区（名称）
     */
    public void setAddress(String province, String city, String area) {
        // Order matters here. NumberPicker.setValue does not fire the change listener, and
        // setViewAdapter resets a wheel to 0. So each lower wheel is rebuilt for the new parent
        // before a row is selected in it.
        select(wv_province, provinces, province);
        updateCities();
        select(wv_city, cities(), city);
        updateAreas();
        select(wv_area, areas(), area);
    }

    private void select(WheelView wheel, JSONArray array, String name) {
        for (int i = 0; i < array.length(); i++) {
            // Prefix match, first hit wins, so a name without its suffix still matches. With no
            // match, the wheel keeps its current row.
            if (array.optJSONObject(i).optString("regionName").startsWith(name)) {
                wheel.setCurrentItem(i);
                return;
            }
        }
    }

    public void setAddresskListener(OnAddressCListener addressListener) {
        this.addressListener = addressListener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            updateCities();
        } else if (wheel == wv_city) {
            updateAreas();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reports, and only when all three levels have an entry; either
        // button closes the popup.
        if (v.getId() == R.id.btn_address_sure && addressListener != null) {
            JSONObject province = provinces.optJSONObject(wv_province.getCurrentItem());
            JSONObject city = cities().optJSONObject(wv_city.getCurrentItem());
            JSONObject area = areas().optJSONObject(wv_area.getCurrentItem());
            if (province != null && city != null && area != null) {
                addressListener.onClick(province.optString("regionName"), city.optString("regionName"), area.optString("regionName"),
                        province.optString("regionId"), city.optString("regionId"), area.optString("regionId"));
            }
        }
        dismiss();
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area, String idpPovince, String idCity, String idArea);
    }
}
