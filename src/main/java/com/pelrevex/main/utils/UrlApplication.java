/*
 * Holds, as string constants, the HTTP endpoint addresses the client calls, plus one helper that
 * builds addresses from relative paths. Almost every constant is a full address on one host and
 * port, under one of two service base paths: the one in url or the one in url1. Most end in a
 * query string that opens a key parameter and leaves its value empty, so the caller must append
 * that value. A block of JLB constants holds only paths relative to the second base, and
 * getHttpUrl joins such a path to that base. Nothing changes at run time; Java treats every field
 * as a constant variable, so classes that read them keep their own copy of the value and must be
 * rebuilt when a value here changes.
 */
package com.pelrevex.main.utils;

/**
 * 功能：整个项目的所有url
 */
public class UrlApplication {
    private static final boolean DEBUG = false;
    /**
     * Base of the first service group. The full addresses below repeat this prefix as literal text
     * rather than concatenating url, so editing url alone moves none of them.
     */
    public static final String url = "http://www.mall-api.example:8088/jlwApi/"; //网上
    /**
     * Host and port with no service path after them. This is the common root that both url and
     * url1 extend.
     */
    public static final String testURL = "http://www.mall-api.example:8088/";
    /**
     * Base of the second service group. JLB_INSERT_USER is the only constant built from this
     * field; getHttpUrl prepends an identical literal rather than reading this field.
     */
    public static final String url1 = "http://www.mall-api.example:8088/jlbao/"; //网上
    /**
     * Like most constants here, it ends with an empty key parameter. The full request is this text
     * followed directly by the key value, with no separator or encoding added by this class.
     */
    public static final String CHECK_VERSION = "http://www.mall-api.example:8088/jlwApi/tdd_member_login/selectVersionInfo.html?key=";
    /**
     * Endpoint on the first base; the key value is appended by the caller, as for the neighbouring
     * constants.
     */
    public static final String SELECT_PERSON_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_member/enterMemberCenter.html?key=";//进入个人中心
    public static final String UPDATE_MEMBER_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_member/updateMemberInfo.html?key="; //修改个人信息
    public static final String SELECT_USER_ISAUTH = "http://www.mall-api.example:8088/jlwApi/tdd_member/selectUserIsAuth.html?key=";
    public static final String UPDATE_USER_AUTH = "http://www.mall-api.example:8088/jlwApi/tdd_member/updateUserAuth.html?key=";
    public static final String SELECT_USER_ISINSIDE = "http://www.mall-api.example:8088/jlwApi/tdd_member/selectUserIsInside.html?key=";
    /**
     * Points at a different path from SELECT_TUIJ_GOODS_INFO, although both concern recommended
     * goods, so the two are not interchangeable.
     */
    public static final String TOURISM_GOODS_WEEK_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getGoodsRecommendByStoreId.html?key=";// 每周推荐

    /**
     * Goods-list endpoint that sits alongside TOURISM_GOODS_WEEK_NAME and TOURISM_GOODS_INFO_NAME
     * in the same goods path group.
     */
    public static final String SELECT_TOURISM_GOODS_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getGoodsByStoreId.html?key=";//(进入景点商品的列表)
    public static final String TOURISM_GOODS_INFO_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getGoodsDetails.html?key=";

    /**
     * Store lookup on the first base; it uses the same key-suffix convention.
     */
    public static final String SELECT_STORE_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_store/getAllByTddStore.html?key=";
    public static final String SELECT_SCHOOL_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_school/getSchoolIdName.html?key=";
    public static final String SELECT_GOODS_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getGcategoryGoodsInfo.html?key="; //一级目录商品

    public static final String SELECT_GOODS_INFO_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getGoodsInfo.html?key=";

    public static final String SELECT_GOODS_SEARCH = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getSchoolIdGoodsInfo.html?key=";//二级目录商品

