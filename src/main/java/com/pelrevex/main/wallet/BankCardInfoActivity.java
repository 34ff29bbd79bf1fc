/*
 * Shows the user's bound bank card and identity as read-only, masked text. Each onResume reloads
 * card data through the inherited getBankCardList and the user record through UserProtocolHandler.
 * upDateBankInfo fills the card fields from a BankInfoBean, and parseUserIdCard masks the returned
 * ID number. A btn_cart_null tap opens AddBankCardActivity and passes on the walletMainIsPayPsd
 * extra, which that screen reads on confirm.
 */
package com.pelrevex.main.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.bean.BankInfoBean;

import java.util.HashMap;

public class BankCardInfoActivity extends WalletBaseActivity{


    private EditText etBankUserName;
    private EditText etBankIdentifyId;
    private TextView tvBankDesc;
    private TextView tvBankNum;
    private TextView tvBankType;
    private TextView commonChoiceCard;
    private TextView identifyId;
    private ImageView imgBank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_info);
        initView();
    }

    @Override
    public void onResume() {
        // Both requests run on every resume, not only on create, so the screen refreshes each time
        // it comes to the front.
        super.onResume();
        getBankCardList();
        getUserInfo();
    }

    @Override
    public void upDateBankInfo(BankInfoBean bankInfoBean) {
        LogUtils.e(bankInfoBean.toString());
        String str=bankInfoBean.getBank_card_no();
        // Keeps the first three and last three characters: "1234567890123456" is shown as
        // "123***** ****456".
        tvBankNum.setText(str.substring(0, 3) + "*****" + " "+"****"+str.substring(str.length()-3));
        if(bankInfoBean.getBank_name()!=null) {
            tvBankType.setText(bankInfoBean.getBank_name());
        }
        if(bankInfoBean.getUser_name()!=null) {
            String str1 = bankInfoBean.getUser_name();
            // Only the first character of the name is shown, followed by one asterisk.
            etBankUserName.setText(str1.substring(0, 1) + "*");
        }
        // With an icon, the logo is loaded from a fixed host plus the relative path; without one
        // the image is made INVISIBLE, which keeps its space. The type text is hidden in both
        // cases.
        if(bankInfoBean.getBank_icon()!=null) {
            imgBank.setVisibility(View.VISIBLE);
            tvBankType.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("http://www.walletapp.example/" + bankInfoBean.getBank_icon(), imgBank, ImageLoaderUtils.getGoodsOptions());
        }else{
            imgBank.setVisibility(View.INVISIBLE);
            tvBankType.setVisibility(View.GONE);
        }
    }
    private void getUserInfo() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The user id comes from SharedPreference; onError does nothing, and only onFailure shows
        // the timeout toast.
        hashMap.put("userId", SharedPreference.getString(this,"userId" ));
        UserProtocolHandler.getInstance().getUserInfo(hashMap, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
            Log.d("tag", "onResult: 用户信息");
                parseUserIdCard(jsonObject);
            }

            @Override
            public void onError(ResponseError error) {

            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Tools.ShowToastCommon(BankCardInfoActivity.this, getResources().getString(R.string.network_timeout_back), 2);
            }
        });
    }

    private void parseUserIdCard(JSONObject jsonObject) {
        if (!TextUtils.isEmpty(jsonObject.getString("cardid"))){
            String str=jsonObject.getString("cardid");
            // An 18-character number keeps 10 leading and 4 trailing characters, so
            // "123456789012345678" becomes "1234567890****5678". Other lengths keep 8, mask 4 and
            // show characters 12 to 14, so a 15-character number ends with its last three.
            if (str.length()==18) {
                etBankIdentifyId.setText(str.substring(0, 10) + "****" + str.substring(14, 18));
            }else{
                etBankIdentifyId.setText(str.substring(0, 8)+"****"+str.substring(12,15));
            }
        }

    }
        @Override
    public void initView() {
        super.initView();
        title_text.setText(R.string.wallet_my_bank);
        etBankUserName = (EditText) findViewById(R.id.wallet_bank_edit_user);
        etBankIdentifyId = (EditText) findViewById(R.id.wallet_bank_edit_identify_id);
            // The identity fields are display-only here, so editing is turned off and the hints
            // are cleared.
            etBankIdentifyId.setEnabled(false);
            etBankIdentifyId.setHint("");
            etBankUserName.setHint("");
            etBankUserName.setEnabled(false);
        tvBankDesc = (TextView) findViewById(R.id.wallet_identify_text_info);
        tvBankDesc .setText(R.string.wallet_bank_info_notice);
        tvBankNum = (TextView) findViewById(R.id.wallet_text_choice_bank_card);
        tvBankType = (TextView) findViewById(R.id.wallet_text_bank_type);
        commonChoiceCard=findViewById(R.id.common_choice_card);
        commonChoiceCard.setText("我的银行卡");
        bankCardInfoLayout = (LinearLayout) findViewById(R.id.bank_card_info_layout);

        walletMainIsPayPsd= getIntent().getStringExtra("walletMainIsPayPsd");

        imgBank=findViewById(R.id.wallet_img_choice_bank_card);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_cart_null:
                Intent intent = new Intent(BankCardInfoActivity.this, AddBankCardActivity.class);
                if(walletMainIsPayPsd!=null){
                    intent.putExtra("walletMainIsPayPsd",walletMainIsPayPsd);
                }
                startActivity(intent);
                break;
            case R.id.top_layout_left:
                onBackPressed();
                break;
        }
    }
}
