/*
 * Turns each wallet, payment, finance, favourites, cart, logistics and notice request into one
 * HTTP call through a shared instance. Every method serialises its map with the inherited
 * convertMap2Json, passes the JSON text through Tools.unicodeStr and appends it as the key query
 * parameter. It then sends the URL with the inherited post or get, and the caller's handler
 * receives the result. No method checks the map or changes its contents, so callers have to supply
 * whatever keys each endpoint needs.
 */
package com.pelrevex.main.wallet.protocol;

import android.util.Log;

import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.protocol.BaseCommandHandler;
import com.pelrevex.main.utils.Tools;

import java.util.HashMap;

public class WalletCommonProtocol extends BaseCommandHandler{
    /**
     * Created lazily by getInstance and never reset, so every caller shares one handler for the
     * life of the process.
     */
    private static WalletCommonProtocol protocolHandler;
 /*
 * 单例模式，懒加载
 */
    public static WalletCommonProtocol getInstance() {
        // The fast path returns the existing instance without locking. The locked block checks
        // again, so two threads racing on the first call still create only one instance.
        if (protocolHandler != null) {
            return protocolHandler;
        } else {
            synchronized (WalletCommonProtocol.class) {
                if (protocolHandler == null) {
                    protocolHandler = new WalletCommonProtocol();
                }
            }
            return protocolHandler;
        }
    }

//    ----------------------------------------------交易通接口----------------------------------

    public void getJYTBankCardList(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // The whole request map goes into the URL query string, even though the call is a POST, so
        // large maps make long URLs.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/getJytBindCardList.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        Log.d("tag", "getJYTBankCardList:sss "+url);
        post(url, responseHandler);
    }

    //交易通网银支付
    public void JYTCyberBankPay(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Requests the same endpoint as yeePay; the two differ only in the map each caller
        // supplies.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/orderPayment.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());

        post(url, responseHandler);
    }

    //交易通支付
    public void JYTBankQuickPay(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytBindCard.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }

    //绑定卡支付
    public void JYTBankBindPay(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Requests the same endpoint as JYTBankPayBANGKASENDMA.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytBindCardMessage.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }

    //绑定支付确认
    public void JYTBankBindPayConfirm(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Requests the same endpoint as JYTBankPayBANGKA.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytBindCardConfirm.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }

    //获取银行卡类型
    public void getBankTypeList(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/selectBankInfoList.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());

        post(url, responseHandler);

    }

