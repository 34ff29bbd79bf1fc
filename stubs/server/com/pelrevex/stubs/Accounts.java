package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Members: SMS codes, register and log in with the client's salted hashes, passwords, the pay
 * password, real-name verification, the member centre, notices, private messages and favourites.
 * Passwords arrive hashed by the app and are stored and compared as they come.
 */
class Accounts {
    private final ShopServer server;
    private final Random random = new Random();

    Accounts(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_memberedit/createMobileCode", p -> {
            String code = String.format("%06d", random.nextInt(1000000));
            codes().put(p.getString("mobile") + "/" + p.getString("type"), code);
            JSONObject reply = ShopServer.ok(code);
            reply.put("rtnMsg", "验证码已发送");
            return reply;
        });
        server.endpoint("tdd_memberedit/checkMobileCode", p -> codeMatches(p.getString("mobile"), p) ? ShopServer.ok(null) : ShopServer.fail("验证码错误"));
        server.endpoint("tdd_member/register", this::register);
        server.endpoint("tdd_member_login/getMemberInfoByUserName", p -> {
            JSONObject user = server.find("users", "userName", p.getString("userName"));
            if (user == null) {
                return ShopServer.fail("用户不存在");
            }
            return ShopServer.ok(array(fields(user, "ecSalt", "userName")));
        });
        server.endpoint("tdd_member_login/memberLogin", p -> {
            JSONObject user = server.find("users", "userName", p.getString("userName"));
            if (user == null || !user.getString("password").equals(p.getString("password"))) {
                return ShopServer.fail("用户名或密码错误");
            }
            return ShopServer.ok(array(fields(user, "userId", "userName", "phoneMob", "birthday", "gender", "email")));
        });
        server.endpoint("tdd_memberedit/editMemberPwd", p -> setPassword(server.find("users", "userId", p.getString("userId")), p));
        server.endpoint("tdd_memberedit/checkVerificationCodeAfter", p -> {
            if (!codeMatches(p.getString("userName"), p)) {
                return ShopServer.fail("验证码错误");
            }
            return setPassword(server.find("users", "userName", p.getString("userName")), p);
        });
        server.endpoint("jlb_user/isPayPass", p -> {
            JSONObject payMap = new JSONObject();
            payMap.put("existPay", user(p).getString("payPassword").isEmpty() ? "0" : "1");
            JSONObject reply = ShopServer.ok(null);
            reply.put("userPayMap", payMap);
            return reply;
        });
        server.endpoint("jlb_user/updatePayPass", p -> {
            JSONObject user = user(p);
            String old = user.getString("payPassword");
            if (!old.isEmpty() && !old.equals(p.getString("paypassword"))) {
                return ShopServer.fail("原支付密码错误");
            }
            user.put("payPassword", p.getString("newPaypassword"));
            return ShopServer.ok(null);
        });
        server.endpoint("jlb_user/updateResetPayPass", p -> {
            if (user(p) == null) {
                return ShopServer.fail("用户不存在");
            }
            user(p).put("payPassword", p.getString("paypassword"));
            return ShopServer.ok(null);
        });
        server.endpoint("jlb_user/isPayPassOk", p -> user(p).getString("payPassword").equals(p.getString("paypassword"))
                ? ShopServer.ok(null) : ShopServer.fail("支付密码错误"));
        server.endpoint("tdd_member/selectUserIsInside", p -> {
            JSONObject reply = ShopServer.ok(null);
            reply.remove("result");
            reply.put("isInside", user(p).getString("isInside"));
            return reply;
        });
        server.endpoint("tdd_member/selectUserIsAuth", p -> {
            JSONObject reply = ShopServer.ok(null);
            reply.remove("result");
            reply.put("auth_status", user(p).getString("authStatus"));
            return reply;
        });
        server.endpoint("tdd_member/updateUserAuth", p -> {
            JSONObject user = user(p);
            user.put("realName", p.getString("realName"));
            user.put("cardid", p.getString("cardid"));
            user.put("authStatus", "1");
            return ShopServer.ok(null);
        });
        server.endpoint("tdd_member/getMemberInfo", p -> {
            JSONObject user = user(p);
            JSONObject info = fields(user, "userId", "userName", "phoneMob", "birthday", "gender", "email", "cardid", "type",
                    "portraitSmall", "portraitMiddle", "portraitBig");
            info.put("avatarUrl", "http://www.shop.example/" + user.getString("portraitSmall"));
            return ShopServer.ok(info);
        });
        server.endpoint("tdd_member/enterMemberCenter", this::memberCenter);
        server.endpoint("tdd_memberedit/selectNoticeLogList", p -> {
            JSONArray notices = page(server.select("notices", "userId", p.getString("userId")), p.getIntValue("pageStart"),
                    p.containsKey("PageSize") ? p.getIntValue("PageSize") : p.getIntValue("pageSize"));
            return notices.isEmpty() ? ShopServer.fail("暂无通知") : ShopServer.ok(notices);
        });
        server.endpoint("tdd_memberedit/getNoticeDetail", p -> {
            JSONObject notice = server.find("notices", "nId", p.getString("id"));
            notice.put("unStatus", "1");
            return "<html><body><h3>" + notice.getString("nTitle") + "</h3><p>" + notice.getString("nContent") + "</p></body></html>";
        });
        server.endpoint("tdd_memberedit/saveAdvice", p -> {
            if (p.getString("content") == null || p.getString("content").isEmpty()) {
                return ShopServer.fail("反馈内容不能为空");
            }
            JSONObject advice = new JSONObject();
            advice.put("userId", p.getString("userId"));
            advice.put("content", p.getString("content"));
            server.table("advices").add(advice);
            return reply("感谢您的反馈");
        });
        server.endpoint("tdd_member_login/selectVersionInfo", p -> ShopServer.ok(server.table("versions")));
        server.endpoint("tdd_setting/aboutUs", p -> ShopServer.ok(server.table("settings").getJSONObject(0)));
    }

    private JSONObject codes() {
        JSONObject codes = server.data.getJSONObject("codes");
        if (codes == null) {
            codes = new JSONObject();
            server.data.put("codes", codes);
        }
        return codes;
    }

    private boolean codeMatches(String mobile, JSONObject p) {
        String code = codes().getString(mobile + "/" + p.getString("type"));
        return code != null && code.equals(p.getString("code"));
    }

    private JSONObject register(JSONObject p) {
        String phone = p.getString("userName");
        if (server.find("users", "userName", phone) != null) {
            return ShopServer.fail("该手机号已注册");
        }
        if (!codeMatches(phone, p)) {
            return ShopServer.fail("验证码错误");
        }
        JSONObject user = new JSONObject();
        user.put("userId", server.nextId("users", "userId"));
        user.put("userName", phone);
        user.put("phoneMob", phone);
        user.put("password", p.getString("password"));
        user.put("ecSalt", p.getString("ecSalt"));
        user.put("invitecode", p.getString("invitecode"));
        for (String field : new String[]{"birthday", "gender", "email", "realName", "cardid", "payPassword", "portraitSmall",
                "portraitMiddle", "portraitBig", "type"}) {
            user.put(field, "");
        }
        user.put("isInside", "0");
        user.put("authStatus", "0");
        user.put("balance", 0);
        server.table("users").add(user);
        return reply("注册成功");
    }

    private JSONObject setPassword(JSONObject user, JSONObject p) {
        if (user == null) {
            return ShopServer.fail("用户不存在");
        }
        user.put("password", p.getString("password"));
        user.put("ecSalt", p.getString("ecSalt"));
        return reply("密码修改成功");
    }

    /**
     * The member's order counts by status and the quantity in the cart.
     */
    private JSONObject memberCenter(JSONObject p) {
        String userId = p.getString("BuyerId");
        int[] counts = new int[5];
        for (Object row : server.table("orders")) {
            JSONObject order = (JSONObject) row;
            if (userId.equals(order.getString("buyerId"))) {
                int tab = Orders.tabOf(order);
                if (tab > 0) {
                    counts[tab - 1]++;
                }
            }
        }
        int cart = 0;
        for (Object row : server.select("cart", "userId", userId)) {
            cart += ((JSONObject) row).getIntValue("quantity");
        }
        JSONObject center = new JSONObject();
        center.put("dfk", counts[0]);
        center.put("dfh", counts[1]);
        center.put("dsh", counts[2]);
        center.put("ywc", counts[3]);
        center.put("th", counts[4]);
        center.put("cartTotalCount", cart);
        return ShopServer.ok(center);
    }

    JSONObject user(JSONObject p) {
        String id = p.containsKey("userid") ? p.getString("userid") : p.getString("userId");
        return server.find("users", "userId", id);
    }

    static JSONObject fields(JSONObject row, String... names) {
        return Goods.summary(row, names);
    }

    static JSONArray array(Object element) {
        JSONArray array = new JSONArray();
        array.add(element);
        return array;
    }

    static JSONObject reply(String message) {
        JSONObject reply = ShopServer.ok(null);
        reply.put("rtnMsg", message);
        return reply;
    }

    /**
     * Page n (from 1) of the rows, size rows a page.
     */
    static JSONArray page(JSONArray rows, int pageStart, int pageSize) {
        JSONArray page = new JSONArray();
        int from = (Math.max(pageStart, 1) - 1) * pageSize;
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