    /**
     * Category endpoint. SELECT_CATE_INFO below reads from the same category path group but calls
     * a tree operation instead.
     */
    public static final String SELECT_GOODS_TYPE_NAME = "http://www.mall-api.example:8088/jlwApi/tdd_gcategory/getParentIdGcategory.html?key=";
    public static final String SELECT_TUIJ_GOODS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_goods/getGoodsRecommend.html?key=";
    public static final String SELECT_MENU_ALL_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_goods/indexPhoneGoods.html?key=";
    public static final String SELECT_CATE_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_gcategory/getGcategoryTree.html?key=";
    public static final String SELECT_USER_ACCOUNT = "http://www.mall-api.example:8088/jlwApi/tdd_memberblances/getUserAccountList.html?key=";
    /**
     * Shares its exact address with INSERT_ACCOUNT_AMOUNT. Whatever separates a withdrawal from a
     * top-up is not encoded in the address.
     */
    public static final String INSERT_ACCOUNT_APPLY = "http://www.mall-api.example:8088/jlwApi/tdd_memberblances/insertUserAccount.html?key="; //申请提现
    public static final String SELECT_ACCOUNT_AMOUNT = "http://www.mall-api.example:8088/jlwApi/tdd_memberblances/getAccounLongList.html?key="; //获取账户的余额
    /**
     * Identical text to INSERT_ACCOUNT_APPLY, so both names reach one endpoint.
     */
    public static final String INSERT_ACCOUNT_AMOUNT = "http://www.mall-api.example:8088/jlwApi/tdd_memberblances/insertUserAccount.html?key=";//添加充值

    public static final String SELECT_ACCOUNT_EARNINGS = "http://www.mall-api.example:8088/jlwApi/tdd_memberblances/moneyManagement.html?key="; //收益管理

    /**
     * Belongs to the same balance path group as the account constants above it.
     */
    public static final String DELETE_USER_ACCOUNT = "http://www.mall-api.example:8088/jlwApi/tdd_memberblances/delUserAccount.html?key=";


    /**
     * First of the address-book endpoints. The list, add, update, edit, single lookup and delete
     * operations below share one path group.
     */
    public static final String SELECT_ALL_ADDRESS = "http://www.mall-api.example:8088/jlwApi/tdd_address/getAllByTddAddress.html?key=";
    public static final String SELECT_ALL_REGION = "http://www.mall-api.example:8088/jlwApi/region/getProvinceCityCounty.html?key="; //添加地址用

    /**
     * Region endpoint that returns school data instead of county data. It shares its path group
     * with SELECT_ALL_REGION, SELECT_PROVINCE_INFO and SELECT_CITY_INFO.
     */
    public static final String SELECT_ALL_SCHOOL = "http://www.mall-api.example:8088/jlwApi/region/getProvinceCitySchool.html?key=";

    public static final String SELECT_PROVINCE_INFO = "http://www.mall-api.example:8088/jlwApi/region/getProvince.html?key=";
    public static final String SELECT_CITY_INFO = "http://www.mall-api.example:8088/jlwApi/region/getCity.html?key=";
    /**
     * Unlike the province and city lookups beside it, this one sits under the school path group,
     * not the region group.
     */
    public static final String SELECT_SCHOOL_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_school/getSchoolByCityId.html?key=";

    public static final String ADD_ADDRESS = "http://www.mall-api.example:8088/jlwApi/tdd_address/increaseReceiverAddress.html?key=";
    public static final String UPDATE_ADDRESS = "http://www.mall-api.example:8088/jlwApi/tdd_address/updateReceiverAddress.html?key=";
    public static final String EDIT_ADDRESS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_address/editReceiverAddress.html?key=";
    public static final String SELECT_ADDRESS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_address/selectTddAddress.html?key=";
    public static final String DEL_ADDRESS = "http://www.mall-api.example:8088/jlwApi/tdd_address/deleteReceiverAddress.html?key=";

