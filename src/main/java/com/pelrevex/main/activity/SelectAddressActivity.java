/*
 * Lets the user pick a three-level region (province, city, county) from three wheels backed by the
 * bundled city.json asset, then saves the names and ids to shared preferences. onCreate reads and
 * parses the asset once and fills the province wheel. Each wheel change in onChanged reparses the
 * stored JSON string to rebuild the next level's lists and wheel adapter. shengSelect, shiSelect
 * and quSelect are shared state: a province change clears the city choice, a city change clears
 * the county choice, and some province names hide a wheel and copy a name down a level. onClick's
 * OK branch resolves ids from parents, shiList and quList, which the load methods must have filled
 * first.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.ParentEntity;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.address.OnWheelChangedListener;
import com.pelrevex.main.utils.address.WheelView;
import com.pelrevex.main.utils.address.adapter.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends Activity implements
        OnWheelChangedListener, View.OnClickListener {
    private WheelView wheelView;
    private WheelView wheelViewShi;
    private WheelView wheelViewQu;
    /**
     * Currently chosen name at each level; null means not chosen yet, and onChanged compares
     * against these to skip reloads when a wheel lands on the same name.
     */
    private String shengSelect;
    private String shiSelect;
    private String quSelect;

    private TextView textViewOk;
    private TextView textViewCancel;

    /**
     * Display arrays indexed by wheel position; onChanged reads sheng[newValue], shiarr[newValue]
     * and quarr[newValue], so each must be rebuilt together with its wheel adapter.
     */
    private String[] sheng;
    private String[] shiarr;
    private String[] quarr;

    /**
     * Name/id maps for the current city and county lists, keyed regionName1/regionId1 and
     * regionName2/regionId; onClick looks ids up by these exact keys.
     */
    private List<Map<String, String>> shiList;
    private List<Map<String, String>> quList;

    private ImageView imageViewBack;
    /**
     * Province names and ids in asset order, so sheng[i] is the name of parents.get(i); onClick
     * searches it for proId.
     */
    public ArrayList<ParentEntity> parents;
    /**
     * Whole asset text, kept so each wheel change can reparse it without reopening the file.
     */
    private String addressAllString;
    private Tools tools = new Tools();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        initView();

        setListener();
    }

    private void setListener() {
        textViewCancel.setOnClickListener(this);
        textViewOk.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
    }

    private void initView() {
        imageViewBack = (ImageView) findViewById(R.id.iv_select_address_back);
        wheelView = (WheelView) findViewById(R.id.wv_select_address_province);
        wheelViewShi = (WheelView) findViewById(R.id.wv_select_address_shi);
        wheelViewQu = (WheelView) findViewById(R.id.wv_select_address_qu);

        textViewOk = (TextView) findViewById(R.id.tv_select_address_ok);
        textViewCancel = (TextView) findViewById(R.id.tv_select_address_cancel);

        // Must run after the wheel lookups above, because parsing sets the province wheel's
        // adapter and listener.
        loadingAddressJson();
    }

    public void loadingAddressJson() {
        AssetManager manager = getAssets();
        try {

            // readLine drops line breaks, so lines are joined directly; in JSON those breaks are
            // only whitespace between tokens.
            InputStream is = manager.open("city.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));// 读取文件

            StringBuffer buffer = new StringBuffer();
            String output = null;
            while ((output = br.readLine()) != null) {
                buffer.append(output);
            }
            String addressAllString = buffer.toString();
            this.addressAllString = addressAllString;
            parseAddressJson(addressAllString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object whose rtnType is "Y" and whose result array holds provinces with
     * regionName and regionId; builds parents and the parallel sheng array in the same order. Any
     * other rtnType shows rtnMsg as a toast, and a JSONException is only printed.
     */
    private void parseAddressJson(String source) {
        try {
            JSONObject dataJobj = tools.dealData(source);
            if (dataJobj == null) {
                tools.ShowToastCommon(
                        SelectAddressActivity.this,
                        SelectAddressActivity.this.getResources().getString(
                                R.string.data_null_text), 2);
            } else {
                if ("Y".equals(dataJobj.optString("rtnType"))) {
                    // 获取省
                    JSONArray jarr = dataJobj.getJSONArray("result");
                    parents = new ArrayList<ParentEntity>();
                    for (int i = 0, size = jarr.length(); i < size; i++) {
                        JSONObject jobj = (JSONObject)jarr.get(i);
                        ParentEntity parent = new ParentEntity();
                        parent.setGroupName(jobj.optString("regionName"));
                        parent.setGroupId(jobj.optString("regionId"));
                        parents.add(parent);
                    }


                    sheng = new String[parents.size()];
                    for (int i = 0; i < parents.size(); i++) {
                        sheng[i] = parents.get(i).getGroupName();
                    }
                    // The changing listener is attached after the adapter is set, so onChanged has
                    // a filled sheng to index.
                    wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, sheng));

                    // 关联监听
                    wheelView.addChangingListener(this);
                } else {
                    // 提示错误原因
                    tools.ShowToastCommon(SelectAddressActivity.this, dataJobj.optString("rtnMsg"),
                            2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reparses the whole source, finds the first province whose regionName equals shengSelect, and
     * rebuilds shiList, shiarr and the city wheel from its cityList before stopping the search. If
     * no province matches, shiList, shiarr and the wheel keep their previous contents. A matching
     * province without a cityList key makes getJSONArray throw, which is caught and only printed.
     */
    public void loadingShiJson(String source, String shengSelect) {

        try {
            JSONObject dataJobj = tools.dealData(source);
            if (dataJobj == null) {
                tools.ShowToastCommon(
                        SelectAddressActivity.this,
                        SelectAddressActivity.this.getResources().getString(
                                R.string.data_null_text), 2);
            } else {
                if ("Y".equals(dataJobj.optString("rtnType"))) {
                    JSONArray jarr = dataJobj.getJSONArray("result");
                    for (int i = 0, size = jarr.length(); i < size; i++) {
                        JSONObject jobj = (JSONObject)jarr.get(i);
                        String shengString = jobj.optString("regionName");
                        if (shengString.equals(shengSelect)) {
                            shiList = new ArrayList<Map<String, String>>();
                            JSONArray jarr1 = jobj.getJSONArray("cityList");
                            for (int j = 0, size1 = jarr1.length(); j < size1; j++) {
                                JSONObject jobj1 = (JSONObject)jarr1.get(j);
                                Map<String, String> map1 = new HashMap<String, String>();
                                String regionName1 = jobj1
                                        .optString("regionName");
                                String regionId1 = jobj1.optString("regionId");
                                // These keys are the ones onClick reads to map the chosen city
                                // name back to its id.
                                map1.put("regionName1", regionName1);
                                map1.put("regionId1", regionId1);
                                shiList.add(map1);
                            }
                            shiarr = new String[shiList.size()];
                            for (int j = 0; j < shiList.size(); j++) {
                                Map<String, String> stringMap = shiList.get(j);
                                shiarr[j] = stringMap.get("regionName1");
                            }
                            wheelViewShi.setViewAdapter(new ArrayWheelAdapter<String>(this, shiarr));
                            wheelViewShi.addChangingListener(this);
                            break;
                        }
                    }
                } else {
                    // 提示错误原因
                    tools.ShowToastCommon(SelectAddressActivity.this, dataJobj.optString("rtnMsg"),
                            2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the city named shiSelect inside province shengSelect and rebuilds quList and quarr
     * from its countyList. An empty countyList clears the district lists and wheel. For
     * the province-level cities the caller passes the province name as the city name, so the match
     * relies on a city of that same name existing in the data.
     */
    public void loadingQuJson(String source, String shengSelect, String shiSelect) {

        try {
            JSONObject dataJobj = tools.dealData(source);
            if (dataJobj == null) {
                tools.ShowToastCommon(
                        SelectAddressActivity.this,
                        SelectAddressActivity.this.getResources().getString(
                                R.string.data_null_text), 2);
            } else {
                if ("Y".equals(dataJobj.optString("rtnType"))) {
                    JSONArray jarr = dataJobj.getJSONArray("result");
                    for (int i = 0, size = jarr.length(); i < size; i++) {
                        JSONObject jobj = (JSONObject)jarr.get(i);
                        String shengString = jobj.optString("regionName");
                        if (shengString.equals(shengSelect)) {
                            JSONArray jarr1 = jobj.getJSONArray("cityList");
                            for (int j = 0, size1 = jarr1.length(); j < size1; j++) {
                                JSONObject jobj1 = (JSONObject)jarr1.get(j);
                                String shiString = jobj1
                                        .optString("regionName");
                                if (shiString.equals(shiSelect)) {
                                    JSONArray jarr2 = jobj1
                                            .getJSONArray("countyList");

                                    // A matching city with counties rebuilds the lists and ends
                                    // the city loop at that first match.
                                    if (jarr2.length() != 0) {
                                        quList = new ArrayList<Map<String, String>>();
                                        for (int k = 0, size2 = jarr2.length(); k < size2; k++) {
                                            Map<String, String> map2 = new HashMap<String, String>();
                                            JSONObject jobj2 = (JSONObject)jarr2
                                                    .get(k);
                                            String regionName2 = jobj2
                                                    .optString("regionName");
                                            String regionId2 = jobj2
                                                    .optString("regionId");
                                            map2.put("regionName2", regionName2);
                                            // The id key here is plain regionId, unlike regionId1
                                            // in shiList; onClick reads regionId from these maps.
                                            map2.put("regionId", regionId2);
                                            quList.add(map2);
                                        }
                                        quarr = new String[quList.size()];
                                        for (int l = 0; l < quList.size(); l++) {
                                            Map<String, String> map2 = quList
                                                    .get(l);
                                            quarr[l] = map2.get("regionName2");
                                        }
                                        wheelViewQu.setViewAdapter(new ArrayWheelAdapter<String>(this, quarr));
                                        wheelViewQu.addChangingListener(this);
                                        break;
                                    } else {
                                        quList = new ArrayList<Map<String, String>>();
                                        quarr = new String[0];
                                        wheelViewQu.setViewAdapter(new ArrayWheelAdapter<String>(this, quarr));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 提示错误原因
                    tools.ShowToastCommon(SelectAddressActivity.this, dataJobj.optString("rtnMsg"),
                            2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheel != null) {
            switch(wheel.getId())
            {
                case R.id.wv_select_address_province:
                    // Every province wheel change drops the city choice first; if the new index
                    // names the same province as before, shiSelect stays null until the city wheel
                    // moves.
                    shiSelect = null;
                    // First selection: only 北京 is handled as a single-city province here, while
                    // the longer name list below applies to later changes.
                    if (shengSelect == null) {
                        shengSelect = sheng[newValue];
                        Log.d("tag", "onChanged: "+shengSelect);
                        if (shengSelect.equals("北京")) {
                            // On the first pick, 北京 loads districts with the province name
                            // standing as the city and hides the city wheel. As in the later
                            // branch, the province name is also kept as the city choice.
                            loadingQuJson(addressAllString, shengSelect, shengSelect);
                            loadingShiJson(addressAllString, shengSelect);
                            Log.d("tag", "选择省份onChanged: ");
                            wheelViewShi.setVisibility(View.GONE);
                            shiSelect = shengSelect;
                        } else {
                            loadingShiJson(addressAllString, shengSelect);
                            wheelViewShi.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Later change: reload only when the name differs, e.g. moving from index 2 to
                    // index 5 where sheng[5] equals shengSelect reloads nothing.
                    if (!shengSelect.equals(sheng[newValue])) {
                        shengSelect = sheng[newValue];
                        // For these names the city wheel is hidden, counties load with the
                        // province name as the city name, and shiSelect is preset so OK passes the
                        // city check.
                        if(shengSelect.equals("北京") || shengSelect.equals("天津") || shengSelect.equals("上海") ||
                                shengSelect.equals("台湾") || shengSelect.equals("澳门") || shengSelect.equals("重庆")) {
                            Log.d("tag", "onChanged: " + shengSelect);
                            loadingShiJson(addressAllString, shengSelect);
                            loadingQuJson(addressAllString,shengSelect,shengSelect);
                            wheelViewShi.setVisibility(View.GONE);
                            shiSelect = shengSelect;
                        }else{
                            loadingShiJson(addressAllString, shengSelect);
                            wheelViewShi.setVisibility(View.VISIBLE);
                            shiSelect = null;
                        }
                    }
                    break;
            case R.id.wv_select_address_shi:
                // A city change clears the county choice; for 海南 other than 儋州 the county wheel is
                // hidden and the city name stands in as the county.
                quSelect = null;
                if (shiSelect == null) {
                    shiSelect = shiarr[newValue];
                    if(shengSelect.equals("海南") && shiSelect.equals("儋州")){
                        wheelViewQu.setVisibility(View.VISIBLE);
                        loadingQuJson(addressAllString, shengSelect, shiSelect);
                    }else if(shengSelect.equals("海南")){
                        wheelViewQu.setVisibility(View.GONE);
                        quSelect = shiSelect;
                    }else {
                        wheelViewQu.setVisibility(View.VISIBLE);
                        loadingQuJson(addressAllString, shengSelect, shiSelect);
                    }
                } else {
                    // Landing on the same city name skips reloading, leaving quSelect null as
                    // cleared above.
                    if (shiSelect.equals(shiarr[newValue])) {
                        break;
                    }
                    shiSelect = shiarr[newValue];
                    if(shengSelect.equals("海南") && shiSelect.equals("儋州")){
                        wheelViewQu.setVisibility(View.VISIBLE);
                        loadingQuJson(addressAllString, shengSelect, shiSelect);
                    }else if(shengSelect.equals("海南")){
                            wheelViewQu.setVisibility(View.GONE);
                            quSelect = shiSelect;
                    }else {
                        wheelViewQu.setVisibility(View.VISIBLE);
                        loadingQuJson(addressAllString, shengSelect, shiSelect);
                    }
                }
                Log.d("tag", "onChanged: 区的选择"+quSelect);
                break;
            case R.id.wv_select_address_qu:
                // quSelect is null after every city change, so the first county move assigns it;
                // later moves assign only when the name differs.
                if (quSelect == null) {
                    quSelect = quarr[newValue];
                    break;
                }
                if (!quSelect.equals(quarr[newValue])) {
                    quSelect = quarr[newValue];
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            switch(v.getId())
            {
                case R.id.iv_select_address_back :
                    finish();
                    break;
                case R.id.tv_select_address_cancel:
                    finish();
                    break;
                case R.id.tv_select_address_ok:
                    if (shengSelect == null) {
                        Tools.ShowToastCommon(SelectAddressActivity.this, "请选择省", Toast.LENGTH_LONG);
                        break;
                    }
                    if(shiSelect == null) {
                        Tools.ShowToastCommon(SelectAddressActivity.this, "请选择市", Toast.LENGTH_LONG);
                        break;
                    }
                    if (quSelect == null) {
                        // With no county choice, a 海南 city other than 儋州 gets the city name copied
                        // into quSelect and the branch stops; a second OK press then gets past
                        // this check.
                        if(shengSelect.equals("海南") && shiSelect.equals("儋州")){
                            Tools.ShowToastCommon(SelectAddressActivity.this, "请选择区", Toast.LENGTH_LONG);
                            break;
                        }else if(shengSelect.equals("海南")){
                            quSelect = shiSelect;
                            break;
                        }else {
                            Tools.ShowToastCommon(SelectAddressActivity.this, "请选择区", Toast.LENGTH_LONG);
                            break;
                        }
                    }

                    String childId = null;
                    String cityId = null;
                    String proId = null;
                    // childId comes from quList for 儋州 and for other provinces, and is an empty
                    // string for other 海南 cities, which counts as found in the check below.
                    if(shengSelect.equals("海南") && shiSelect.equals("儋州")) {
                        for (int i = 0; i < quList.size(); i++) {
                            Map<String, String> map2 = quList.get(i);
                                String quString = map2.get("regionName2");
                                if (quString.equals(quSelect)) {
                                    childId = map2.get("regionId");
                                    Log.d("tag", "onClick:childId " + childId);
                                    break;
                                }
                            }
                    }else if (shengSelect.equals("海南")) {
                        childId = "";
                    }else {
                        for (int i = 0; i < quList.size(); i++) {
                            Map<String, String> map2 = quList.get(i);
                            String quString = map2.get("regionName2");
                            if (quString.equals(quSelect)) {
                                childId = map2.get("regionId");
                                Log.d("tag","onClick:childId " + childId);
                                break;
                            }
                        }
                    }

                    // cityId needs a shiList entry whose name equals shiSelect; where shiSelect
                    // was set to the province name, this needs a city of that same name in the
                    // province's cityList.
                    for (int i = 0; i < shiList.size(); i++) {
                        Map<String, String> map1 = shiList.get(i);
                        String shiString = map1.get("regionName1");
                        if (shiString.equals(shiSelect)) {
                            cityId = map1.get("regionId1");
                            Log.d("tag","onClick:cityId "+cityId);
                            break;
                        }
                    }

                    for (int i = 0; i < parents.size(); i++) {
                        ParentEntity parentEntity = parents.get(i);
                        if(parentEntity.getGroupName().equals(shengSelect)){
                            proId = parentEntity.getGroupId();
                            break;
                        }
                    }

                    // Any unmatched name leaves its id null and shows a toast instead of saving.
                    if(childId != null && cityId != null && proId != null) {
                        Log.d("tag", "保存onClick: ");
                        SharedPreferences preferences = getSharedPreferences("Text", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences.edit();
                        // regionName joins the three names with no separator; for a 海南 city other
                        // than 儋州 the city name appears twice because quSelect was copied from it.
                        edit.putString("regionName", shengSelect + shiSelect + quSelect);
                        edit.putString("regionId", childId);
                        edit.putString("province_id", proId);
                        edit.putString("city_id", cityId);
                        // commit writes synchronously, so the values are stored before finish
                        // runs.
                        edit.commit();

                        // Result code 0 carries no intent data; the caller reads the choice from
                        // the "Text" preferences.
                        setResult(0);
                        finish();
                    }else {
                        Tools.ShowToastCommon(SelectAddressActivity.this, "保存失败", Toast.LENGTH_LONG);
                    }
                    break;
            }
        }
    }
}
