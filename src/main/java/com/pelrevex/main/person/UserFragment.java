/*
 * Builds the personal-center screen: a five-cell order-status grid, a server-driven icon grid, the
 * user's name, the avatar and header buttons, each of which opens another activity. Every onResume
 * runs initData, which creates the Tools helper, reloads login state and name from
 * SharedPreference, starts the icon request and rebuilds the grids. When logged in, it also fires
 * three UserProtocolHandler requests that refresh SharedPreference, the avatar and the order-count
 * bubbles. Most navigation first passes a login check that reads the "login" preference and opens
 * LoginActivity when it is not "1". The shared field hasLogined is rewritten by every such check.
 */
package com.pelrevex.main.person;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.AddressManageActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.activity.PersonalCollectActivity;
import com.pelrevex.main.activity.RegisterActivity;
import com.pelrevex.main.activity.SettingActivity;
import com.pelrevex.main.adapter.SimpleBubbleAdapter;
import com.pelrevex.main.adapter.UserIconSortAdapter;
import com.pelrevex.main.delivery.DeliveryActivity;
import com.pelrevex.main.entity.SortIconEntity;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.message.MesssageActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;
import com.pelrevex.main.wallet.WalletMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserFragment extends Fragment {

    /**
     * Created anew in initData, so every request and toast made before the first onResume has no
     * helper. The network callbacks later reuse whichever instance is current.
     */
    private Tools tools;
    private TextView text_user_Register;
    private TextView tvUserInfo;
    /**
     * Set from the "gender" field of the user-info reply ("2" gives true). It is only used to pick
     * the default avatar when the reply has no avatarUrl.
     */
    private boolean female;
    /**
     * Avatar address read back from the "headImage" preference after parseUserInfoJson stores it.
     * It is also kept as the ImageView tag.
     */
    private String head_url = "";

    /**
     * Shared login flag. loadingLocalData and the three checkoutLogin variants each overwrite it
     * from the "login" preference. initData's branch therefore reflects the value read at the
     * start of that same pass.
     */
    private boolean hasLogined;
    /**
     * Case labels for itemClickListener. Each value is compared against the clicked position minus
     * one.
     */
    class ListTag {
        public static final int LIST_TAG_ADDR = 0;
        public static final int LIST_TAG_PERSONAL_INFO = 1;
        public static final int LIST_TAG_COLLECTION = 2;
    }


    /**
     * Index values compared with the loop counter in getBubbleNotice's onResult. They decide which
     * bubble slot receives which count.
     */
    public final int PREPEARE_FOR_PAYMENT = 2;  //待付款
    public final int PREPEARE_FOR_SHIPPING = 0; //待发货
    public final int PREPEARE_FOR_RECEIVING = 3;    //待收货
    public final int PREPEARE_FOR_QUIT = 1; //退货


    /**
     * Grid positions handled by categoryListener2 when the "isInside" preference is "1".
     */
    public final int MY_WALLET = 0;             //我的钱包
    public final int MY_FINANCIAL = 1;          //理财
    public final int INVITATION = 2;            //邀请码
    public final int MY_ADDRESS = 3;            //我的地址
    public final int MY_KAQUAN = 4;             //我的卡券
    public final int MY_SETTING = 5;           //设置
    public final int COLLECTION = 6;            //收藏
    public final int BROWING_HISTORY = 7;       //浏览记录

    /**
     * Positions of the five order-status cells in gVCategory, in the order of the texts array
     * built in initCategory.
     */
    public final int GRID_ITEM_POSITION = 0;
    public final int GRID_ITEM_POSITION1 = 1;
    public final int GRID_ITEM_POSITION2 = 2;
    public final int GRID_ITEM_POSITION3 = 3;
    public final int GRID_ITEM_POSITION4 = 4;

    /**
     * Adapter over sortIconEntities for the server-driven icon grid. It exists only after
     * initCategory runs, so landHandler callbacks that touch it depend on initCategory having run
     * in the same initData pass.
     */
    private UserIconSortAdapter gvAdapter3;

    private LinearLayout linearLayoutRightTop;
    /**
     * Backing list shared with gvAdapter3. landHandler clears and refills it in place, so the
     * adapter keeps seeing the same list object.
     */
    ArrayList<SortIconEntity> sortIconEntities = new ArrayList<SortIconEntity>();


    /**
     * Rows for the order-status grid. Each map holds "text" (label) and "img" (drawable id),
     * matching the keys passed to SimpleBubbleAdapter.
     */
    private ArrayList<HashMap<String, Object>> cateMapList = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows for the fallback four-entry menu. They are filled only in landHandler.onFailure from
     * texts2 and imgReses2.
     */
    private ArrayList<HashMap<String, Object>> cateMapList2 = new ArrayList<HashMap<String, Object>>();


    /**
     * Labels for the fallback menu, index-aligned with imgReses2. Their order (wallet, security,
     * collection, address) matches positions 0 to 3 in the non-inside branch of categoryListener2.
     */
    private String[] texts2 = {"我的钱包", "安全设置", "收藏", "我的地址"};
    private int[] imgReses2 = {R.drawable.ic_user_wodeqianbao, R.drawable.ic_user_anquanshezhi, R.drawable.ic_user_shoucang, R.drawable.ic_user_dizhi};

    private RelativeLayout myOrderLayout = null;

    private GridView gVCategory;
    private GridView gVCategory2;
    private GridView gVCategory3;


    private SimpleBubbleAdapter gvAdapter;
    private SimpleBubbleAdapter gvAdapter2;

    /**
     * Counts parsed by parseNoticeTagJson from the bubble-count reply. Each one lasts until the
     * next reply overwrites it.
     */
    private int paying_num, shipping_num, receiving_num, completed_num, quit_num, carts_num;
    private ImageView messageBtn, settingBtn;
    private String userName;

    private ImageView userLogoImg;
    /**
     * Replaced by a new instance on every initData call.
     */
    public UrlApplication urlApplication = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        View settingLayout = inflater.inflate(R.layout.fragment_userinfo_layout, container, false);

        return settingLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the top bar focusable in touch mode and requests focus, so this bar holds the
        // initial focus once the view is shown.
        linearLayoutRightTop = (LinearLayout) getView().findViewById(R.id.layout_set_bar);
        linearLayoutRightTop.setFocusable(true);
        linearLayoutRightTop.setFocusableInTouchMode(true);
        linearLayoutRightTop.requestFocus();
        settingBtn = (ImageView) getView().findViewById(R.id.btn_user_setting);
        settingBtn.setOnClickListener(clickListener);
        messageBtn = (ImageView) getView().findViewById(R.id.btn_user_message_center);
        messageBtn.setOnClickListener(clickListener);
        myOrderLayout = (RelativeLayout) getView().findViewById(R.id.my_order_layout);
        myOrderLayout.setOnClickListener(clickListener);
        tvUserInfo = (TextView) getView().findViewById(R.id.text_user_info);
        tvUserInfo.setOnClickListener(clickListener);
        text_user_Register = (TextView) getView().findViewById(R.id.text_user_Register);
        text_user_Register.setOnClickListener(clickListener);
        userLogoImg = (ImageView) getView().findViewById(R.id.img_user_logo);
        userLogoImg.setOnClickListener(clickListener);


    }

    /**
     * Sends an asynchronous GET for the icon list (type 2) of the stored userId. The reply is
     * handled by landHandler. It uses tools, so it must run after initData has created the helper.
     */
    private void initIconSort() {

        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject ob = new JSONObject();

        try {
            // The user id comes from the "userId" preference, which parseUserInfoJson rewrites
            // after each successful user-info reply.
            ob.put("userId", SharedPreference.getString(getActivity(), "userId"));
            ob.put("type", 2);
            // The JSON body, for example {"userId":"…","type":2}, is passed through
            // tools.unicodeStr and sent as the single "key" query parameter.
            String path = "http://api.example:8088/jlwApi/tdd_icon/getIconSortByType.html?key=" + tools.unicodeStr(ob.toString());

            LogUtils.e("aaaaaaaaaaaaa", path);
            client.get(path, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Response handler for the icon-list request. On success it refills sortIconEntities. On
     * failure it builds the static four-entry menu on gVCategory2.
     */
    class landHandler extends AsyncHttpResponseHandler {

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
            LogUtils.e("content111111111111" + content);
            try {
                // tools.dealData turns the raw body into a JSONObject. A null result is treated as
                // "no data" and only shows a toast, leaving the list untouched.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.data_null_text), 2);
                } else {
                    // Clears the old icons and notifies the adapter before parsing, so a reply
                    // with rtnType other than "Y" leaves the grid empty rather than stale.
                    if (sortIconEntities != null && sortIconEntities.size() > 0) {
                        sortIconEntities.clear();
                        gvAdapter3.notifyDataSetChanged();
                    }

                    // Only rtnType "Y" is treated as success. Any other value shows rtnMsg as a
                    // toast.
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        // "result" is read as a string and re-parsed as an array. Each element
                        // becomes one SortIconEntity, with every field copied as a string through
                        // optString, so missing keys become "".
                        JSONArray ja = new JSONArray(jobj.optString("result"));
                        for (int i = 0; i < ja.length(); i++) {
                            SortIconEntity sortIconEntity = new SortIconEntity();
                            JSONObject jo = (JSONObject) ja.get(i);
                            sortIconEntity.setDisplay(jo.optString("display"));
                            sortIconEntity.setIconCode(jo.optString("iconCode"));
                            sortIconEntity.setIconName(jo.optString("iconName"));
                            sortIconEntity.setIconUrl(jo.optString("iconUrl"));
                            sortIconEntity.setId(jo.optString("id"));
                            sortIconEntity.setSort(jo.optString("sort"));
                            sortIconEntity.setType(jo.optString("type"));
                            sortIconEntities.add(sortIconEntity);
                        }

                        gvAdapter3.notifyDataSetChanged();
                    } else {
                        tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"), 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any parse failure the adapter is still notified, so the grid shows whatever
                // entries were added before the exception.
                gvAdapter3.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            // Builds the four-entry fallback menu from texts2 and imgReses2. It rebinds
            // categoryListener2 and a fresh SimpleBubbleAdapter to gVCategory2 each time a failure
            // arrives.
            super.onFailure(error, content);
            tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.network_timeout_back), 2);
            // Clearing first keeps repeated failures from appending duplicate rows.
            cateMapList2.clear();
            for (int i = 0; i < texts2.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("text", texts2[i]);
                BitmapFactory.decodeResource(getActivity().getResources(), imgReses2[i]);
                map.put("img", imgReses2[i]);
                cateMapList2.add(map);
            }

            gVCategory2.setOnItemClickListener(categoryListener2);//绑定一个监听器
            gvAdapter2 = new SimpleBubbleAdapter(getActivity(), cateMapList2, R.layout.item_home_category2,
                    new String[]{"text", "img"},
                    new int[]{R.id.home_category_item_text, R.id.home_category_item_img});
            gVCategory2.setAdapter(gvAdapter2);
        }
    }


    /**
     * Maps list positions to actions, with position 0 ignored and the rest shifted down by one.
     * For example, position 1 becomes 0 (LIST_TAG_ADDR) and opens DeliveryActivity after a login
     * check, while position 2 opens PersonInfoActivity without a check.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // Position 0 produces no action. Every position above 2 (after the shift) falls to the
            // default toast.
            if (position != 0) {
                switch (position - 1) {
                    case ListTag.LIST_TAG_ADDR:
                        if (checkoutLogin()) {
                            Intent intent = new Intent(getActivity(), DeliveryActivity.class);
                            intent.putExtra("itemClickable", false);  //false，不可点击 true 可点击返回值
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        break;

                    case ListTag.LIST_TAG_PERSONAL_INFO:
                        tools.JumpToNextActivityNot(getActivity(), PersonInfoActivity.class);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.coming_soon), 0);
                        break;
                }
            }
        }

    };


    /**
     * All data loading happens here rather than in onViewCreated, so returning from login or any
     * opened activity refreshes login state, name, grids and counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Gives the name text and avatar listeners that open PersonInfoActivity directly with no login
     * check. If called, these replace the shared clickListener set in onViewCreated.
     */
    private void init() {
        tvUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                UserFragment.this.startActivity(intent);
            }
        });

        userLogoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                UserFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * 初始化头部cate
     */
    private void initCategory() {
        // Rebuilds the order-status grid and the icon grid from scratch. Because it runs on every
        // resume, each pass creates new adapters and clears cateMapList first.
        gVCategory = (GridView) getView().findViewById(R.id.user_category_list);

        // Five labels, index-aligned with imgReses. Their positions 0 to 4 are the
        // GRID_ITEM_POSITION values handled by categoryListener.
        String[] texts = {"待付款", "待发货", "待收货", "待评价", "退货"};
        int[] imgReses = {R.drawable.ic_user_daifukuan, R.drawable.ic_user_daifahuo, R.drawable.ic_user_daishouhuo, R.drawable.ic_user_daipingjia, R.drawable.ic_user_daituikuan};

        cateMapList.clear();
        for (int i = 0; i < texts.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", texts[i]);
            BitmapFactory.decodeResource(getActivity().getResources(), imgReses[i]);
            map.put("img", imgReses[i]);
            cateMapList.add(map);
        }

        gVCategory.setOnItemClickListener(categoryListener);//绑定一个监听器
        // SimpleBubbleAdapter binds each row's "text" and "img" entries to the item's text and
        // image views. Its bubble slots are later set by getBubbleNotice.
        gvAdapter = new SimpleBubbleAdapter(getActivity(), cateMapList, R.layout.item_home_category,
                new String[]{"text", "img"},
                new int[]{R.id.home_category_item_text, R.id.home_category_item_img});
        gVCategory.setAdapter(gvAdapter);


        gVCategory2 = (GridView) getView().findViewById(R.id.user_category_list2);
        gVCategory3 = (GridView) getView().findViewById(R.id.user_category_list2);


        // The icon adapter receives the shared sortIconEntities list and the current tools
        // instance. landHandler mutates that list and then notifies this adapter.
        gvAdapter3 = new UserIconSortAdapter(getActivity(), sortIconEntities, tools);
        gVCategory3.setAdapter(gvAdapter3);

    }


    /**
     * 点击了头部cate
     */
    private AdapterView.OnItemClickListener categoryListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // Opens OrderTabActivity only after a login check. When not logged in, checkoutLogin
            // has already opened LoginActivity and nothing else happens.
            if (checkoutLogin()) {
                Intent intent = new Intent(getActivity(), OrderTabActivity.class);
                // Each cell passes its position plus one as both a string and an int. For example,
                // position 2 (待收货) sends status_id "3" and intentStatus 3. Status 0 (all orders)
                // is sent only by the order header in clickListener.
                switch (position) {
                    case GRID_ITEM_POSITION:
                        intent.putExtra("status_id", "1");
                        intent.putExtra("intentStatus", 1);  //status=“0”,全部 status=“1”,待付款 status=“2”,待发货 status=“3”,已发货
                        break;
                    case GRID_ITEM_POSITION1:
                        intent.putExtra("status_id", "2");
                        intent.putExtra("intentStatus", 2);
                        break;
                    case GRID_ITEM_POSITION2:
                        intent.putExtra("status_id", "3");
                        intent.putExtra("intentStatus", 3);
                        break;
                    case GRID_ITEM_POSITION3:
                        intent.putExtra("status_id", "4");
                        intent.putExtra("intentStatus", 4);
                        break;
                    case GRID_ITEM_POSITION4:
                        intent.putExtra("status_id", "5");
                        intent.putExtra("intentStatus", 5);
                        break;

                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    };


    /**
     * Menu clicks whose meaning depends on the "isInside" preference stored by selectUserIs. The
     * same position can therefore open different screens before and after that reply arrives.
     */
    private AdapterView.OnItemClickListener categoryListener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            if (checkoutLogin()) {
                Intent intent = new Intent();
                // Read at click time, not cached, so it always uses the latest value saved by
                // selectUserIs.
                String isInside = SharedPreference.getString(getActivity(), "isInside");

                // The inside branch uses the eight MY_* constants. For example, position 1 opens
                // FinancialTabActivity here, but SecuritySettingActivity in the other branch.
                if (isInside != null && "1".equals(isInside)) {
                    switch (position) {
                        case MY_WALLET:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), WalletMainActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case MY_FINANCIAL:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), FinancialTabActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case INVITATION:
                            tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.uncomplete_hint), 2);
                            break;
                        case MY_ADDRESS:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), AddressManageActivity.class);
                                intent.putExtra("itemClickable", false);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case MY_KAQUAN:
                            tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.uncomplete_hint), 2);
                            break;
                        case MY_SETTING:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), SecuritySettingActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case COLLECTION:
                            startActivity(new Intent(getActivity(), PersonalCollectActivity.class));
                            break;
                        case BROWING_HISTORY:
                            tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.uncomplete_hint), 2);
                            break;
                    }

                } else {
                    // Positions follow the order of texts2: 0 wallet, 1 security settings, 2
                    // collection, 3 address. Any other position does nothing.
                    switch (position) {
                        case 0:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), WalletMainActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case 1:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), SecuritySettingActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(), PersonalCollectActivity.class));
                            break;
                        case 3:
                            if (checkoutLogin()) {
                                intent.setClass(getActivity(), AddressManageActivity.class);
                                intent.putExtra("itemClickable", false);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                    }
                }

            }
        }
    };

    /**
     * Refreshes hasLogined from the "login" preference ("1" means logged in) and opens
     * LoginActivity when it is false. Callers act only on a true result.
     */
    private boolean checkoutLogin() {
        hasLogined = SharedPreference.getString(getActivity(), "login").equals("1");
        if (!hasLogined) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return hasLogined;
    }

    /**
     * Opposite of checkoutLogin: when logged in it opens PersonInfoActivity itself, and when
     * logged out it does nothing, so the caller needs no further action.
     */
    private boolean checkoutLoginimage() {
        hasLogined = SharedPreference.getString(getActivity(), "login").equals("1");
        if (!hasLogined) {
        } else {

            Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return hasLogined;
    }

    /**
     * Like checkoutLogin, but a logged-out user is sent to RegisterActivity instead of
     * LoginActivity.
     */
    private boolean checkoutLogin1() {
        hasLogined = SharedPreference.getString(getActivity(), "login").equals("1");
        if (hasLogined) {
        } else {

            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return hasLogined;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Helpers are recreated on every resume. tools must exist before initIconSort, which uses
        // it to encode the request.
        urlApplication = new UrlApplication();
        tools = new Tools();

            // Must run before the branch below, since it sets hasLogined and userName from
            // SharedPreference.
            loadingLocalData();

            initIconSort();

            initCategory();
        // Logged out: shows the login and register prompts and keeps the name text clickable.
        // Logged in: starts three independent requests and shows the cached name.
        if (!hasLogined) {
            tvUserInfo.setText(R.string.login_register);
            text_user_Register.setText(R.string.register_title);
            text_user_Register.setVisibility(View.VISIBLE);
            tvUserInfo.setEnabled(true);
        } else {
            selectUserIs();
            getUserInfo();
            getBubbleNotice();
            // This name comes from the preference read in loadingLocalData. A name refreshed by
            // getUserInfo in this pass appears only on the next resume.
            tvUserInfo.setText(userName);
            text_user_Register.setVisibility(View.INVISIBLE);
            tvUserInfo.setEnabled(false);
            LogUtils.e("headimage", SharedPreference.getString(getActivity(), "headImage").toString());
        }
    }

    /**
     * Copies the cached name and login flag into fields. The login flag is true only when the
     * "login" preference equals "1".
     */
    private void loadingLocalData() {
        userName = SharedPreference.getString(getActivity(), "userName");
        hasLogined = SharedPreference.getString(getActivity(), "login").equals("1") ? true : false;
    }

    /**
     * Requests the profile for the stored userId. A result is written to SharedPreference and the
     * avatar by parseUserInfoJson, while onError is ignored and onFailure shows a timeout toast.
     */
    private void getUserInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPreference.getString(getActivity(), "userId"));

        UserProtocolHandler.getInstance().getUserInfo(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
                Log.d("tag", "onResult: 用户信息" + jsonObject.toString());
                parseUserInfoJson(jsonObject);
            }

            @Override
            public void onError(ResponseError error) {

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.network_timeout_back), 2);
            }
        });
    }

    /**
     * Overwrites twelve preference keys with fields of the reply. "avatarUrl" is stored under
     * "headImage", which later code reads back.
     */
    private void parseUserInfoJson(com.alibaba.fastjson.JSONObject object) {
        SharedPreference.saveToSP(getActivity(), "userId", object.getString("userId"));
        SharedPreference.saveToSP(getActivity(), "userName", object.getString("userName"));
        SharedPreference.saveToSP(getActivity(), "phoneMob", object.getString("phoneMob"));
        SharedPreference.saveToSP(getActivity(), "birthday", object.getString("birthday"));
        SharedPreference.saveToSP(getActivity(), "gender", object.getString("gender"));
        SharedPreference.saveToSP(getActivity(), "email", object.getString("email"));
        SharedPreference.saveToSP(getActivity(), "portraitSmall", object.getString("portraitSmall"));
        SharedPreference.saveToSP(getActivity(), "portraitMiddle", object.getString("portraitMiddle"));
        SharedPreference.saveToSP(getActivity(), "portraitBig", object.getString("portraitBig"));
        SharedPreference.saveToSP(getActivity(), "type", object.getString("type"));
        SharedPreference.saveToSP(getActivity(), "headImage", object.getString("avatarUrl"));
        SharedPreference.saveToSP(getActivity(), "cardid", object.getString("cardid"));


        // Only gender "2" counts as female. Any other value, including an empty one, gets the boy
        // avatar below.
        female = object.getString("gender").equals("2");
        //头像

        if (!TextUtils.isEmpty(object.getString("avatarUrl"))) {
            // The image is loaded asynchronously by ImageLoader into userLogoImg, with the URL
            // also set as the view's tag.
            head_url = SharedPreference.getString(getActivity(), "headImage");
            userLogoImg.setTag(head_url);
            // jilianmoren is shown while loading, for an empty URI and on failure. Results are
            // cached in memory and on disc, and loading waits 5 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jilianmoren).showImageForEmptyUri(R.drawable.jilianmoren).showImageOnFail(R.drawable.jilianmoren).cacheInMemory(true)
                    .cacheOnDisc(true).delayBeforeLoading(5).build();
            ImageLoader.getInstance().displayImage(head_url, userLogoImg, options);

        } else {
            // Without an avatarUrl, a built-in drawable chosen by the female flag is shown
            // instead.
            Log.d("tag", "initData:图片不到 " + female);
            if (female) {
                Log.d("tag", "initData:女 ");
                userLogoImg.setImageResource(R.drawable.persom_girl);
            } else {
                userLogoImg.setImageResource(R.drawable.person_boy);
            }
        }

    }

    /**
     * Requests the order-count summary for the stored userId, sent as "BuyerId", and feeds it into
     * the order grid's bubble slots.
     */
    private void getBubbleNotice() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BuyerId", SharedPreference.getString(getActivity(), "userId"));

        UserProtocolHandler.getInstance().getNoticeTagCount(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
                parseNoticeTagJson(jsonObject);
                // Loops once per key in the reply and sets bubbles by counter value: i=0 sets slot
                // 1 to shipping_num, i=1 sets slot 4 to quit_num, i=2 sets slot 0 to paying_num,
                // and i=3 sets slots 2 and 3. A reply with fewer than four keys leaves the later
                // slots unset.
                for (int i = 0; i < jsonObject.size(); i++) {
                    if (PREPEARE_FOR_PAYMENT == i) {
                        gvAdapter.setBubble(0, paying_num);
                    }

                    if (i == 0) {
                        gvAdapter.setBubble(1, shipping_num);
                    }


                    if (PREPEARE_FOR_RECEIVING == i) {
                        gvAdapter.setBubble(2, receiving_num);
                    }

                    if (i == 3) {
                        gvAdapter.setBubble(3, completed_num);
                    }

                    if (PREPEARE_FOR_QUIT == i) {
                        gvAdapter.setBubble(4, quit_num);
                    }
                }
            }

            @Override
            public void onError(ResponseError error) {
                tools.ShowToastCommon(getActivity(), error.getMsg(), 2);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                tools.ShowToastCommon(getActivity(), getActivity().getResources().getString(R.string.network_timeout_back), 2);
            }
        });
    }

    /**
     * Reads the six counts. getIntValue yields 0 for a missing key, while getInteger returns an
     * Integer that is unboxed into the int field.
     */
    private void parseNoticeTagJson(com.alibaba.fastjson.JSONObject object) {

        paying_num = object.getIntValue("dfk");
        shipping_num = object.getInteger("dfh");
        receiving_num = object.getIntValue("dsh");
        completed_num = object.getIntValue("ywc");
        quit_num = object.getInteger("th");
        carts_num = object.getInteger("cartTotalCount");

    }


    /**
     * Asks the server whether the user is "inside" and stores the answer. categoryListener2 reads
     * that value at click time to choose its menu mapping.
     */
    private void selectUserIs() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPreference.getString(getActivity(), "userId"));

        UserProtocolHandler.getInstance().selectUserIsInside(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
                String isInside = jsonObject.getString("isInside");
                String rtnType = jsonObject.getString("rtnType");
                String rtnMsg = jsonObject.getString("rtnMsg");
                // The flag is saved only when rtnType is "Y". Otherwise the previously stored
                // "isInside" value stays in effect.
                if (rtnType != null && "Y".equals(rtnType)) {
                    SharedPreference.saveToSP(getActivity(), "isInside", isInside);
                    gvAdapter3.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(ResponseError error) {

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                tools.ShowToastCommon(getActivity(), getResources().getString(R.string.network_timeout_back), 2);
            }
        });
    }

    /**
     * Shared click handler for the header views bound in onViewCreated, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_user_logo:
                    // All navigation for the avatar happens inside checkoutLoginimage, so this
                    // branch has no body of its own.
                    if (checkoutLoginimage()) {

                    }
                    break;
                // The order header opens the all-orders tab (status 0) without any login check,
                // unlike the per-status cells.
                case R.id.my_order_layout:
                    Intent intent = new Intent(getActivity(), OrderTabActivity.class);
                    intent.putExtra("status_id", "0");
                    intent.putExtra("intentStatus", 0);  //status=“0”,全部 status=“1”,待付款 status=“2”,待发货 status=“3”,已发货
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.btn_user_setting:
                    if (checkoutLogin()) {
                        Intent intent2 = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent2);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;

                case R.id.btn_user_message_center:
                    if (checkoutLogin()) {
                        Intent intentMessage = new Intent(getActivity(), MesssageActivity.class);
                        startActivity(intentMessage);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case R.id.text_user_info:
                    // When logged out, checkoutLogin opens LoginActivity. When logged in, nothing
                    // happens, and initData also disables this view in that state.
                    if (checkoutLogin()) {

                    }
                    break;
                case R.id.text_user_Register:
                    // checkoutLogin1 opens RegisterActivity for a logged-out user and does nothing
                    // otherwise.
                    if (checkoutLogin1()) {

                    }
                    break;
                default:
                    break;
            }
        }
    };


}
