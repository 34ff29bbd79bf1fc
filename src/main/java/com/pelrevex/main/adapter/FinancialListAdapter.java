/*
 * Shows a list of financial products and drives the purchase flow from each row. getView fills a
 * recycled row from a map (name, minimum amount, days and rate) and styles it by the cpstatus
 * code: status 1 shows the buy button, and the other handled codes hide it and show a status
 * label. Tapping a row opens the detail screen. Tapping buy runs buy(), which copies the row's id,
 * name and minimum amount into fields; userIsAuth then asks the server for the user's identity
 * status, its callback calls getIdentityInfo for the bound cards, and that callback calls isIntent
 * to open the purchase screen or show a dialog. The later steps read the fields written by the
 * earlier ones, so the calls must run in this order.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.R;
import com.pelrevex.main.financial.AddBankCardForFinaciActivity;
import com.pelrevex.main.myfinancial.FinancialBuyActivity;
import com.pelrevex.main.myfinancial.FinancialDetailActivity_FuYuBao;
import com.pelrevex.main.person.UserAuthActivity;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.wallet.bean.BankInfoBean;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;
import java.util.List;

public class FinancialListAdapter extends BaseAdapter {

    private Activity mContext = null;
    List<HashMap<String, Object>> list;
    /**
     * Id, name and minimum amount of the row last chosen. buy() and the row click write them, and
     * isIntent copies them into the purchase intent.
     */
    private String ygbMoneyflowId = "";
    private String financialName = "";
    private String moneyflow_minamount = "";//最低起投金额
    private String cpstatus = "";//标的状态
    /**
     * Set by the callback in userIsAuth before getIdentityInfo runs, then passed on to isIntent.
     */
    private boolean isuserA;
    /**
     * Set by the callback in getIdentityInfo: true for a non-empty card list, false for a null or
     * empty one.
     */
    private boolean bandCode;
    /**
     * Filled from cardid and realName only when the identity check reports the user as verified;
     * otherwise they keep earlier values (empty at first). Both are forwarded to the add-card
     * screen.
     */
    private String userCardNumber = "";
    private String userName = "";
    private String arrayBankInfo = ""; //银行卡信息

    /**
     * Fallback strings: dayNum is used for the day count when jcTime is empty, and money for the
     * amount and rate.
     */
    private static final String dayNum = "0";
    private static final String money = "0.00";
    protected BankInfoBean currentBankInfo;
    /**
     * Keeps a reference to the caller's list rather than a copy, so getCount and getView always
     * read its current contents.
     */
    public FinancialListAdapter(Activity context, List<HashMap<String, Object>> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row is inflated and its views are cached in the tag;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_financial_list, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_finance_list_name);
            holder.startTv = (TextView) convertView.findViewById(R.id.tv_financial_start);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_financial_investment_date);
            holder.rateTv = (TextView) convertView.findViewById(R.id.tv_financial_profit);
            holder.btn_go_pay = (TextView) convertView.findViewById(R.id.btn_go_pay);
            holder.btn = (TextView) convertView.findViewById(R.id.btn);
            holder.line_info = (LinearLayout) convertView.findViewById(R.id.line_info);
            holder.ll_goods_item=(LinearLayout) convertView.findViewById(R.id.ll_goods_item);
            holder.tv_percent=(TextView) convertView.findViewById(R.id.tv_percent);
            holder.textViewFuDong=(TextView) convertView.findViewById(R.id.tv_percent_fudong);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bold is applied on every bind, separately from the status-based colours set below.
        holder.rateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.rateTv.getPaint().setFakeBoldText(true);


        if (list != null && list.size() > 0) {
            HashMap<String, Object> map = list.get(position);
            String name = "";
            // A missing or null name is shown as empty text.
            if (((String) map.get("moneyflowName")) != null) {
                name = (String) map.get("moneyflowName");
            }
            String moneyflowMinamount = money;
            if (String.valueOf(map.get("moneyflowMinamount")) != null) {
                moneyflowMinamount = String.valueOf(map.get("moneyflowMinamount"));
            }

            String jctime = String.valueOf(map.get("jcTime"));

            String moneyflowReturnrate = money;
            if (String.valueOf(map.get("moneyflowReturnrate")) != null) {
                moneyflowReturnrate = String.valueOf(map.get("moneyflowReturnrate"));
            }
            holder.nameTv.setText(name);
            holder.startTv.setText(moneyflowMinamount + "元起投");
            // An empty jcTime falls back to dayNum, so the row reads "0天"; otherwise the value
            // gets the day suffix, so "30" becomes "30天".
            if (!jctime.equals("")) {
                holder.dateTv.setText(jctime + "天");
            } else {
                holder.dateTv.setText(dayNum + "天");
            }
            holder.rateTv.setText(moneyflowReturnrate);
        }

        // Stored in a field shared by all rows, so it holds only the status of the row bound last.
        // The row click reads cpstatus from the list again instead of using this field.
        cpstatus = (String) list.get(position).get("cpstatus");

        if (cpstatus != null) {
            // cpstatus must be a decimal integer string, because parseInt throws
            // NumberFormatException for any other text.
            int cpstatusInt = Integer.parseInt(cpstatus);
            switch (cpstatusInt) {
                // Codes 0 and 2 to 5 all grey the row, hide buy and show the btn label (not
                // started, sold out, ended, sold out, fund-raising period ended). Only code 1 uses
                // the red styling and shows buy.
                case 0: {
                    holder.textViewFuDong.setBackgroundResource(R.color.back_fu_dong_red);
                    holder.ll_goods_item.setBackgroundResource(R.drawable.finacal_yishouqing_bg);
                    holder.btn_go_pay.setVisibility(View.GONE);
                    holder.btn.setVisibility(View.VISIBLE);
                    holder.btn.setText("未开始");
                    holder.tv_percent.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.rateTv.setTextColor(Color.parseColor("#bbbbbb"));
                    break;
                }
                // The on-sale state also resets every view that the other cases change, which
                // matters because rows are recycled between statuses.
                case 1: {
                    holder.textViewFuDong.setBackgroundResource(R.color.fu_dong_red);
                    holder.ll_goods_item.setBackgroundResource(R.drawable.ic_item_financial_bg);
                    holder.btn_go_pay.setVisibility(View.VISIBLE);
                    holder.rateTv.setTextColor(Color.parseColor("#DF3A17"));
                    holder.tv_percent.setTextColor(Color.parseColor("#DF3A17"));
                    holder.btn.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    holder.textViewFuDong.setBackgroundResource(R.color.back_fu_dong_red);
                    holder.ll_goods_item.setBackgroundResource(R.drawable.finacal_yishouqing_bg);
                    holder.btn_go_pay.setVisibility(View.GONE);
                    holder.btn.setVisibility(View.VISIBLE);
                    holder.btn.setText("已售罄");
                    holder.tv_percent.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.rateTv.setTextColor(Color.parseColor("#bbbbbb"));
                    break;
                }
                case 3: {
                    holder.textViewFuDong.setBackgroundResource(R.color.back_fu_dong_red);
                    holder.ll_goods_item.setBackgroundResource(R.drawable.finacal_yishouqing_bg);
                    holder.btn_go_pay.setVisibility(View.GONE);
                    holder.btn.setVisibility(View.VISIBLE);
                    holder.btn.setText("已结束");
                    holder.tv_percent.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.rateTv.setTextColor(Color.parseColor("#bbbbbb"));
                    break;
                }
                case 4: {
                    holder.textViewFuDong.setBackgroundResource(R.color.back_fu_dong_red);
                    holder.ll_goods_item.setBackgroundResource(R.drawable.finacal_yishouqing_bg);
                    holder.btn_go_pay.setVisibility(View.GONE);
                    holder.btn.setVisibility(View.VISIBLE);
                    holder.btn.setText("已售罄");
                    holder.tv_percent.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.rateTv.setTextColor(Color.parseColor("#bbbbbb"));
                    break;
                }
                case 5: {
                    holder.textViewFuDong.setBackgroundResource(R.color.back_fu_dong_red);
                    holder.ll_goods_item.setBackgroundResource(R.drawable.finacal_yishouqing_bg);
                    holder.btn_go_pay.setVisibility(View.GONE);
                    holder.btn.setVisibility(View.VISIBLE);
                    holder.btn.setText("募集期已结束");
                    holder.tv_percent.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.rateTv.setTextColor(Color.parseColor("#bbbbbb"));
                    break;
                }
            }

        }else{
            // With no status, the row gets the unavailable background and grey rate, and buy is
            // hidden.
            holder.ll_goods_item.setBackgroundResource(R.drawable.finacal_yishouqing_bg);
            holder.btn_go_pay.setVisibility(View.GONE);
            holder.btn.setVisibility(View.VISIBLE);
            holder.rateTv.setTextColor(Color.parseColor("#bbbbbb"));
        }


        // New listeners are created on each bind and capture this call's position, so a recycled
        // view always acts on the row it currently shows.
        holder.btn_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(position);
            }
        });
        holder.line_info.setOnClickListener(new View.OnClickListener() {
         
            @Override
            public void onClick(View v) {

                // The status is read from the list at click time and passed to the detail screen
                // together with the id and name.
                String status = (String) list.get(position).get("cpstatus");
                financialName = list.get(position).get("moneyflowName") != null
                        ?
                        (String) list.get(position).get("moneyflowName") : "";
                ygbMoneyflowId = (String) list.get(position).get("ygbMoneyflowId");
                moneyflow_minamount = String.valueOf(list.get(position).get("moneyflowMinamount")) != null ?
                        String.valueOf(list.get(position).get("moneyflowMinamount")) : money;
                Intent intent = new Intent(mContext, FinancialDetailActivity_FuYuBao.class);
                intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
                intent.putExtra("status", status);
                intent.putExtra("financialName", financialName);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView nameTv;
        TextView startTv;
        TextView dateTv;
        LinearLayout line_info;
        TextView  rateTv;
        TextView btn_go_pay;
        LinearLayout ll_goods_item;
        TextView  tv_percent;
        TextView  textViewFuDong;
        TextView btn;
    }

    /**
     * Looks up the identity status for the stored userId. rtnType "Y" with auth_status "0" means
     * not verified; "Y" with any other auth_status means verified and stores cardid and realName;
     * any other rtnType counts as not verified. All three paths continue to getIdentityInfo. A
     * null reply only shows a toast, and an error reply does nothing, so the buy flow stops there.
     */
    private void userIsAuth() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", SharedPreference.getString(mContext, "userId"));
        UserProtocolHandler.getInstance().selectUserIsAuth(hashMap, new HttpResponseHandler<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String rtnType = jsonObject.getString("rtnType");
                    if ("Y".equals(rtnType)) {
                        String auth_status = jsonObject.getString("auth_status");
                        if ("0".equals(auth_status)) {
                            isuserA = false;
                            getIdentityInfo();
                        } else {
                            Log.e("TAG", "已进行实名认证 onResult");
                            isuserA = true;
                            userCardNumber = jsonObject.getString("cardid");
                            userName = jsonObject.getString("realName");
                            getIdentityInfo();
                        }
                    } else {
                        isuserA = false;
                        getIdentityInfo();
                    }

                } else {
                    Tools.ShowToastCommon(mContext, "", 0);
                }
            }

            @Override
            public void onError(ResponseError error) {
            }
        });
    }

    /**
     * Fetches the user's bound cards and records whether any exist. Its result callback ends in
     * isIntent, using the isuserA value set just before this call.
     */
    protected void getIdentityInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPreference.getString(this.mContext, "userId"));

        WalletCommonProtocol.getInstance().getBankInfo(map, new HttpResponseHandler<JSONArray>("listCard") {
            @Override

            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResult(JSONArray jsonArray) {
                // A non-empty array counts as a bound card, and its JSON text is kept to be passed
                // to the purchase screen.
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    bandCode = true;
                    arrayBankInfo = jsonArray.toString();
                    isIntent(isuserA, bandCode);
                } else {
                    // A null list reaches this line and is treated as no bound card, so the
                    // binding dialog appears.
                    LogUtils.e("jsonArray = " + jsonArray);
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        bandCode = false;
                        isIntent(isuserA, bandCode);
                    } else {
                        bandCode = true;
                        arrayBankInfo = jsonArray.toString();
                        isIntent(isuserA, bandCode);
                        Log.d("tag", "onResult: " + jsonArray.toString());
                    }

                }
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }

    /**
     * 立即购买：实名认证、绑卡后进入购买界面（列表和产品概要共用）
     */
    public void buy(int position) {
        // These fields must be set before userIsAuth starts, because the asynchronous callbacks
        // that end in isIntent read them rather than the position.
        ygbMoneyflowId = (String) list.get(position).get("ygbMoneyflowId");
        moneyflow_minamount = String.valueOf(list.get(position).get("moneyflowMinamount")) != null ?
                String.valueOf(list.get(position).get("moneyflowMinamount")) : money;
        financialName = list.get(position).get("moneyflowName") != null
                ?
                (String) list.get(position).get("moneyflowName") : "";
        LogUtils.i("TAG", "ygbMoneyflowId" + ygbMoneyflowId);
        userIsAuth();
    }

    /**
     * isuserA 用户是否实名认证成功
     * bindCode  用户是否已绑定银行卡
     */
    private void isIntent(boolean isuserA, boolean bindCode) {
        // Verified with a card bound opens the purchase screen. A bound card without verification
        // asks for verification. No card, whether verified or not, asks to bind a card; for
        // example, isuserA true with bindCode false reaches the last branch.
        if (bindCode && isuserA) {
            Intent intent = new Intent(mContext, FinancialBuyActivity.class);
            intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
            // bankInfo carries the card-list JSON saved by getIdentityInfo, and oneymoney carries
            // the minimum amount saved by buy.
            intent.putExtra("bankInfo", arrayBankInfo);
            intent.putExtra("financialName", financialName);
            intent.putExtra("oneymoney", moneyflow_minamount);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (!isuserA && bindCode) {
//        弹框要进行实名认证
            final ButtonDialog dialog = new ButtonDialog(mContext);
            dialog.setText("请先去实名认证？");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(ButtonDialog alertDialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(ButtonDialog alertDialog) {
                    dialog.cancel();
                    Intent intent = new Intent(mContext, UserAuthActivity.class);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        } else {
//        跳转银行卡添加页面。

            final ButtonDialog dialog = new ButtonDialog(mContext);
            dialog.setText("未绑卡，请先绑卡!");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(ButtonDialog alertDialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(ButtonDialog alertDialog) {
                    dialog.cancel();
                    Intent intent = new Intent(mContext, AddBankCardForFinaciActivity.class);
                    // userCardNumber and userName are empty unless an earlier identity check
                    // reported the user as verified.
                    intent.putExtra("userCardNumber", userCardNumber);
                    intent.putExtra("userName", userName);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }

    /**
     * Card check that queries by custNo (the stored userId). An empty list shows the bind-card
     * dialog, and a non-empty one opens the purchase screen with only the product id and the card
     * JSON, without the name or minimum amount.
     */
    protected void getBankCardList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String userId = SharedPreference.getString(this.mContext, "userId");
        map.put("custNo", userId);

        WalletCommonProtocol.getInstance().getJYTBankCardList(map, new HttpResponseHandler<JSONArray>("listCard") {
            @Override


            public void onResult(JSONArray jsonArray) {
                LogUtils.e("jsonArray = " + jsonArray.toString());
                if (jsonArray.isEmpty()) {
                    final ButtonDialog dialog = new ButtonDialog(mContext);
                    dialog.setText("未绑卡，请先绑卡!");
                    dialog.setLeftButtonText("取消");
                    dialog.setRightButtonText("确定");
                    dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
                        @Override
                        public void onLeftButtonClick(ButtonDialog alertDialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onRightButtonClick(ButtonDialog alertDialog) {
                            dialog.cancel();
                            Intent intent = new Intent(mContext, AddBankCardForFinaciActivity.class);
                            intent.putExtra("userCardNumber", userCardNumber);
                            intent.putExtra("userName", userName);
                            mContext.startActivity(intent);
                            mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                } else {
                    Log.d("tag", "onResult: " + jsonArray.toString());
                    Intent intent = new Intent(mContext, FinancialBuyActivity.class);
                    intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
                    intent.putExtra("bankInfo", jsonArray.toString());
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onError(ResponseError error) {
                // The message is shown when ERN00006 is absent (indexOf returns -1) or starts the
                // message (index 0). It is suppressed only when the code appears later, for
                // example at index 5.
                if (error.getMsg().indexOf("ERN00006") <= 0) {
                    Tools.ShowToastCommon(mContext, error.getMsg(), 2);
                }

            }
        });
    }
}