    /**
     * Cart endpoints in this group share one path group; DELETE_CAR_GOODS further down repeats the
     * text of CART_GOODS_DEL.
     */
    public static final String ADD_TO_CART = "http://www.mall-api.example:8088/jlwApi/tdd_new_cart/addCartNew.html?key=";//添加购物车
    public static final String CART_EDIT_NUMBER = "http://www.mall-api.example:8088/jlwApi/tdd_new_cart/updateCartQuantity.html?key=";//更新购物车数量
    public static final String SELECT_QUANTITY_PRICE = "http://www.mall-api.example:8088/jlwApi/tdd_new_cart/selecTotalQuantityPrice.html?key=";//购物车总数量和总价

    public static final String CART_GOODS_DEL = "http://www.mall-api.example:8088/jlwApi/tdd_new_cart/deleteCartGoods.html?key=";//购物车中删除商品
    public static final String PHONE_CHECK_URL = "http://www.mall-api.example:8088/jlwApi/tdd_member/checkPhoneMob.html?key=";

    /**
     * Separate from LOGIN_URL: this address sits in the same login path group but names a member
     * lookup by user name.
     */
    public static final String EC_SALT_URL = "http://www.mall-api.example:8088/jlwApi/tdd_member_login/getMemberInfoByUserName.html?key=";
    public static final String LOGIN_URL = "http://www.mall-api.example:8088/jlwApi/tdd_member_login/memberLogin.html?key=";
    public static final String REGISTER_URL = "http://www.mall-api.example:8088/jlwApi/tdd_member/register.html?key=";
    public static final String USER_UPDATE_PASSWORD = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/editMemberPwd.html?key=";//修改密码
    public static final String EDIT_PASSWORD = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/updatePassword.html?key=";
    /**
     * Order list and status use one order path group, while details, creation and cancellation use
     * another; the two groups are not interchangeable.
     */
    public static final String SELECT_ORDER_LIST = "http://www.mall-api.example:8088/jlwApi/tdd_new_order/getOrderList.html?key=";//全部订单
    public static final String SELECT_ORDER_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_order/getTddOrderDetails.html?key=";//获取订单详情
    public static final String ADD_ORDER_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_order/generateOrder.html?key=";//添加订单

    /**
     * Same text as ADD_ORDER_INFO, so the new and old names reach one endpoint.
     */
    public static final String ADD_ORDER_INFO_NEW = "http://www.mall-api.example:8088/jlwApi/tdd_order/generateOrder.html?key=";//添加新订单

    public static final String ADD_CHARGE_ORDER = "http://www.mall-api.example:8088/jlwApi/tdd_order/addChargeOrder.html?key=";//添加充值订单

    public static final String ADD_BALANCE_PAYMENT = "http://www.mall-api.example:8088/jlwApi/tdd_order/balancePayment.html?key=";//余额支付

    public static final String SELECT_ORDER_STATUS = "http://www.mall-api.example:8088/jlwApi/tdd_new_order/getAllOrderStatus.html?key=";//获取订单状态

    /**
     * Ends with a bare question mark and no parameter name. A caller must append a complete query
     * string, names included, not just a key value.
     */
    public static final String UPDATE_ORDER_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_order/updateOrderByPaysyn.html?";//交易成功后更新订单状态
    /**
     * Sits in a different order path group from UPDATE_ORDER_INFO, so the two update names reach
     * different endpoints.
     */
    public static final String UPDATE_ORDER_STATUS = "http://www.mall-api.example:8088/jlwApi/tdd_new_order/updateOrder.html?key=";//修改订单

    public static final String SELECT_ORDER_CANCEL = "http://www.mall-api.example:8088/jlwApi/tdd_order/deleteOrderByOrderId.html?key=";//取消订单


    public static final String SELECT_OTHER_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_article/getCodeByArticle.html?key=";//获取其他信息

