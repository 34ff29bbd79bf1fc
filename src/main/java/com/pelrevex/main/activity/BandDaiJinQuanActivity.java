/*
 * Binds a voucher to the stored user. The user enters a voucher number and password, checkInput
 * makes sure both are filled, and bandDaiJinQianData builds a parameter map. BandDaiJinQuan turns
 * that map into a fastjson object, converts it with Tools.unicodeStr into the key query value and
 * posts it. The response handler unwraps a nested JSON string and closes the screen only when the
 * server reports success.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:绑定代金券
 */

public class BandDaiJinQuanActivity extends Activity implements View.OnClickListener {
    private ImageView imageViewBack;
    private TextView textViewBandKa;
    private String userId = "";
    private EditText editTextNo;
    private EditText editTextPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_dai_jin_quan);
        initView();
    }

    private void initView() {
        imageViewBack = (ImageView) findViewById(R.id.iv_band_dai_jin_quan_back);
        textViewBandKa = (TextView) findViewById(R.id.tv_band_dai_jin_quan_band);
        editTextNo = (EditText) findViewById(R.id.et_band_dai_jin_quan_no);
        editTextPassword = (EditText) findViewById(R.id.et_band_dai_jin_quan_password);
        textViewBandKa.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        // Read once here; the field starts as an empty string and is not refreshed while the
        // screen stays open.
        userId = SharedPreference.getString(this, "userId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_band_dai_jin_quan_back:
                finish();
                break;
            case R.id.tv_band_dai_jin_quan_band:
                if(checkInput()){
                bandDaiJinQianData();
            }
                break;
        }
    }

    /**
     * Checks the number before the password, so only the first empty field is reported, and no
     * request is sent until both have text.
     */
    public boolean checkInput(){
        if(TextUtils.isEmpty(editTextNo.getText())){
            Tools.ShowToastCommon(this, "券号不能为空", 1);
            return  false;
        }
        if(TextUtils.isEmpty(editTextPassword.getText())){
            Tools.ShowToastCommon(this, "密码不能为空", 1);
            return  false;
        }
        return true;
    }
    public void bandDaiJinQianData() {
        String quanNumber = editTextNo.getText().toString();
        Editable quanPassword = editTextPassword.getText();
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        // The password goes in as the EditText's Editable, not as a String, unlike the card
        // number.
        map.put("initpsd", quanPassword);
        map.put("cardnumber", quanNumber);
        map.put("cardType", 7);
        BandDaiJinQuan(map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Log.d("tag", "onSuccess:绑定代金券" + content);
                super.onSuccess(content);
                if(content!=null){
                    try {
                        // The outer response is an object whose value field is a string. Its first
                        // and last characters are cut off and the rest is parsed as the real
                        // result; for example, a value of [{"rtnType":"Y"}] becomes
                        // {"rtnType":"Y"}.
                        String value = new JSONObject(content).optString("value");
                        // A value of length 0 or 1 is skipped without any toast, and so is a null
                        // content.
                        if(value.length()>1){
                            String substring = value.substring(1, value.length()-1);
                            JSONObject jsonObject = new JSONObject(substring);
                            if(jsonObject.optString("rtnType").equals("Y")){
                                Tools.ShowToastCommon(BandDaiJinQuanActivity.this, jsonObject.optString("rtnMsg"), Toast.LENGTH_SHORT);
                                finish();
                            }else{
                                Tools.ShowToastCommon(BandDaiJinQuanActivity.this, jsonObject.optString("rtnMsg"), Toast.LENGTH_LONG);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.d("tag", "onFailure: 绑定代金券" + content);
                // Shows the raw failure content to the user as a long toast.
                Tools.ShowToastCommon(BandDaiJinQuanActivity.this, content, Toast.LENGTH_LONG);
                super.onFailure(error, content);
            }
        });
    }
        public void BandDaiJinQuan(HashMap<String, Object> map, AsyncHttpResponseHandler myAsyncHttpResponseHandler) {
            String url = "http://api.shop.example:8088/jlwApi/tdd_jlwcard/activateCoupon.html?key=" + Tools.unicodeStr(
                    convertMap2Json(map).toString());
            post(url, myAsyncHttpResponseHandler);
        }

    /**
     * Copies the entries one by one, so the keys come out in HashMap iteration order, and their
     * order inside the encoded key string is not fixed.
     */
    public   com.alibaba.fastjson.JSONObject convertMap2Json(HashMap<String,Object> map){
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        Set<String> keys = map.keySet();
        for(String str: keys ){
            jsonObject.put(str,map.get(str));
        }
        return  jsonObject;
    }
    /**
     * Only the part before the first '?' is logged. A URL without a query is logged whole, and a
     * null URL is logged as "null" and still passed to the client.
     */
    public void post(String url,AsyncHttpResponseHandler myAsyncHttpResponseHandler){
        // 只记录不含参数的地址, 参数中含有密码
        int query = url == null ? -1 : url.indexOf('?');
        LogUtils.e("url = "+(query < 0 ? url : url.substring(0, query)));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(url,myAsyncHttpResponseHandler);
    }
}
