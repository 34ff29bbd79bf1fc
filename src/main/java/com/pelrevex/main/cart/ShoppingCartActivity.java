/*
 * Hosts the shopping cart screen: it sets the application's menu index to 0 and places a new
 * CartFragment in the cart_shop_content container.
 */
package com.pelrevex.main.cart;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pelrevex.main.R;
import com.pelrevex.main.fragment.CartFragment;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SessionApplication;

/**
 * 我的   购物车
 */
public class ShoppingCartActivity extends BasicActivity{
    CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        ((SessionApplication)getApplication()).setMenu_index(0);
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        fragmentManager = this.getFragmentManager();
        // Each onCreate, including recreation, replaces the container's content with a fresh
        // fragment; commit schedules the change rather than applying it at once.
        cartFragment = new CartFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.cart_shop_content, cartFragment);
        fragmentTransaction.commit();
    }
}