    public static final String SELECT_LOGISTIS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_new_order/getLogisticsInfo.html?key=";//获取订单的物流信息

    public static final String SELECT_SETTING_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_setting/getAllByTddSetting.html?key=";//获取设置信息
    public static final String SELECT_CART_ALL = "http://www.mall-api.example:8088/jlwApi/tdd_new_cart/selecCartList.html?key=";//获取购物车列表
    public static final String SELECT_ABOUT_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_setting/aboutUs.html?key=";//关于我们

    /**
     * Has no query string at all. Appending a key value the way the other constants expect would
     * run it into the path.
     */
    public static final String FEEDBACK = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/saveAdvice.html";//反馈
    public static final String CREATE_MOBILE_CODE = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/createMobileCode.html?key=";  //获取验证码
    public static final String VERIFY_CODE_URL = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/checkMobileCode.html?key=";   //修改密码时候验证验证码的url
    public static final String CEHCK_CODE_AFTER = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/checkVerificationCodeAfter.html?key=";   //修改手机号时候验证验证码的url
    public static final String UPDATE_PHONE_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/checkVerificationCodeAfterUpdatePhomeMob.html?key=";//验证码成功后修改手机号
    /**
     * Like FEEDBACK, it carries no query string, so the key-suffix convention does not apply.
     */
    public static final String PHOTO_UP = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/uploadAvatar.html";//头像上传

    /**
     * Differs from every API constant: it uses the default HTTP port and has no service path.
     */
    public static final String imgUrl = "http://www.mall-api.example/";

    /**
     * Favourites endpoints share one path group; ALL_COLLECT_GOODS later repeats the text of
     * GET_COLLECT_GOODS.
     */
    public static final String COLLECT_GOODS = "http://www.mall-api.example:8088/jlwApi/tdd_collect_goods/insertSelective.html?key=";
    public static final String IF_COLLECT_GOODS = "http://www.mall-api.example:8088/jlwApi/tdd_collect_goods/isOrNoCollect.html?key=";
    public static final String COLLECT_GOODS_CANCLE = "http://www.mall-api.example:8088/jlwApi/tdd_collect_goods/deleteCollectGoods.html?key=";
    public static final String GET_COLLECT_GOODS = "http://www.mall-api.example:8088/jlwApi/tdd_collect_goods/getAllCollectGoods.html?key=";
    /**
     * Same text as CART_GOODS_DEL.
     */
    public static final String DELETE_CAR_GOODS = "http://www.mall-api.example:8088/jlwApi/tdd_new_cart/deleteCartGoods.html?key="; //删除购物车商品

    public static final String LKL_PAY = "http://www.mall-api.example:8088/jlwApi/tdd_order/orderPayment.html?key=";//订单付款

    /**
     * Same text as LKL_PAY; both names reach one payment endpoint.
     */
    public static final String ORDER_PAYMENT = "http://www.mall-api.example:8088/jlwApi/tdd_order/orderPayment.html?key=";//订单付款

    /**
     * Endpoints in this group are split between two path groups with similar prefixes; check which
     * group each name uses before changing one.
     */
    public static final String SELECT_SEXY_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_school_flower/getSchoolflowerDetails.html?key=";//查询校花信息
    public static final String SELECT_HISTORICAL_NUM = "http://www.mall-api.example:8088/jlwApi/tdd_school_flower_game/getHistoryGameinfo.html?key=";//进入历史次数列表
    public static final String SELECT_HISTORICAL_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_school_flower/getSchoolflowerGameInfoHistory.html?key=";//查询校花历史信息
    public static final String SELECT_GIRL_LIST = "http://www.mall-api.example:8088/jlwApi/tdd_school_flower/getSchoolflowerGameInfo.html?key=";//进入美女勇士列表
    public static final String SELECT_GIRL_ACTIVITY_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_article/getFlowerrule.html?key=";//查询美女勇士活动介绍
    public static final String SELECT_BOY_ACTIVITY_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_article/getGrasrule.html?key=";//查询草根活动介绍
    public static final String SELECT_SEND_PIAO_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_school_flower_vote/schoolFlowerVote.html?key=";//投票

