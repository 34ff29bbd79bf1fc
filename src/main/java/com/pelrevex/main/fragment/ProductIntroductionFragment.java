/*
 * Shows a product detail page in a WebView, loading it by the moneyflow id that was last stored in
 * shared preferences, each time the view is created.
 */
package com.pelrevex.main.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.SharedPreference;

public class ProductIntroductionFragment extends Fragment{
	
	
	private TextView product_textView4;
	    private TextView product_textView8;
	    private TextView product_textView9;
	    private String money_id;
	    private WebView webView;

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        // Inflated without attaching, because the framework adds the returned view to
	        // container.
	        View veiw = inflater.inflate(R.layout.fragment_product_introduction,container,false);
	        product_textView9 = (TextView) veiw.findViewById(R.id.product_textView9);
	        return veiw;
	    }

	    @Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	        super.onViewCreated(view, savedInstanceState);
	        // This local shadows the money_id field, which is never set. The id is read again on
	        // every onViewCreated, so the page follows whatever id was stored last.
	        String money_id = SharedPreference.getString(getActivity(), "ygb_moneyflow_id");
	        webView = (WebView)view.findViewById(R.id.finance_detail_web);
	        webView.loadUrl("http://www.shop-backend.example:8088/jlbao/ygb_moneyflow/getProDetailByProId.html?ygb_moneyflow_id=" + money_id);
	        Log.d("tag", "onViewCreated:-= " + "http://www.shop-backend.example:8088/jlbao/ygb_moneyflow/getProDetailByProId.html?ygb_moneyflow_id=" + money_id);

	    }
}
