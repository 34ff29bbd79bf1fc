/*
 * Robolectric tests of the member's social screens, each starting from a logged-in app: notices
 * from the message centre, the inbox and outbox on the messages tab, and favourites. Each test
 * drives the real activities by clicks, then checks both what the screen shows and what changed in
 * the server's data. Checks on lists and on server rows are wrapped in waitFor because they hold
 * only once the app's requests have been answered.
 */
package com.pelrevex.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.activity.PersonalCollectActivity;
import com.pelrevex.main.message.MessageHtmlActivity;
import com.pelrevex.main.message.MesssageActivity;
import com.pelrevex.main.person.NewsInfosActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTestCase {

    /**
     * Logs in as member 13800000001, launches MainActivity and switches to the given bottom tab;
     * every test here starts this way.
     */
    private MainActivity loggedIn(int tab) {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        click(main, tab);
        return main;
    }

    @Test
    public void aNoticeOpensItsPageWhichMarksItRead() throws Exception {
        MainActivity main = loggedIn(R.id.tab_me);
        click(main, R.id.btn_user_message_center);
        MesssageActivity notices = next(main);
        ListView list = (ListView) notices.findViewById(R.id.message_listview);
        clickItem(list, "欢迎加入金联商城");
        MessageHtmlActivity page = next(notices);
        // Robolectric's WebView does not render pages, so the page text is checked by fetching the
        // URL the WebView was last told to load.
        String url = shadowOf((WebView) page.findViewById(R.id.message_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("新用户专享优惠已发放到您的账户。"));
        }
        // Opening the notice must set its unStatus to "1" in the server data; the clicked notice
        // is expected to be the first notices row.
        assertEquals("1", server.data.getJSONArray("notices").getJSONObject(0).getString("unStatus"));
    }

    @Test
    public void theMessagesTabListsInboxAndOutboxAndDeletesTheSelected() {
        MainActivity main = loggedIn(R.id.tab_news);
        ListView list = (ListView) main.findViewById(R.id.lv_news_list);
        waitFor(() -> texts(list).contains("你好，请问保温杯还有货吗？"));
        assertEquals("收件箱(1)", ((TextView) main.findViewById(R.id.tv_save_news)).getText().toString());
        // The outbox count is polled rather than asserted at once, as it need not be set when the
        // inbox list is.
        waitFor(() -> "发件箱(1)".equals(((TextView) main.findViewById(R.id.tv_send_news)).getText().toString()));
        clickItem(list, "你好，请问保温杯还有货吗？");
        NewsInfosActivity info = next(main);
        assertTrue(texts(info.getWindow().getDecorView()).contains("来自：13800000002"));

        // Switches the same list to the outbox, whose row is the sent reply.
        click(main, R.id.tv_send_news);
        waitFor(() -> texts(list).contains("有的，欢迎下单。"));
        click(item(list, 0).findViewById(R.id.select_cb));
        click(main, R.id.del_news_iv);
        clickInDialog("确定");
        // Messages row 1 is the sent message; deleting it from the outbox flags only the sender's
        // side, so the recipient still has it.
        waitFor(() -> server.data.getJSONArray("messages").getJSONObject(1).getBooleanValue("deletedByFrom"));
        assertTrue(!server.data.getJSONArray("messages").getJSONObject(1).getBooleanValue("deletedByTo"));
    }

    @Test
    public void favouritesListAddToTheCartAndDeleteTheSelected() {
        MainActivity main = loggedIn(R.id.tab_me);
        GridView icons = (GridView) main.findViewById(R.id.user_category_list2);
        clickItem(icons, "收藏");
        PersonalCollectActivity favourites = next(main);
        ListView list = (ListView) favourites.findViewById(R.id.lv_personal_collect_show);
        waitFor(() -> texts(list).contains("不锈钢保温杯"));
        click(item(list, 0).findViewById(R.id.bt_personal_collect_item_addcart));
        waitForToast("添加购物车成功");
        // Adding from favourites must put goods 155 into the cart table as its first row.
        assertEquals("155", server.data.getJSONArray("cart").getJSONObject(0).getString("goodsId"));

        // Row checkboxes are used only after entering edit mode; deleting the only favourite must
        // empty the table and show the empty-state layout.
        click(favourites, R.id.tv_personal_collect_edit);
        click(item(list, 0).findViewById(R.id.cb_personal_collect_item_select));
        click(favourites, R.id.tv_personal_collect_delete);
        clickInDialog("确定");
        waitFor(() -> server.data.getJSONArray("favourites").isEmpty());
        waitFor(() -> favourites.findViewById(R.id.ll_personall_collect_show_nocollect).getVisibility() == View.VISIBLE);
    }
}