    /**
     * Two advertisement endpoints share one path group.
     */
    public static final String SELECT_HOME_INDEX_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_ad/getIndexIcoNames.html?key=";

    public static final String SELECT_MENU_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_ad/getAllByTddAd.html?key=";
    /**
     * Message endpoints all share one path group; send, read and delete differ only in the final
     * segment.
     */
    public static final String SELECT_SEND_NEWS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_message/getMessageOfFrom.html?key=";//查询发件箱
    public static final String SELECT_RECIEVE_NEWS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_message/getInBoxMessage.html?key=";//查询收件箱
    public static final String SELECT_ONE_NEWS = "http://www.mall-api.example:8088/jlwApi/tdd_message/getViewMessage.html?key=";//查询一条消息
    public static final String ADD_NEWS_URL = "http://www.mall-api.example:8088/jlwApi/tdd_message/addMessage.html?key=";//添加一条消息
    public static final String DEL_SEND_NEWS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_message/deleteOutBoxMessage.html?key=";//删除发送信息
    public static final String DEl_RECIEVE_NEWS_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_message/deleteInBoxMessage.html?key=";//删除收件信息
    /**
     * Sits in a payment path group that no other constant here uses.
     */
    public static final String SELECT_TN_NUM_INFO = "http://www.mall-api.example:8088/jlwApi/pay/getShopUnionAPP.html?key=";//银联数据流水号


    /**
     * Logistics lookup in the order path group of the first base. SELECT_LOGISTIS_INFO uses a
     * different order path group.
     */
    public static final String LOGISTICS = "http://www.mall-api.example:8088/jlwApi/tdd_order/selectLogistics.html?key=";

    public static final String JYT_QUICK_PAT = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytBindCard.html?key=";

    /**
     * Holds exactly the same text as url. It names no endpoint and has no query string, so a
     * caller has to add the rest itself.
     */
    public static final String JYT_BIND_PAT = "http://www.mall-api.example:8088/jlwApi/";


    /**
     * Differs from JYT_BIND_PAT only by letter case. Java names are case-sensitive, so these are
     * two fields with different values.
     */
    public static final String JYT_Bind_PAT = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytBindCardMessage.html?key=";

    /**
     * Confirmation step that pairs with JYT_Bind_PAT; both sit in the same order path group.
     */
    public static final String JYT_Bind_PAT_Confirm = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytBindCardConfirm.html?key=";

    public static final String GET_BANK_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_order/bindCardList.html?key=";

    /**
     * Card-payment endpoints in this block share the order path group of the first base.
     */
    public static final String JYT_GET_BANK_LIST = "http://www.mall-api.example:8088/jlwApi/tdd_order/getJytBindCardList.html?key=";
    public static final String JYT_GET_VALIDATE_CODE = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytPayGetMessage.html?key=";
    public static final String JYT_BIND_AND_PAY = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytPayAfterBindCard.html?key=";
    public static final String GET_BANK_TYPE_LIST = "http://www.mall-api.example:8088/jlwApi/tdd_order/selectBankInfoList.html?key=";

    /**
     * Another endpoint in the same card-payment block and path group as JYT_GET_VALIDATE_CODE and
     * JYT_BIND_AND_PAY.
     */
    public static final String JYT_PAY_BY_CODE = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytPayRequest.html?key=";
    public static final String JYT_UNBIND_CARD = "http://www.mall-api.example:8088/jlwApi/tdd_order/jytPayUnBindCard.html?key=";

    /**
     * Same text as GET_COLLECT_GOODS.
     */
    public static final String ALL_COLLECT_GOODS = "http://www.mall-api.example:8088/jlwApi/tdd_collect_goods/getAllCollectGoods.html?key=";  //获取所有的收藏的商品

