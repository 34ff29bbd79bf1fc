/*
 * Drives the goods screens through their UI under Robolectric and checks both what they show and
 * what the test server's data records. The screens covered are the home tab entries, the category
 * tab, the goods and store lists, the detail page, the region picker, the best list and the video
 * entry. Tests edit server.data before starting a screen, so seeded stock, prices and cart lines
 * decide the expected text, and they read it back after clicks. nextScreen only peeks at the next
 * started intent, so a check is followed by getNextStartedActivity to consume it before the next
 * click is inspected.
 */
package com.pelrevex.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.activity.GoodsCLassifyActivity;
import com.pelrevex.main.activity.GoodsVideoActivity;
import com.pelrevex.main.activity.LunBoWebViewActivity;
import com.pelrevex.main.cart.ShoppingCartActivity;
import com.pelrevex.main.goods.GoodsDetailNewActivity;
import com.pelrevex.main.goods.GoodsListActivity;
import com.pelrevex.main.goods.GoodsSearchActivity;
import com.pelrevex.main.goods.GoodsStoreActivity;
import com.pelrevex.main.goods.StoreActivity;
import com.pelrevex.main.activity.SelectSchoolGoodsActivity;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTestCase {

    /**
     * Describes the next intent the activity started as its short class name, a space and its
     * goodsId extra, e.g. ".activity.CommodityDetailActivity 149". The intent stays queued, and
     * null is returned when nothing was started.
     */
    private static String nextScreen(android.app.Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("goodsId");
    }

    @Test
    public void theHomeTabsEntriesOpenTheirScreens() {
        MainActivity main = startApp();
        ViewPager carousel = (ViewPager) main.findViewById(R.id.CarouselView);
        // The carousel has pages only after its data loads; the first page's image must lead to
        // goods 149.
        waitFor(() -> carousel.getChildCount() > 0);
        click(carousel.getChildAt(0).findViewById(R.id.image));
        assertEquals(".activity.CommodityDetailActivity 149", nextScreen(main));
        // Consumes the intent nextScreen left queued, so the carousel's second click is not read
        // as this one.
        shadowOf(main).getNextStartedActivity();
        carousel.setCurrentItem(1);
        waitFor(() -> carousel.getChildCount() > 1);
        // Only pages whose left edge lies at least half a pager width in are clicked, which leaves
        // out the first page at the left edge; the page clicked opens a web notice rather than a
        // goods detail.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (carousel.getChildAt(i).getLeft() >= carousel.getWidth() / 2) {
                click(carousel.getChildAt(i).findViewById(R.id.image));
            }
        }
        // The web screen gets its address in the url extra instead of a goodsId.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(LunBoWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/notice.html", web.getStringExtra("url"));

        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "精品");
        GoodsCLassifyActivity best = next(main);
        ListView bestList = (ListView) best.findViewById(R.id.lv__goods_classify_show);
        // Waiting for one known item before clicking another shows the best list has loaded; the
        // clicked row must open goods 151.
        waitFor(() -> texts(bestList).contains("纯棉四件套"));
        clickItem(bestList, "平阴玫瑰花茶");
        assertEquals(".activity.CommodityDetailActivity 151", nextScreen(best));
        shadowOf(best).getNextStartedActivity();

        // The hot list is clicked by position, so its first row must be goods 155.
        clickItem((ListView) main.findViewById(R.id.lv_shouye_show_hotresult), 0);
        assertEquals(".activity.CommodityDetailActivity 155", nextScreen(main));
        shadowOf(main).getNextStartedActivity();
        clickItem((GridView) main.findViewById(R.id.recommand_gridview_shouye), "电热水壶");
        assertEquals(".activity.CommodityDetailActivity 180", nextScreen(main));
    }

    @Test
    public void theCategoryTabShowsTheOldHomeAndACategorysGoodsAndAddsToTheCart() {
        // The cart step below acts for a user, so the login comes before the app starts.
        logIn("13800000001", "abc123");
        // 纯棉四件套's last unit can still be added
        server.data.getJSONArray("goods").getJSONObject(3).put("goodsNumber", 1);
        MainActivity main = startApp();
        click(main, R.id.tab_category);
        View tab = main.getWindow().getDecorView();
        // The category tab's content appears after the click, so both the category label and the
        // best menu are awaited before use.
        waitFor(() -> withText(tab, "家居日用") != null && find(tab, R.id.ll_menu_best) != null);
        click(find(tab, R.id.ll_menu_best));
        GoodsListActivity list = next(main);
        ListView goods = (ListView) list.findViewById(R.id.lv_goods);
        // The best goods list is filtered: one known goods is in and 章丘大葱礼盒 is out.
        waitFor(() -> texts(goods).contains("不锈钢保温杯"));
        assertTrue(!texts(goods).contains("章丘大葱礼盒"));
        clickItem(goods, "不锈钢保温杯");
        GoodsDetailNewActivity detail = next(list);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("￥89.00"));

        // The main screen's views stay usable under Robolectric, so its category label is clicked
        // after the list and detail screens were opened on top.
        click(withText(main.getWindow().getDecorView(), "家居日用"));
        waitFor(() -> withText(main.getWindow().getDecorView(), "纯棉四件套") != null);
        // the row's cart icon, its stepper untouched (it shows 1)
        click(((View) withText(main.getWindow().getDecorView(), "纯棉四件套").getParent()).findViewById(R.id.iv_add_cart));
        waitForToast("添加购物车成功");
        // The last cart element is the line just added; quantity 1 matches the untouched stepper
        // and the single unit left in stock.
        JSONObject line = server.data.getJSONArray("cart").getJSONObject(server.data.getJSONArray("cart").size() - 1);
        assertEquals("157", line.getString("goodsId"));
        assertEquals(1, line.getIntValue("quantity"));
    }

    @Test
    public void goodsDetailStepsTheQuantityWithinStockFavoursAndAddsToTheCart() throws Exception {
        // the description names an upload before its first uploaded image
        server.data.getJSONArray("goods").stream().map(JSONObject.class::cast).filter(goods -> "157".equals(goods.getString("goodsId")))
                .forEach(goods -> goods.put("goodsDesc", "<p>upload</p><img src=\"/images/upload/Image/157.png\">"));
        logIn("13800000001", "abc123");
        // The detail screen is built straight from an intent carrying goodsId 157, after login, as
        // the cart and favourite steps act for that user.
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
                new Intent().putExtra("goodsId", "157")).setup().get();
        View page = detail.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("纯棉四件套") && texts(page).contains("￥299.00"));
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_goods_inventory)).getText().toString());
        // The stepper starts at 1, so eleven clicks reach 12, the whole stock shown above.
        for (int i = 1; i < 12; i++) {
            click(detail, R.id.iv_number_up);
        }
        // A twelfth step would pass the stock, so it only raises the toast and the number stays
        // 12.
        click(detail, R.id.iv_number_up);
        waitForToast("库存不足");
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_goods_number)).getText().toString());
        // Stepping down to 11 before adding checks that the cart receives the stepper's value.
        click(detail, R.id.iv_number_down);
        click(detail, R.id.new_add_cart_button);
        waitForToast("添加购物车成功");
        assertEquals(11, server.data.getJSONArray("cart").getJSONObject(0).getIntValue("quantity"));
        waitFor(() -> "11".equals(((TextView) detail.findViewById(R.id.new_rl_cart_btn).findViewById(R.id.new_tv_have_number)).getText().toString()));

        // The same button adds and removes the favourite; the count going 1 to 2 and back shows
        // one favourite existed before.
        click(detail, R.id.new_collection_image);
        waitForToast("收藏成功");
        assertEquals(2, server.data.getJSONArray("favourites").size());
        click(detail, R.id.new_collection_image);
        waitForToast("取消收藏成功");
        assertEquals(1, server.data.getJSONArray("favourites").size());

        click(detail, R.id.new_rl_cart_btn);
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // the page is left before the goods arrive
        answerLate("tdd_goods/getGoodsInfo", () -> Robolectric.buildActivity(CommodityDetailActivity.class,
                new Intent().putExtra("goodsId", "157")).setup().pause().stop().destroy());
    }

    @Test
    public void theGoodsListLeadsToTheStoresWhichSearchAndOpenAStoresGoods() {
        startApp();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("isHot", "1")).setup().get();
        ListView goods = (ListView) list.findViewById(R.id.lv_goods);
        waitFor(() -> texts(goods).contains("蓝牙耳机") && texts(goods).contains("章丘大葱礼盒"));
        assertTrue(!texts(goods).contains("纯棉四件套"));
        click(list, R.id.tv_price);
        // indexOf gives -1 for a missing title, which is below any index, so the >= 0 check keeps
        // an unloaded list from passing; after the price sort 章丘大葱礼盒 must sit above 蓝牙耳机.
        waitFor(() -> texts(goods).indexOf("章丘大葱礼盒") >= 0 && texts(goods).indexOf("章丘大葱礼盒") < texts(goods).indexOf("蓝牙耳机"));
        click(list, R.id.btn_iv_text);
        StoreActivity stores = next(list);
        ListView storeList = (ListView) stores.findViewById(R.id.lv_goods);
        waitFor(() -> texts(storeList).contains("泉城特产店") && texts(storeList).contains("金联自营店"));
        waitFor(() -> ((android.widget.Gallery) stores.findViewById(R.id.infoshow_gallery)).getCount() == 2);
        click(stores, R.id.btn_iv_text); // the title button's menu
        // The title button's menu is a popup window, so it is checked through the application's
        // latest popup.
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The search button reveals the search box; the keyword must keep the matching store and
        // drop the other.
        click(stores, R.id.btn_iv_search);
        type(stores, R.id.school_search_text, "特产");
        click(stores, R.id.search_image);
        waitFor(() -> texts(storeList).contains("泉城特产店") && !texts(storeList).contains("金联自营店"));
        // The first remaining row's image opens that store's goods, titled with the store's name
        // and leaving out goods of other stores.
        click(item(storeList, 0).findViewById(R.id.iv_goods_image));
        GoodsStoreActivity store = next(stores);
        ListView storeGoods = (ListView) store.findViewById(R.id.lv_goods);
        waitFor(() -> texts(storeGoods).contains("章丘大葱礼盒") && texts(storeGoods).contains("平阴玫瑰花茶"));
        assertTrue(!texts(storeGoods).contains("纯棉四件套"));
        assertEquals("泉城特产店", ((TextView) store.findViewById(R.id.title_text)).getText().toString());
        // A category with no goods in this store must toast and empty the list rather than keep
        // the earlier rows.
        click(withText(store.findViewById(R.id.rg_nav_content), "旅游出行"));
        waitForToast("没有商品");
        assertEquals(0, storeGoods.getChildCount());
        click(store, R.id.btn_iv_search);
        GoodsSearchActivity search = next(store);
        type(search, R.id.btn_tv_text, "杯");
        click(search, R.id.search_image);
        waitFor(() -> texts(search.findViewById(R.id.lv_goods)).contains("不锈钢保温杯"));

        // The store list screen is still alive, so its search box is reused; a keyword no store
        // matches must toast and clear the rows.
        type(stores, R.id.school_search_text, "无此店");
        click(stores, R.id.search_image);
        waitForToast("没有店铺");
        assertEquals(0, storeList.getChildCount());
    }

    @Test
    public void theSchoolMarketPicksProvinceCityAndCounty() {
        SelectSchoolGoodsActivity market = Robolectric.buildActivity(SelectSchoolGoodsActivity.class).setup().get();
        ExpandableListView regions = (ExpandableListView) market.findViewById(R.id.elv_level);
        waitFor(() -> withText(regions, "山东") != null);
        regions.expandGroup(2);
        waitFor(() -> withText(regions, "市中区") != null);
        click(withText(regions, "市中区"));
        // Mode 0 is MODE_PRIVATE; picking the county must store the joined province, city and
        // county name and its id in the "Text" preferences, then finish the picker.
        android.content.SharedPreferences text = market.getSharedPreferences("Text", 0);
        assertEquals("山东济南市中区", text.getString("regionName", ""));
        assertEquals("370103", text.getString("regionId", ""));
        assertTrue(market.isFinishing());
    }

    @Test
    public void theBestListLoadsToItsEnd() {
        // The second seeded goods gets price 58.5 so the list must render it with two decimals as
        // ￥58.50.
        server.data.getJSONArray("goods").getJSONObject(1).put("shopPrice", 58.5);
        GoodsCLassifyActivity best = Robolectric.buildActivity(GoodsCLassifyActivity.class, new Intent().putExtra("name", "精品")).setup().get();
        ListView list = (ListView) best.findViewById(R.id.lv__goods_classify_show);
        waitFor(() -> texts(list).contains("纯棉四件套") && texts(list).contains("不锈钢保温杯"));
        assertTrue(!texts(list).contains("蓝牙耳机"));
        assertTrue(texts(list).contains("￥58.50"));
        // The load-more footer must answer with the end-of-list toast, as the best goods have all
        // been shown.
        click(withText(list, "点击加载更多"));
        waitForToast("已加载到底部");
    }

    @Test
    public void aGoodsWithVideosOffersThemFromItsDetail() {
        // Goods 149 must keep its video link GONE, while goods 155 below shows it and passes its
        // goodsId on to the video screen.
        CommodityDetailActivity plain = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("goodsId", "149")).setup().get();
        waitFor(() -> texts(plain.getWindow().getDecorView()).contains("章丘大葱礼盒"));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_goods_video).getVisibility());
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("goodsId", "155")).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_goods_video).isShown());
        click(detail, R.id.tv_goods_video);
        GoodsVideoActivity videos = next(detail);
        assertEquals("155", videos.getIntent().getStringExtra("goodsId"));
        waitFor(() -> videos.findViewById(R.id.ll_goods_video1).getVisibility() == View.VISIBLE);
        // The video pager must hold exactly one page for goods 155.
        assertEquals(1, ((ViewPager) videos.findViewById(R.id.vp_goods_video)).getAdapter().getCount());
    }
}
