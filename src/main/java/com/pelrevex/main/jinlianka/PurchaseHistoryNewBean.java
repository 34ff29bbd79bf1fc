/*
 * Serializable holder for one time group of purchase records: a time string plus the
 * PurchaseHistoryBean entries for it, read and written through plain getters and setters.
 */
package com.pelrevex.main.jinlianka;

import com.pelrevex.main.collect.PurchaseHistoryBean;
import java.io.Serializable;
import java.util.List;

/**
 * 金联卡消费记录（按时间分组）
 */
public class PurchaseHistoryNewBean implements Serializable {
    private String orderTime;
    private List<PurchaseHistoryBean> listView;

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public List<PurchaseHistoryBean> getListView() {
        return listView;
    }

    public void setListView(List<PurchaseHistoryBean> listView) {
        this.listView = listView;
    }
}