    /**
     * Card and coupon endpoints from here to JINLIANPURCHASEHISTORYNEW share one path group on the
     * first base.
     */
    public static final String JINLAINKALIEBIAO="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/findJlzxCardList.html?key=";// 一号通卡列表

    public static final String DAIJINQUANLIEBIAO="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/findCouponList.html?key="; //一卡通可用的优惠卷列表
    public static final String DAIJINQUANLIEBIAOTWO="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/findAllCouponList.html?key="; //一卡通所有优惠卷列表
    public static final String JINLAINKAXIAOFEI="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/cardSale.html?key="; //购物消费
    /**
     * Despite its list-style name, this address ends in a coupon activation operation, not a list.
     */
    public static final String BandDAIJINQUANLIEBIAO="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/activateCoupon.html?key="; //优惠卷激活
    public static final String JINLAINKAJIHUO="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/activateCard.html?key="; //卡激活
    public static final String JINLIANKAZHANGSHU="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/countJlzxCardByUserId.html?key="; //获取卡的张数
    public static final String JINLIANKADAIJINQUANCOUNT="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/countCard.html?key="; //卡代金券数量
    public static final String JINLIANKADAIJINQUANCOUNTALL="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/countCardAll.html?key="; //卡所有代金券数量
    public static final String JINLIANKAZONGJINER="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/getFeeByUserId.html?key="; //获取卡的总金额
    public static final String JINLAINKAXIAOFEIJILU="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/findJlzxSalesRecord.html?key=";//卡消费记录
    public static final String JINLIANPURCHASEHISTORY="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/findJlzxSalesByCardnumber.html?key=";//购买记录
    /**
     * Same text as JINLIANPURCHASEHISTORY.
     */
    public static final String JINLIANPURCHASEHISTORYNEW="http://www.mall-api.example:8088/jlwApi/tdd_jlwcard/findJlzxSalesByCardnumber.html?key=";//购买记录   new

    /**
     * These two transfers go to the member path group of the first base, not to the second base
     * used by the finance constants that follow.
     */
    public static final String INSERT_TRANSFORMATION_PERIODIC = "http://www.mall-api.example:8088/jlwApi/tdd_member/transformationPeriodic.html?key=";  //定期转充值
    public static final String INSERT_TRANSFORMATION_CURRENT = "http://www.mall-api.example:8088/jlwApi/tdd_member/transformationCurrentsqm.html?key=";  //充值转定期

    /**
     * First constant on the second base. Finance-product addresses from here on mostly live under
     * url1's path.
     */
    public static final String GET_HUOQING_FINANCES  = "http://www.mall-api.example:8088/jlbao/ygb_moneyflow/selectHqMoneyFlowListApp.html?key="; //活期理财产品列表
    public static final String GET_DINGQING_FINANCES  = "http://www.mall-api.example:8088/jlbao/ygb_moneyflow/selectHqMoneyFlowListApp.html?key="; //活期理财产品列表
    public static final String GET_TASTE_FINANCES  = "http://www.mall-api.example:8088/jlbao/jlb_capital/selectTyMoney.html?key=";   //体验金理财产品列表
    public static final String GET_FINANCE_DETAIL  = "http://www.mall-api.example:8088/jlbao/ygb_moneyflow/getMoneyFlowById.html?key="; //项目详情，包含流水和产品信息
    /**
     * Stays on the first base, unlike the finance constants around it.
     */
    public static final String GET_ICON_SORT  = "http://www.mall-api.example:8088/jlwApi/tdd_icon/getIconSortByType.html?key="; //首页类别信息推荐接口
    public static final String RELATEPIC= "http://www.mall-api.example:8088/jlbao/ygb_moneyflow/selectYgbMoneyFlowPicByYid.html?key=";//  证明

