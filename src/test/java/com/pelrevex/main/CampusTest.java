/*
 * Drives the campus screens reached from the home icon grid through Robolectric, against the
 * shared `server.data` JSON fixture that the base test case exposes. The contest test covers the
 * running round, a vote before and after logging in, and a message to a contestant. The history
 * test ranks past rounds and walks the title bar's market and back buttons. The tourism test pages
 * a longer tour list, opens one tour and searches it. Each step uses `next` to get the activity
 * the step before started, so steps must run in the order written.
 */
package com.pelrevex.main;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.HistoricalActivity;
import com.pelrevex.main.activity.SelectSchoolGoodsActivity;
import com.pelrevex.main.activity.SexyActivity;
import com.pelrevex.main.activity.SexyInfoActivity;
import com.pelrevex.main.activity.TourismActivity;
import com.pelrevex.main.activity.TourismInfoActivity;
import com.pelrevex.main.activity.TourismSearchActivity;
import com.pelrevex.main.person.NewsAddActivity;
import com.pelrevex.main.utils.LazyScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CampusTest extends AppTestCase {

    /**
     * Opens the contest screen by tapping its icon in the home grid and returns the activity that
     * tap started. Every contest test starts from this.
     */
    private SexyActivity contest() {
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "校花校草");
        return next(main);
    }

    @Test
    public void theContestFromTheHomeTabDrawsTheRunningRoundAndVotesOnce() {
        SexyActivity contest = contest();
        LinearLayout girls = (LinearLayout) contest.findViewById(R.id.ll_gril_data);
        // Loading is asynchronous, so this polls until both contestants' rows carry their vote
        // counts, 0 and 1, as the fixture seeds them.
        waitFor(() -> withText(girls, "李娜  0票") != null && withText(girls, "赵敏  1票") != null);
        // The entrant count has to agree with the two rows drawn above.
        assertEquals("2", ((TextView) contest.findViewById(R.id.tv_apply_girl)).getText().toString());
        // The row's layout handles the click, not the text view inside it, so the click goes to
        // the text's parent.
        click((View) withText(girls, "赵敏  1票").getParent());
        SexyInfoActivity info = next(contest);
        waitFor(() -> "赵敏".equals(((TextView) info.findViewById(R.id.user_name_tv)).getText().toString()));
        click(info, R.id.submit_btn_tv);
        // The vote is refused while no one is logged in, and the count is left as it was.
        waitForToast("请先登录再投票");

        logIn("13800000001", "abc123");
        // The first info screen loaded while logged out. A new one built from the same intent
        // loads again with the logged-in user.
        SexyInfoActivity again = Robolectric.buildActivity(SexyInfoActivity.class, info.getIntent()).setup().get();
        waitFor(() -> "1".equals(((TextView) again.findViewById(R.id.ticket_num_tv)).getText().toString()));
        click(again, R.id.submit_btn_tv);
        waitForToast("投票成功");
        // The count goes from the 1 waited for above to 2 after one vote.
        assertEquals("2", ((TextView) again.findViewById(R.id.ticket_num_tv)).getText().toString());
        click(again, R.id.submit_btn_tv);
        waitForToast("您已经投过票了");
        // The second vote is refused. Five stored votes show that only the first one was added.
        assertEquals(5, server.data.getJSONArray("votes").size());

        click(again, R.id.btn_iv_text);
        NewsAddActivity write = next(again);
        type(write, R.id.et_news_content, "加油！");
        click(write, R.id.btn_send_news);
        waitForToast("发送成功");
        // Entry 2 is the message just sent, and its `toId` links it to the contestant whose page
        // it was written from.
        assertEquals("5", server.data.getJSONArray("messages").getJSONObject(2).getString("toId"));
    }

    @Test
    public void pastRoundsRankTheirContestantsByVotes() {
        SexyActivity contest = contest();
        click(contest, R.id.btn_girl_history);
        HistoricalActivity history = next(contest);
        ListView ranking = (ListView) history.findViewById(R.id.lv_goods);
        waitFor(() -> texts(ranking).contains("赵敏") && texts(ranking).contains("李娜"));
        // The category grid lists the past round by its month.
        assertTrue(texts(history.findViewById(R.id.gv_goods_cate)).contains("2026-11"));
        // Rows run from most votes to fewest, so the contestant holding 1 vote comes before the
        // one holding 0.
        assertTrue(texts(ranking).indexOf("赵敏") < texts(ranking).indexOf("李娜"));

        // the title bar: the school market with its region picker, and back to the home tab
        click(contest, R.id.btn_tv_text);
        SelectSchoolGoodsActivity market = next(contest);
        waitFor(() -> ((ExpandableListView) market.findViewById(R.id.elv_level)).getCount() > 0);
        click(market, R.id.back_image);
        // Back closes only the market screen. The contest screen stays open for the next click.
        assertTrue(market.isFinishing());
        click(contest, R.id.back_image);
        // Back on the contest screen starts the main activity again rather than just finishing.
        assertEquals(MainActivity.class, next(contest).getClass());
    }

    @Test
    public void tourismListsSearchesAndShowsADetail() {
        // Ten copies of goods entry 7 get ids 300 to 309 and numbered names, so the list holds
        // more tours than fit on one page.
        for (int i = 0; i < 10; i++) { // more tours than a page
            JSONObject tour = (JSONObject) server.data.getJSONArray("goods").getJSONObject(7).clone();
            tour.put("goodsId", "30" + i);
            tour.put("goodsName", "泰山游" + i);
            server.data.getJSONArray("goods").add(tour);
        }
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "旅游");
        TourismActivity tourism = next(main);
        ListView list = (ListView) tourism.findViewById(R.id.lv_collection_list);
        waitFor(() -> texts(list).contains("泰山两日游"));
        // This tour is not on the first list shown.
        assertTrue(!texts(list).contains("曲阜三孔一日游"));
        // It appears only after the first radio tab is picked and the list has paged on.
        click(tourism, R.id.radio_button1);
        // The first page holds 10 rows.
        waitFor(() -> list.getCount() == 10);
        assertTrue(!tourism.findViewById(R.id.ll_load_more).isShown());
        LazyScrollView scroll = (LazyScrollView) tourism.findViewById(R.id.scroll_view);
        // Scrolling to the very bottom loads the next page, taking the list from 10 rows to 12.
        scroll.scrollTo(0, 100000);
        waitFor(() -> list.getCount() == 12);
        scroll.scrollTo(0, 0);
        // Scrolling to the bottom again, once every row is loaded, brings up the `ll_load_more`
        // footer instead of more rows.
        scroll.scrollTo(0, 100000);
        waitFor(() -> tourism.findViewById(R.id.ll_load_more).isShown());
        assertTrue(texts(list).contains("曲阜三孔一日游"));
        clickItem(list, "曲阜三孔一日游");
        TourismInfoActivity info = next(tourism);
        View page = info.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("曲阜三孔一日游"));
        // The message argument prints every text on the page if the seat count is missing.
        assertTrue(texts(page).toString(), texts(page).contains("空座：5 人"));

        // The tourism list is still open under the detail screen, so its title bar can start the
        // search screen.
        click(tourism, R.id.top_layout_right);
        TourismSearchActivity search = next(tourism);
        type(search, R.id.btn_tv_text, "泰山");
        click(search, R.id.search_image);
        waitFor(() -> texts(search.findViewById(R.id.lv_collection_list)).contains("泰山两日游"));
        ListView found = (ListView) search.findViewById(R.id.lv_collection_list);
        type(search, R.id.btn_tv_text, "曲阜");
        click(search, R.id.search_image);
        // Each search replaces the one before, so searching the second place leaves exactly one
        // row.
        waitFor(() -> found.getCount() == 1 && texts(found).contains("曲阜三孔一日游"));
        type(search, R.id.btn_tv_text, "黄山");
        click(search, R.id.search_image);
        // A place with no matching tour shows the empty-result layout.
        waitFor(() -> search.findViewById(R.id.search_null_layout).getVisibility() == View.VISIBLE);
    }
}
