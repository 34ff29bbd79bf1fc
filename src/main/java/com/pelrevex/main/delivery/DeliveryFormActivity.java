/*
 * Lets the user fill in a delivery address and either add it or, when type_flag is not 1, update
 * it, and also delete the current address after a confirm dialog. Every view wired in initView
 * sends its clicks to onClick, which opens the region picker, the delete dialog or saveData.
 * saveData copies the input views into the string fields, checks them in a fixed order, and only
 * then calls getDeliveryJson, which builds the JSON payload from those fields and the stored
 * region ids. Save and delete requests each finish in an inner handler that, on success, sets
 * DeliveryActivity.reloadInfo and closes the screen.
 */
package com.pelrevex.main.delivery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.address.ChangeAddressPopwindow;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryFormActivity extends BasicActivity{

    private TextView textViewSelectAll;
    private ImageView imageViewSelectAll;
    private LinearLayout linearLayoutAddress;

    private RelativeLayout top_layout_right = null;
    public TextView btn_tv_text = null;

    //收货人
    public EditText ev_address_user = null;
    private String address_user = "";

    //电话
    public EditText ev_address_phone = null;
    private String address_phone = "";

    //邮编
    public EditText ev_address_postcode = null;
    private String address_postcode = "";

    //所在地区
    public TextView ev_address_content = null;
    private String address_content = "";

    //详细地址
    public EditText ev_address_detail = null;
    private String address_detail = "";

    //设为默认
    public CheckBox address_set_default = null;
    /**
     * Sent as ifDefault. The checkbox listener sets "1" when checked and "0" when unchecked; the
     * listener fires only on a change, so "0" holds until the box is touched.
     */
    public String address_default = "0";

    //地址填写完成按钮
    private Button btn_address_save = null;

    /**
     * Sent as addrId by the update request and by the delete request.
     */
    public String address_id = "";
    /**
     * Holds the area id from the picker or the regionId read back in onActivityResult, and is sent
     * as both region3 and regionId.
     */
    public String region_id = "";

    public String region_name="";

    //地址信息 省市区
        public String province_id = "";
        public String city_id = "";
    /**
     * A value of 1 selects the create endpoint; any other value selects the update endpoint and
     * adds addrId to the payload.
     */
    public int type_flag = 1;
    public String address_null_hint = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_form);
        // Must run after setContentView, because findViewById only searches the inflated layout;
        // before that every lookup returns null and the listener setup would throw.
        initView();
        address_null_hint = getResources().getString(R.string.address_null_hint);
    }

    public void initView() {
        super.initView();
        linearLayoutAddress = (LinearLayout) findViewById(R.id.ll_delivery_from_address);
        linearLayoutAddress.setOnClickListener(this);
        top_layout_right = (RelativeLayout) findViewById(R.id.top_layout_right);
        top_layout_right.setOnClickListener(this);
        btn_tv_text = (TextView) findViewById(R.id.btn_tv_text);
        btn_tv_text.setOnClickListener(this);
        ev_address_user = (EditText) findViewById(R.id.ev_address_user);
        ev_address_phone = (EditText) findViewById(R.id.ev_address_phone);
        ev_address_postcode = (EditText) findViewById(R.id.ev_address_postcode);
        ev_address_content = (TextView) findViewById(R.id.ev_address_content);
        ev_address_content.setOnClickListener(this);
        ev_address_detail = (EditText) findViewById(R.id.ev_address_detail);
        address_set_default = (CheckBox)findViewById(R.id.address_set_default);
        btn_address_save = (Button) findViewById(R.id.btn_address_save);
        btn_address_save.setOnClickListener(this);
        imageViewSelectAll = (ImageView) findViewById(R.id.iv_image4);
        textViewSelectAll = (TextView) findViewById(R.id.tv_delivery_form_sheng);
        imageViewSelectAll.setOnClickListener(this);
        textViewSelectAll.setOnClickListener(this);

        // 常用地址改变
        address_set_default.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Keeps the string flag and the checkbox background in step with the checked
                // state.
                if(isChecked){
                    address_default = "1";
                    address_set_default.setBackgroundResource(R.drawable.news_check);
                }else{
                    address_default = "0";
                    address_set_default.setBackgroundResource(R.drawable.news_uncheck);
                }
            }
        });
    }

    /**
     * Receives clicks from every view that initView registered with this activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                onBackPressed();
                break;
            case R.id.btn_tv_text:
                // The dialog and its buttons are shared, so both button listeners are replaced on
                // every open and only the latest pair takes effect.
                web.setText("是否要删除该地址？");
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();
                        // The dialog is closed before the request, and the delete uses whatever
                        // address_id holds at that moment.
                        infoHanderJson(address_id);
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();
                    }
                });
                mydialog.show();
                break;
            case R.id.ll_delivery_from_address:
            case R.id.tv_delivery_form_sheng:
            case R.id.ev_address_content:
            case R.id.iv_image4:
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
                // 设置默认地址
                mChangeAddressPopwindow.setAddress("山东", "济南", "市中区");
                mChangeAddressPopwindow.showAtLocation(ev_address_content,
                        Gravity.BOTTOM, 0, 0);
                // 省市区ID
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area,String idpPovince,String idCity,String idArea) {
                        // The ids are kept for the save payload, and the names are joined with no
                        // separator for display; province "A", city "B" and area "C" show as
                        // "ABC".
                        province_id = idpPovince;
                        city_id = idCity;
                        region_id = idArea;
                        ev_address_content.setText(province + city + area);
                        Log.i("MLingTag","idpPovince:"+idpPovince+","+"idCity:"+idCity+","+"idArea:"+idArea);
                    }
                });
                break;
            case R.id.btn_address_save:
                // Relies on the inherited network info; when it is null or unavailable the user
                // gets a toast and no request is sent.
                if(info != null && info.isAvailable()){
                    Log.d("tag", "点击保存onClick: ");
                    saveData();
                }else{
                    tools.ShowToastCommon(DeliveryFormActivity.this, getResources().getString(R.string.network_connection_not_available), 1);
                }
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the slide animation applies to this screen
        // closing.
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    /**
     * 保存地址信息
     * @return
     */
    public String saveData() {
        // Copies the current text of every input, so the payload built later reflects the form as
        // it was at the click.
        address_user = ev_address_user.getText().toString();
        address_phone = ev_address_phone.getText().toString();
        address_postcode = ev_address_postcode.getText().toString();
        address_content = ev_address_content.getText().toString();
        address_detail = ev_address_detail.getText().toString();

        StringBuffer str = new StringBuffer();
        // The checks run in this order and stop at the first failure, so only one message is shown
        // per tap: name, phone present, phone length, region, then detail.
        if (TextUtils.isEmpty(address_user)) {
            str.append(getResources().getString(R.string.address_user_null));
            tools.ShowToastCommon(DeliveryFormActivity.this, str.toString(), 1);
        } else if (TextUtils.isEmpty(address_phone)) {
            str.append(getResources().getString(R.string.address_phone_null));
            tools.ShowToastCommon(DeliveryFormActivity.this, str.toString(), 1);
        }else if (!TextUtils.isEmpty(address_phone) && address_phone.length()<11){
            str.append(getResources().getString(R.string.register_phone_error_null));
            tools.ShowToastCommon(DeliveryFormActivity.this, str.toString(), 1);
        } else if (TextUtils.isEmpty(address_content)) {
            str.append(getResources().getString(R.string.address_content_null));
            tools.ShowToastCommon(DeliveryFormActivity.this, str.toString(), 1);
        } else if (TextUtils.isEmpty(address_detail)) {
            str.append(getResources().getString(R.string.address_detail_null));
            tools.ShowToastCommon(DeliveryFormActivity.this, str.toString(), 1);
        } else if ("".equals(str.toString())) {
            getDeliveryJson();
        } else {
            String result = str.toString().substring(0,
                    str.toString().length() - 2);
            tools.ShowToastCommon(DeliveryFormActivity.this, result, 1);
        }
        // The return value is always an empty string; the outcome reaches the user through toasts
        // or the request handler.
        return "";
    }

    private void getDeliveryJson() {
        // 保存地址
        AsyncHttpClient client = new AsyncHttpClient();
        // Field values are sent as they were captured by saveData. The region ids come from the
        // picker or from onActivityResult and may still be empty strings if neither has run.
        JSONObject params = new JSONObject();
        try {
            params.put("phoneMob", address_phone);
            params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
            params.put("zipcode", address_postcode);
            params.put("address", address_detail);
            params.put("consignee", address_user);//收件人
            params.put("ifDefault", address_default);
            params.put("regionName", address_content);
            params.put("region1", province_id);
            params.put("region2", city_id);
            params.put("region3", region_id);
            params.put("regionId", region_id);
            String url;
            // With type_flag 1 a new address is created; otherwise the existing address_id is
            // added so the server can update that record.
            if (type_flag == 1) {
                url = "http://www.shop-api.example:8088/jlwApi/tdd_address/increaseReceiverAddress.html?key=";
            } else {
                params.put("addrId", address_id);
                url = "http://www.shop-api.example:8088/jlwApi/tdd_address/updateReceiverAddress.html?key=";
            }
            // The whole payload is serialized, passed through Tools.unicodeStr, and appended as
            // the key query value, so the POST carries no separate parameters.
            url = url + Tools.unicodeStr(params.toString());
            LogUtils.e("+++++++++++++++++++=_________________________" + (type_flag == 1 ? "increase" : "update"));
            // landHandler shows a progress dialog while this request runs and handles the reply.
            client.post(url, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    /**
     * Sends only the address id; its reply is handled by dellandHandler, which shows no progress
     * dialog.
     */
    private void infoHanderJson(String addrId) {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            params.put("addrId", addrId);
            String url = "http://www.shop-api.example:8088/jlwApi/tdd_address/deleteReceiverAddress.html?key=" + tools.unicodeStr(params.toString());
            client.post(url, new dellandHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, and resultCode is not checked, so the stored values are
        // read back whenever that request returns.
        if(requestCode == 0) {
            SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
            // Each read uses null as its default, so a missing key overwrites the current id or
            // name with null.
            region_id = preferences.getString("regionId", null);
            region_name = preferences.getString("regionName", null);
            province_id = preferences.getString("province_id",null);
            city_id =preferences.getString("city_id",null);
            Log.d("tag", "onActivityResult: 地址选择" + region_name);

            if(region_name!=null) {
                // The first two characters are compared with seven fixed region names; on a match,
                // the text from index 2 onward is shown, so a seven-character name is displayed
                // with five.
                String substring = region_name.substring(0, 2);
                Log.d("tag", "onActivityResult:截取的地址 " + substring);
                if (substring.equals("北京") || substring.equals("上海") || substring.equals("重庆") || substring.equals("香港") || substring.equals("台湾") || substring.equals("天津") || substring.equals("澳门")) {
                    String substring1 = region_name.substring(2, region_name.length());
                    Log.d("tag", "onActivityResult: 截取" + substring1);
                    ev_address_content.setText(substring1);
                } else {
                    ev_address_content.setText(region_name);
                }
            }
        }
        // Passes the result on to the superclass after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handles the delete reply; a success closes the screen just as a successful save does.
     */
    class dellandHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // dealData yielding null is treated as an unusable reply and gets a generic toast.
            JSONObject jobj = tools.dealData(content);
            if (jobj == null) {
                tools.ShowToastCommon(DeliveryFormActivity.this, getResources()
                        .getString(R.string.data_null_text), 2);
            } else {
                // Only an rtnType of "Y" counts as success; any other value shows the server's
                // rtnMsg and keeps the screen open.
                if ("Y".equals(jobj.optString("rtnType"))) {
                    DeliveryActivity.reloadInfo = true;
                    tools.ShowToastCommon(DeliveryFormActivity.this, jobj.optString("rtnMsg"), 0);
                    onBackPressed();
                } else {
                    tools.ShowToastCommon(DeliveryFormActivity.this, jobj.optString("rtnMsg"), 2);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(DeliveryFormActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }

    /**
     * Handles the add or update reply; it shows the inherited progress dialog in onStart and
     * dismisses it in onFinish, whatever the outcome.
     */
    class landHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            dialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // Uses the same success test as the delete handler: a null result gets a generic
            // toast, and rtnType "Y" means success.
            JSONObject jobj = tools.dealData(content);
            if (jobj == null) {
                tools.ShowToastCommon(DeliveryFormActivity.this, getResources()
                        .getString(R.string.data_null_text), 2);
            } else {
                if ("Y".equals(jobj.optString("rtnType"))) {
                    tools.ShowToastCommon(DeliveryFormActivity.this, jobj.optString("rtnMsg"), 0);
                    // The flag is set before the screen closes, so it is already in place when the
                    // previous screen resumes.
                    DeliveryActivity.reloadInfo = true;
                    onBackPressed();
                } else {
                    tools.ShowToastCommon(DeliveryFormActivity.this, jobj.optString("rtnMsg"), 2);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A failed request leaves the form and its fields unchanged, so the user can tap save
            // again.
            tools.ShowToastCommon(DeliveryFormActivity.this, getResources()
                    .getString(R.string.network_timeout_back), 2);
        }
    }
}