    public static final String PAY_PWD_CONFIRM   =       "http://www.mall-api.example:8088/jlbao//jlb_user/isPayPassOk.html?key="; //输入的密码是否正确
    /**
     * Payment-password check on the second base; it follows the same key-suffix convention.
     */
    public static final String CHECK_OUT_PAY_PWD   =       "http://www.mall-api.example:8088/jlbao/jlb_user/isPayPass.html?key="; //是否设置支付密码
    public static final String UPDATE_CONTRACT   =       "http://www.mall-api.example:8088/jlbao/jlb_contract/updateContract.html?key="; //更新合同
    /**
     * Holds only a relative path, not a full address, so it cannot be requested as is. For
     * example, getHttpUrl(JLB_USER_CHECK) joins it to the second base.
     */
    public static final String JLB_USER_CHECK   =       "jlb_user/isUserExist.html?key="; //判断是否有该用户
    /**
     * Built as url1 plus a relative path. Both parts are constant expressions, so the result is
     * fixed and other classes keep their own copy of it.
     */
    public static final String JLB_INSERT_USER   =       url1+"jlb_user/insertUser.html?key="; //新建新用户
    /**
     * Relative path, like JLB_USER_CHECK; it needs a base in front of it.
     */
    public static final String JLB_UPDATE_USER   =       "jlb_user/updateUser.html?key="; //修改用户信息


    /**
     * Relative paths under an order path group of the second base. They become full addresses only
     * once joined to that base.
     */
    public static final String JLB_FINANCIAL_PRODUCTS  =      "jlb_order/getAllFinancialProducts.html?key="; //所有产品信息
    public static final String JLB_INSERT_ORDER =      "jlb_order/insertOrderInfo.html?key="; //下单存证

    /**
     * Joined by getHttpUrl, this yields exactly the text of GET_ASSETS.
     */
    public static final String JLB_USER_INCOMES =      "jlb_order/getUserIncomes.html?key="; //我的资产; //可用资产 和  锁定资产


    public static final String JLB_UESER_HOLDER_LIST =      "jlb_order/getUserOrderHis.html?key=";// 投资记录 ， 列表

    public static final String JLB_USER_HOLDER =      "jlb_order/getUserHoldOrder.html?key="; //我的持有

    /**
     * Relative path under the same order path group as JLB_USER_HOLDER and
     * JLB_FINANCIAL_PRODUCT_DETAIL.
     */
    public static final String JLB_ORDER_DETAIL =      "jlb_order/selectOrderDetail.html?key="; //投资记录  - 消费记录

    /**
     * Relative path in a capital path group; JLB_TURNIN and JLB_TURNOUT use the same group.
     */
    public static final String JLB_SELECT_LOG_LIST =      "jlb_capital/selectLogList.html?key="; //流水



    public static final String JLB_FINANCIAL_PRODUCT_DETAIL =      "jlb_order/getFinancialProd.html?key="; //项目详情

    /**
     * Transfer-in and transfer-out differ only in the final segment of their relative paths.
     */
    public static final String JLB_TURNIN =      "jlb_capital/turnInMoney.html?key="; //转入资金

    public static final String JLB_TURNOUT =      "jlb_capital/turnOutMoney.html?key="; //转出资金



    /**
     * Concatenates a literal equal to url1 with tag, with no check and no separator added, so tag
     * must not start with a slash. Java string concatenation turns a null tag into the text null
     * at the end. For example, passing JLB_TURNIN returns the second base followed by the capital
     * transfer-in path and an empty key parameter.
     */
    public static String getHttpUrl(String tag){
        return "http://www.mall-api.example:8088/jlbao/" + tag;
    }

    /**
     * Full addresses again, not relative paths. These fund endpoints share a fund path group on
     * the second base.
     */
    public static final String JIJINLIEBIAO="http://www.mall-api.example:8088/jlbao/jlb_fund/selectFundList.html?key="; //基金列表

