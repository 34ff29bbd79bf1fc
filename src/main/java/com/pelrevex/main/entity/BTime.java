/*
 * Pairs a string held in titme with a list of PurchaseHistoryBean records; each getter returns the
 * reference its setter last stored, and both are null until set.
 */
package com.pelrevex.main.entity;

import com.pelrevex.main.collect.PurchaseHistoryBean;

import java.util.List;

public class BTime {

    private String titme;
    private List<PurchaseHistoryBean> list;

    public String getTitme() {
        return titme;
    }

    public void setTitme(String titme) {
        this.titme = titme;
    }

    public List<PurchaseHistoryBean> getList() {
        return list;
    }

    public void setList(List<PurchaseHistoryBean> list) {
        this.list = list;
    }
}