/*获取已绑定的银行卡  */
    public void getBankInfo(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/bindCardList.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        // The full URL is logged at error level, and it includes the encoded request map.
        Log.e("JYT_GET_BANK_LIST",url);
        post(url, responseHandler);
    }

    //提现
    public void insertCashApply(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Unlike the order endpoints near it, this one sits under the jlbao path.
        String url = "http://www.shop-api.example:8088/jlbao/jlb_withdrawal/insertCashApply.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }



    //----------------------------------------------------获取交易通验证码
    public void getJYTValidateCode(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytPayGetMessage.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }
//--------------------------------交易通支付根据验证码

    public void JYTBankPayByCode(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler){
        // The log line records only a fixed tag and text, not the request itself.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytPayRequest.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        Log.e("tesetest333","jytPayRequest");
        post(url, responseHandler);
    }

//    ---------------------------解除交易通银行卡绑定接口

    public void JYTUnBindBankCard(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler){
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytPayUnBindCard.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }
    // 交易通绑卡并支付
    public void JYTBindCardAndPay(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler){
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytPayAfterBindCard.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }
//----------------------------------------------------------------------------------------------------------------------

    public void yeePay(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/orderPayment.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //获取理财产品列表（定期） post
    public void getFinanceProductsDQ(HashMap<String, Object> map, AsyncHttpResponseHandler handler) {
        // Requests the same endpoint as getFinanceProductsHQ, so any difference between fixed-term
        // and demand products comes only from the map passed in.
        String url = "http://www.shop-api.example:8088/jlbao/ygb_moneyflow/selectHqMoneyFlowListApp.html" +"?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //获取理财产品列表（活期） post
    public void getFinanceProductsHQ(HashMap<String, Object> map, AsyncHttpResponseHandler handler) {
        String url = "http://www.shop-api.example:8088/jlbao/ygb_moneyflow/selectHqMoneyFlowListApp.html" +"?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //我的资产详情，获取收益信息
    public void getAssets(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlbao/jlb_order/getUserIncomes.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);


    }

    //获取体验奖金详情
    public void getTasteFinance(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlbao/jlb_capital/selectTyMoney.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //获取交易详情
    public void getFinanceTradeDetail(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlbao/jlb_contract/busDetail.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //获取交易记录
    public void getFinanceTradeHistory(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        // Same resource path as getDepsits except for a doubled slash before jlb_contract.
        String url = "http://www.shop-api.example:8088/jlbao//jlb_contract/InvestRecord.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //获取商品详情接口
    public void getDetailsTradeHistory(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_goods/getGoodsInfo.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //获取充值订单记录
    public void getTradeHistory(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/findChargeOrderList.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }
    //根据卡号获取卡片信息
    public void getJinlianka(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        // Sent with get rather than post; the request is still built from the same key parameter.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_jlwcard/findJlzxSalesByCardnumber.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        get(url, handler);
    }

    //活期定期共有这个产品详情
    public void getFinanceDetail(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlbao/ygb_moneyflow/getMoneyFlowById.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //理财产品买入哦
    public void buyFinanceProduct(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        String url = "http://www.shop-api.example:8088/jlbao/jlb_contract/lendOutMoneyForContract.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    //检查用户是否设置了支付密码
    public void checkoutSetPayPwd(HashMap map , AsyncHttpResponseHandler handler){
        // Takes a raw HashMap, so the compiler does not check its value types the way it does for
        // the HashMap<String, Object> overloads.
        String url = "http://www.shop-api.example:8088/jlbao/jlb_user/isPayPass.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

//设置支付密码
    public void setPayPwd(HashMap map , AsyncHttpResponseHandler handler){
        // Called by WalletSetPayPwdActivity with the userid and the digested newPaypassword; the
        // result goes to that activity's HttpResponseHandler.
        String url = "http://www.shop-api.example:8088/jlbao/jlb_user/updatePayPass.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }
//    支付密码验证
    public void payPwdConfirm(HashMap map , AsyncHttpResponseHandler handler){
        // Also has a doubled slash in the path; the map is encoded the same way as for every other
        // method.
        String url = "http://www.shop-api.example:8088/jlbao//jlb_user/isPayPassOk.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

//充值接口
    public void addChargeOrder(HashMap map, AsyncHttpResponseHandler handler){
        // Raw HashMap parameter like the pay-password methods; the JSON conversion is otherwise
        // the same.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/addChargeOrder.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }

    public void getProjectdateCode(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        // Sent with get; every other method in the finance group uses post.
        String url = "http://www.shop-api.example:8088/jlbao/ygb_moneyflow/getMoneyFlowByIdApp.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        get(url, handler);
    }

    //交易历史
    public void getDepsits(HashMap<String, Object> map, AsyncHttpResponseHandler handler){
        // Paired with getFinanceTradeHistory: both name InvestRecord and send the map the same
        // way.
        String url = "http://www.shop-api.example:8088/jlbao/jlb_contract/InvestRecord.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, handler);
    }
    //商品接口*********************************************************************
    // 获取个人收藏的数据
    public void getPersonalCollectData(HashMap<String, Object> para, AsyncHttpResponseHandler handler) {
        // The favourites, cart, logistics and notice methods below all use get. Their parameter is
        // named para, but it is handled exactly like map.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_collect_goods/getAllCollectGoods.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        get(url, handler);
    }

    // 取消个人收藏的数据
    public void getCancelPersonalCollectData(HashMap<String, Object> para, AsyncHttpResponseHandler handler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_collect_goods/deleteCollectGoods.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        get(url, handler);
    }

    // 添加个人收藏的数据
    public void getAddPersonalCollectData(HashMap<String, Object> para, AsyncHttpResponseHandler handler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_collect_goods/insertSelective.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        get(url, handler);
    }
    //    ---------------删除购物车获取数据  json
    public void getDeleteCarGoodsData(HashMap<String, Object> para, AsyncHttpResponseHandler handler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_new_cart/deleteCartGoods.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        // Converts the map to JSON a second time only for this debug log; the URL above holds the
        // separately encoded copy.
        Log.d("tag", "getDeleteCarGoodsData: "+convertMap2Json(para).toString());
        get(url, handler);
    }

    //------------获取物流信息

    public void getLogistics(HashMap<String, Object> para, AsyncHttpResponseHandler handler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/selectLogistics.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        get(url, handler);
    }


    //    ------修改或者忘记密码 忘记密码进行修改

    public void updateResetPayPass(HashMap para, AsyncHttpResponseHandler handler) {
        // Raw HashMap parameter; it is sent by post like setPayPwd but to its own endpoint.
        String url = "http://www.shop-api.example:8088/jlbao/jlb_user/updateResetPayPass.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        post(url, handler);
    }


//    ---------------------获取通知
    public void getMessage(HashMap<String, Object> para, AsyncHttpResponseHandler handler) {
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_memberedit/selectNoticeLogList.html" + "?key=" + Tools.unicodeStr(convertMap2Json(para).toString());
        get(url, handler);
    }
//    ---------------------------------------------------------------------------------------


    public void JYTBankPayBANGKASENDMA(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Requests the same endpoint as JYTBankBindPay, so either method gives the same request
        // for the same map.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytBindCardMessage.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }


    // 绑卡确认
    public void JYTBankPayBANGKA(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler) {
        // Requests the same endpoint as JYTBankBindPayConfirm.
        String url = "http://www.shop-api.example:8088/jlwApi/tdd_order/jytBindCardConfirm.html" + "?key=" + Tools.unicodeStr(convertMap2Json(map).toString());
        post(url, responseHandler);
    }

}
