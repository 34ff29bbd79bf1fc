/*
 * Process-wide Application holding in-memory state shared between screens. That state is the
 * selected tab, store and category choices, cached lists, and many integer flags that pages set
 * before navigating and read afterwards. Values last only as long as the process and are never
 * persisted. Getters hand back the stored field itself, so a list, map or array changed by one
 * page is seen by every other page.
 */
package com.pelrevex.main.utils;

import android.app.Activity;
import android.app.Application;

import com.pelrevex.main.entity.GoodsCateEntity;
import com.pelrevex.main.entity.ParentEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用：保存页面之间共用的状态（当前tab、各种跳转标记等）
 */
public class SessionApplication extends Application {
    /**
     * All int flags start at 0, so a flag that a page never set reads as 0.
     */
    private int menu_index;
    private int store_school_flag;
    private int goods_flag;
    private int password_flag;
    private String loginFlag;
    private String[] sessStatusId;
    private String[] sessStatusName;
    /**
     * Created eagerly, so getSessStatusInfos returns null only if a caller passes null to the
     * setter.
     */
    private HashMap<String, Object> sessStatusInfos = new HashMap<String, Object>();
    private String[] adv_image;
    /**
     * goodsCate and parents start as empty lists rather than null.
     */
    private ArrayList<GoodsCateEntity> goodsCate = new ArrayList<GoodsCateEntity>();
    private String goods_cate_id;
    /**
     * parents has no setter, so callers fill or clear the list returned by getParents.
     */
    private ArrayList<ParentEntity> parents = new ArrayList<ParentEntity>();
    private String store_id;
    private String store_name;
    private int tourism_flag;
    /**
     * sex_flag is the only field with a non-default starting value, the string 1.
     */
    private String sex_flag = "1";
    private int school_flag;
    private int register_flag;
    private int recharge_flag;
    private int withdrawals_flag;
    private int to_fix_date_flag;
    private int to_demand_date_flag;
    private int cart_turn_flag;
    private int order_turn_flag;
    private int cate_turn_flag;
    /**
     * Keeps a reference to an Activity for as long as the application lives, until
     * setCommonActivity replaces it.
     */
    private Activity commonActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity is created, so the image loader is set up
        // before pages request images.
        ImageLoaderUtils.initHomeImageLoader(this);
    }

    public int getMenu_index() { return menu_index; }
    public void setMenu_index(int menu_index) { this.menu_index = menu_index; }
    public int getStore_school_flag() { return store_school_flag; }
    public void setStore_school_flag(int store_school_flag) { this.store_school_flag = store_school_flag; }
    public int getGoods_flag() { return goods_flag; }
    public void setGoods_flag(int goods_flag) { this.goods_flag = goods_flag; }
    public int getPassword_flag() { return password_flag; }
    public void setPassword_flag(int password_flag) { this.password_flag = password_flag; }
    public String getLoginFlag() { return loginFlag; }
    public void setLoginFlag(String loginFlag) { this.loginFlag = loginFlag; }
    /**
     * The array is returned as is, not copied, so callers share it.
     */
    public String[] getSessStatusId() { return sessStatusId; }
    public void setSessStatusId(String[] sessStatusId) { this.sessStatusId = sessStatusId; }
    public String[] getSessStatusName() { return sessStatusName; }
    public void setSessStatusName(String[] sessStatusName) { this.sessStatusName = sessStatusName; }
    /**
     * Returns the live map, so writing into it changes the shared session state directly.
     */
    public HashMap<String, Object> getSessStatusInfos() { return sessStatusInfos; }
    public void setSessStatusInfos(HashMap<String, Object> sessStatusInfos) { this.sessStatusInfos = sessStatusInfos; }
    public String[] getAdv_image() { return adv_image; }
    public void setAdv_image(String[] adv_image) { this.adv_image = adv_image; }
    public ArrayList<GoodsCateEntity> getGoodsCate() { return goodsCate; }
    public void setGoodsCate(ArrayList<GoodsCateEntity> goodsCate) { this.goodsCate = goodsCate; }
    public String getGoods_cate_id() { return goods_cate_id; }
    public void setGoods_cate_id(String goods_cate_id) { this.goods_cate_id = goods_cate_id; }
    public ArrayList<ParentEntity> getParents() { return parents; }
    public String getStore_id() { return store_id; }
    public void setStore_id(String store_id) { this.store_id = store_id; }
    public String getStore_name() { return store_name; }
    public void setStore_name(String store_name) { this.store_name = store_name; }
    public int getTourism_flag() { return tourism_flag; }
    public void setTourism_flag(int tourism_flag) { this.tourism_flag = tourism_flag; }
    public String getSex_flag() { return sex_flag; }
    public void setSex_flag(String sex_flag) { this.sex_flag = sex_flag; }
    public void setSchool_flag(int school_flag) { this.school_flag = school_flag; }
    public void setRegister_flag(int register_flag) { this.register_flag = register_flag; }
    public int getRecharge_flag() { return recharge_flag; }
    public void setRecharge_flag(int recharge_flag) { this.recharge_flag = recharge_flag; }
    public int getWithdrawals_flag() { return withdrawals_flag; }
    public void setWithdrawals_flag(int withdrawals_flag) { this.withdrawals_flag = withdrawals_flag; }
    public int getTo_fix_date_flag() { return to_fix_date_flag; }
    public void setTo_fix_date_flag(int to_fix_date_flag) { this.to_fix_date_flag = to_fix_date_flag; }
    public int getTo_demand_date_flag() { return to_demand_date_flag; }
    public void setTo_demand_date_flag(int to_demand_date_flag) { this.to_demand_date_flag = to_demand_date_flag; }
    public void setCart_turn_flag(int cart_turn_flag) { this.cart_turn_flag = cart_turn_flag; }
    public void setOrder_turn_flag(int order_turn_flag) { this.order_turn_flag = order_turn_flag; }
    public void setCate_turn_flag(int cate_turn_flag) { this.cate_turn_flag = cate_turn_flag; }
    public void setCommonActivity(Activity commonActivity) { this.commonActivity = commonActivity; }
}