    public static final String JIJINXIANGQING="http://www.mall-api.example:8088/jlbao/jlb_fund/selectFundDetail.html?key="; //基金详情

    public static final String JIJINYUYUE="http://www.mall-api.example:8088/jlbao/jlb_fund/insertFundReserve.html?key="; //基金预约

    /**
     * Sits in the contract path group of the second base, together with UPDATE_CONTRACT and the
     * trade-history constants.
     */
    public static final String BUY_FINANCE="http://www.mall-api.example:8088/jlbao/jlb_contract/lendOutMoneyForContract.html?key="; //立即投资 购买基金

    public static final String GET_PROAGREE_MENT="http://www.mall-api.example:8088/jlbao/ygb_moneyflow/getProAgreeMentByProId.html?key="; //协议


    /**
     * Fund-group endpoint that serves page content selected by id and type, going by its final
     * path segment.
     */
    public static final  String DEAIL_PROJECT="http://www.mall-api.example:8088/jlbao/jlb_fund/getHtmlByIdAndType.html?key="; //项目详情


    /**
     * Equals getHttpUrl(JLB_USER_INCOMES), written out in full.
     */
    public static final  String GET_ASSETS="http://www.mall-api.example:8088/jlbao/jlb_order/getUserIncomes.html?key="; //获取总资产 和投资记录



    /**
     * Moneyflow lookup that differs from GET_FINANCE_DETAIL only by the App suffix in its final
     * segment.
     */
    public static final  String GET_PROJECT_ACTIVITY="http://www.mall-api.example:8088/jlbao/ygb_moneyflow/getMoneyFlowByIdApp.html?key="; //项目活动OK

    public static final  String GET_FINANCE_TRADE_HISTORY="http://www.mall-api.example:8088/jlbao//jlb_contract/InvestRecord.html?key="; //投资记录

    public static final  String GET_FINANCE_TRADE_DETAIL="http://www.mall-api.example:8088/jlbao/jlb_contract/busDetail.html?key="; //消费记录

    /**
     * On the first base, although it sits among second-base constants.
     */
    public static final  String GET_TRADE_CHARGE_HISTORY="http://www.mall-api.example:8088/jlwApi/tdd_order/findChargeOrderList.html?key="; //充值记录

    /**
     * Member lookup on the first base; SELECT_PERSON_INFO uses the same member path group.
     */
    public static final  String GET_MEMBER_INFO = "http://www.mall-api.example:8088/jlwApi/tdd_member/getMemberInfo.html?key=";//获取会员信息

    public static final  String SET_PAY_PWD = "http://www.mall-api.example:8088/jlbao/jlb_user/updatePayPass.html?key=";//更新支付密码

    /**
     * Reads notices; GET_UNDATA_MESSAGE marks them read, and both sit in one path group on the
     * first base.
     */
    public static final  String GET_MESSAGE = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/selectNoticeLogList.html?key=";//获取所有未读消息

    public static final  String GET_UNDATA_MESSAGE = "http://www.mall-api.example:8088/jlwApi/tdd_memberedit/updateNoticeStatu.html?key=";//所有消息都为已读

    public static final  String POST_DEPOSITHISTORY = "http://www.mall-api.example:8088/jlbao/jlb_contract/InvestRecord.html?key=";//消费记录

    /**
     * Withdrawal request on the second base. INSERT_ACCOUNT_APPLY is a separate endpoint on the
     * first base.
     */
    public static final  String INSET_CASH_APPLY = "http://www.mall-api.example:8088/jlbao/jlb_withdrawal/insertCashApply.html?key=";//提现申请

    /**
     * Reset endpoint; SET_PAY_PWD updates the password through a different final segment in the
     * same user path group.
     */
    public static final  String UPDATE_RESET_PAY_PASS = "http://www.mall-api.example:8088/jlbao/jlb_user/updateResetPayPass.html?key=";//重置支付密码接口




}
