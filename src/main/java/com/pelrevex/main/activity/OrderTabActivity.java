/*
 * Shows the user's orders as six swipeable tabs, each an OrderFragment that receives one status
 * code through its arguments. onCreate reads the starting tab from the intentStatus extra.
 * findView sets up the title bar and builds the pager through initViewPager, and onActivityResult
 * can later switch tabs.
 */
package com.pelrevex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.TabAdapter;
import com.pelrevex.main.fragment.OrderFragment;
import com.pelrevex.main.utils.BasicFragmentActivity;

public class OrderTabActivity extends BasicFragmentActivity {
    private  ViewPager viewPager;
    private RelativeLayout top_layout_right;
    private ImageView back_image,btn_iv_text;
    private TextView title_text;
    private TabLayout tabLayout;
    private TabAdapter mTabAdapter;
    /**
     * Parallel to statusId: tab i is titled statusName[i] and its fragment receives statusId[i],
     * so both arrays must keep the same length and order.
     */
    private String[] statusName = {"全部", "待付款", "待发货", "待收货", "待评价", "退货"};
    private String[] statusId = {"0", "1", "2", "3", "4", "5"};
    private int intentStatus, intentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_order);
        // Used as a page position, not a status code, and 0 when the extra is absent. Example:
        // PayLakalaActivity passes 2, which opens the third tab, 待发货, whose fragment has
        // orderStatus "2".
        intentStatus = getIntent().getIntExtra("intentStatus", 0);
        findView();
    }

    private void findView(){
        top_layout_right = findViewById(R.id.top_layout_right);
        top_layout_right.setVisibility(View.GONE);

        back_image = findViewById(R.id.back_image);
        btn_iv_text = findViewById(R.id.btn_iv_text);

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_iv_text.setVisibility(View.GONE);

        title_text = findViewById(R.id.title_text);
        title_text.setText("我的订单");

        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            initViewPager(viewPager);
        }
        // The page is chosen before setupWithViewPager; the TabLayout picks up the pager's current
        // item when it attaches, so the matching tab shows as selected.
        viewPager.setCurrentItem(intentStatus,true);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // MODE_SCROLLABLE 滚动tab, MODE_FIXED 均分

    }

    /**
     * 给tab添加 fragment
     *
     * @param viewPager
     */
    private void initViewPager(ViewPager viewPager) {


        mTabAdapter = new TabAdapter(getSupportFragmentManager());
        for (int i = 0; i < statusId.length; i++) {
           OrderFragment FM = new OrderFragment();
            Bundle bundle = new Bundle();
            // Concatenating with "" turns the entry into a String, which the fragment reads as its
            // orderStatus argument.
            bundle.putString("orderStatus", "" + statusId[i]);

            FM.setArguments(bundle);
            mTabAdapter.addFragment(FM,statusName[i]);
        }
        viewPager.setAdapter(mTabAdapter);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 0 moves the pager; its intentStatus extra is
        // again a page position and defaults to the first tab.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 0:

                    int intentStatus = data.getIntExtra("intentStatus",0);
                    if(intentStatus == 2){
                        viewPager.setCurrentItem(intentStatus,true);
                    } else {
                        viewPager.setCurrentItem(intentStatus,true);
                    }
                    break;
            }
        }
    }
}
