/*
 * Drives the shop's buying flows through the real screens: the cart, order submission, the payment
 * choice, the order detail, and the order counts and lists of the shop's "me" page, up to
 * logistics and confirming receipt. An address pick is passed back by hand: once the address list
 * finishes, its result code and intent go to the submit screen through receiveResult. addToCart
 * waits for the goods' spec before it uses the add-to-cart sheet. ship edits the backend's order
 * rows by reflection, so that an order shows as shipped without any payment.
 */
package com.lordato.jhome.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordato.jhome.PayNowActivity;
import com.lordato.jhome.R;
import com.lordato.jhome.account.WechatSignInTest;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.classify.GoodsDetailsActivity;
import com.lordato.jhome.ui.activity.me.AddressManagerActivity;
import com.lordato.jhome.ui.activity.order.OrderDetailActivity;
import com.lordato.jhome.ui.activity.order.OrderListActivity;
import com.lordato.jhome.ui.activity.order.SubmitOrderActivity;
import com.lordato.jhome.ui.activity.order.WuliuListActivity;
import com.lordato.jhome.ui.fragment.CartFragment;
import com.lordato.jhome.ui.fragment.MeFragment;
import com.lordato.jhome.util.FinalStaticUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordato.jhome.testing.StandIns;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Cart, order, payment (unpaid here) and the orders of the shop's "me" page. */
@RunWith(JhomeTestRunner.class)
public class ShopOrderTest {

    @Test
    public void cartOrderAndAlipayAnswersUnpaidThenOrderDetailAndMePage() throws Exception {
        // The user signs in and goes from the empty cart to the shop home, where the goods are
        // tapped by name.
        Activity main = Ui.signIn();
        Ui.click(main, R.id.action_cart);
        Ui.waitForText(main, "去逛逛");
        Ui.click(main, R.id.lay_null_cart);
        ShopBrowseTest.tap(main, "北欧布艺沙发");
        Activity details = Ui.next(GoodsDetailsActivity.class);
        ShopBrowseTest.see(details, "3299.00");
        addToCart(details);

        // the cart: the goods are listed; its title leads to the shop home, the tab back
        Ui.click(main, R.id.action_smart);
        Ui.click(main, R.id.action_cart);
        ShopBrowseTest.see(main, "北欧布艺沙发");
        // The cart's title is found among the support fragments and clicked on the main thread; it
        // should lead to the shop home.
        Ui.run(() -> {
            for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (page instanceof CartFragment) {
                    page.getView().findViewById(R.id.title).performClick();
                }
            }
        });
        Ui.waitForText(main, "极家商城");
        Ui.click(main, R.id.action_cart);
        // one more, choose all, go to the order
        Ui.click(main, R.id.tv_item_shopcart_add);
        // After one more is added, the count goes from 1 to 2. After choosing all, the total is 2
        // × 3299.00 = 6598.00, which is checked next.
        Ui.waitFor("two in the cart", () -> "2".equals(((android.widget.TextView) main.findViewById(R.id.tv_item_shopcart_num)).getText().toString()));
        Ui.click(main, R.id.tv_shopcart_addselect);
        ShopBrowseTest.see(main, "6598.00");
        Ui.click(main, R.id.tv_shopcart_submit);
        Activity submit = Ui.next(SubmitOrderActivity.class);
        ShopBrowseTest.see(submit, "北欧布艺沙发");
        // Submitting without an address gives a toast and leaves a prompt on the page.
        Ui.click(submit, R.id.sumbit_now);
        Ui.waitForToast("您还没有选择地址,快去选择一个吧~");
        ShopBrowseTest.see(submit, "您还没有选择地址,请点击选择收货地址");

        // address chosen in the address list
        Ui.tap(submit, "选择收货地址");
        Activity addresses = Ui.next(AddressManagerActivity.class);
        ShopBrowseTest.tap(addresses, "浙江省杭州市西湖区文三路200号");
        // The address list must have finished before its result code and intent are read and
        // passed to the submit screen, which updates the receiver shown.
        Ui.waitFor("the address list to close", addresses::isFinishing);
        ShadowActivity picked = shadowOf(addresses);
        Ui.run(() -> shadowOf(submit).receiveResult(new Intent(submit, AddressManagerActivity.class),
                picked.getResultCode(), picked.getResultIntent()));
        ShopBrowseTest.see(submit, "张三");
        ShopBrowseTest.see(submit, "修改地址");
        ShopBrowseTest.see(submit, "运费");
        // the list opened again and left with back: the chosen address stays
        Ui.tap(submit, "修改地址");
        Activity again = Ui.next(AddressManagerActivity.class);
        // This time the list is left with back, and whatever result that leaves is passed on; the
        // address chosen before must survive it.
        Ui.click(again, R.id.iv_back);
        Ui.waitFor("the address list to close", again::isFinishing);
        Ui.run(() -> shadowOf(submit).receiveResult(new Intent(submit, AddressManagerActivity.class),
                shadowOf(again).getResultCode(), shadowOf(again).getResultIntent()));
        Ui.click(submit, R.id.sumbit_now);

        // pay with Alipay: no payment app here, so it answers unpaid and the order detail follows
        Activity pay = Ui.next(PayNowActivity.class);
        ShopBrowseTest.see(pay, "微信支付");
        // WeChat pay: the SDK takes the backend's prepay and hands it to WeChat (which answers nothing here)
        WechatSignInTest.installWechat();
        Ui.tap(pay, "微信支付");
        Ui.click(pay, R.id.btn_go_pay);
        // Each call to getNextStartedActivity takes the next started intent, so the poll moves
        // past earlier intents until it finds the one with the app's WeChat app id.
        Ui.waitFor("the pay request sent to WeChat", () -> {
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return sent != null && FinalStaticUtil.WX_APPID.equals(sent.getStringExtra("_wxapi_payreq_appid"));
        });
        // Alipay is chosen next; it reports a failure, and the order detail opens with the total
        // and the receiver.
        Ui.tap(pay, "支付宝");
        Ui.click(pay, R.id.btn_go_pay);
        Ui.waitForToast("支付失败");
        Activity detail = Ui.next(OrderDetailActivity.class);
        ShopBrowseTest.see(detail, "6598.00");
        ShopBrowseTest.see(detail, "张三");

        // the shop's "me" page: the unpaid order counted and listed
        Ui.click(main, R.id.action_me);
        Ui.click(main, R.id.rl_order);
        // The "me" page's unpaid badge must read 1 before its unpaid entry is tapped.
        Ui.waitFor("one unpaid order", () -> "1".equals(((android.widget.TextView) main.findViewById(R.id.tab_menu_deal_zhuangxiu_hot)).getText().toString()));
        // The tap is limited to MeFragment's own view, so the same text elsewhere on the main
        // screen is not hit; the lookup yields null when no such fragment exists.
        Ui.tap(Ui.main(() -> {
            for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (page instanceof MeFragment) {
                    return page.getView();
                }
            }
            return null;
        }), "待付款");
        Activity list = Ui.next(OrderListActivity.class);
        ShopBrowseTest.see(list, "北欧布艺沙发");
        ShopBrowseTest.see(list, "待付款");
    }

    @Test
    public void leavingTheShopMePageBeforeTheProfileArrivesFailsNothing() {
        Activity main = Ui.signIn();
        Ui.click(main, R.id.action_me);
        Ui.click(main, R.id.rl_order);
        // the profile's answer waits on the main looper while the main screen goes
        List<Throwable> failures = Ui.failuresIn("MeFragment", () -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            main.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        });
        // Comparing the list's text with "[]" makes a failure print the failures that were caught.
        assertEquals("[]", failures.toString());
    }

    @Test
    public void buyNowThenShippedOrderShowsLogisticsAndReceiptIsConfirmed() throws Exception {
        Activity main = Ui.signIn();
        Ui.click(main, R.id.action_cart);
        Ui.waitForText(main, "去逛逛");
        Ui.click(main, R.id.lay_null_cart);
        ShopBrowseTest.tap(main, "水晶吊灯");
        Activity details = Ui.next(GoodsDetailsActivity.class);
        ShopBrowseTest.see(details, "899.00");
        // into the cart, chosen, then deleted: the empty panel shows, with no total or order button left
        addToCart(details);
        Ui.click(main, R.id.action_smart);
        Ui.click(main, R.id.action_cart);
        ShopBrowseTest.see(main, "水晶吊灯");
        // The first tap chooses the item (total 899.00), the second unchooses it (0.00), and the
        // third chooses it again so the delete acts on it.
        Ui.click(main, R.id.iv_item_shopcart_select);
        ShopBrowseTest.see(main, "合计:¥899.00");
        Ui.click(main, R.id.iv_item_shopcart_select); // unchosen: nothing counts
        ShopBrowseTest.see(main, "合计:¥0.00");
        Ui.click(main, R.id.iv_item_shopcart_select);
        Ui.click(main, R.id.tv_item_shopcart_delete);
        ShopBrowseTest.see(main, "购物车是空的,去逛逛");
        // Once the cart is empty, the order button is no longer shown.
        assertFalse(Ui.main(() -> main.findViewById(R.id.tv_shopcart_submit).isShown()));

        // The detail screen is still open, so buying now goes straight to a single-item order.
        Ui.click(details, R.id.sumbit_now);
        Activity submit = Ui.next(SubmitOrderActivity.class);
        ShopBrowseTest.see(submit, "水晶吊灯");
        Ui.click(submit, R.id.lay_order_create_add_address);
        Activity addresses = Ui.next(AddressManagerActivity.class);
        ShopBrowseTest.tap(addresses, "浙江省杭州市西湖区文三路200号");
        Ui.waitFor("the address list to close", addresses::isFinishing);
        ShadowActivity picked = shadowOf(addresses);
        Ui.run(() -> shadowOf(submit).receiveResult(new Intent(submit, AddressManagerActivity.class),
                picked.getResultCode(), picked.getResultIntent()));
        ShopBrowseTest.see(submit, "张三");
        Ui.click(submit, R.id.sumbit_now);
        Activity pay = Ui.next(PayNowActivity.class);
        // Leaving the pay screen with back keeps the order unpaid, with status "11", which ship
        // searches for.
        Ui.click(pay, R.id.basics_back);

        // test code only: the shop ships the order (no payment is ever confirmed outside tests)
        JsonObject order = ship("水晶吊灯");

        Ui.click(main, R.id.action_me);
        Ui.click(main, R.id.rl_order);
        // MeFragment's tab is clicked directly on the main thread; the list it opens must show the
        // shipped order's state.
        Ui.run(() -> {
            for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (page instanceof MeFragment) {
                    page.getView().findViewById(R.id.ly_tab_menu_jiadian).performClick();
                }
            }
        });
        Activity list = Ui.next(OrderListActivity.class);
        ShopBrowseTest.see(list, "待收货");
        ShopBrowseTest.tap(list, "水晶吊灯");
        Activity detail = Ui.next(OrderDetailActivity.class);
        ShopBrowseTest.see(detail, "899.00");
        Ui.click(detail, R.id.show_wuliu);
        Activity logistics = Ui.next(WuliuListActivity.class);
        ShopBrowseTest.see(logistics, "SF1234567890");
        ShopBrowseTest.see(logistics, "在途中");
        // The row ship returned is the store's own object, so the assertion reads the status the
        // backend writes on confirm: "30" set by ship, then "40".
        Ui.click(detail, R.id.submit_shouhuo);
        Ui.waitForToast("已确认收货");
        assertEquals("40", order.get("status").getAsString());
    }

    /** Adds the goods of the detail to the cart through the add-to-cart sheet. */
    private static void addToCart(Activity details) throws Exception {
        // the sheet sends the goods' default spec, which comes with its own request after the page shows
        Field spec = GoodsDetailsActivity.class.getDeclaredField("specId");
        spec.setAccessible(true);
        Ui.waitFor("the goods' spec", () -> spec.get(details) != null);
        Ui.click(details, R.id.sumbit_add_cart);
        // The latest dialog is checked for the add-to-cart button, so an earlier or different
        // dialog is not taken for the sheet.
        Ui.waitFor("the add-to-cart sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_cart) != null);
        View sheet = Ui.main(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Ui.run(() -> sheet.findViewById(R.id.tv_add_cart).performClick());
        Ui.waitForToast("添加到购物车成功");
    }

    /** Marks the caller's unpaid order of the goods shipped, in the backend stand-in's store. */
    private static JsonObject ship(String goodsName) throws Exception {
        // BackendServer's private store and its where(table, field, value) are reached by
        // reflection; where returns the matching rows.
        Field storeField = BackendServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(StandIns.backend);
        Method where = store.getClass().getDeclaredMethod("where", String.class, String.class, String.class);
        where.setAccessible(true);
        for (Object row : (List<?>) where.invoke(store, "orders", "status", "11")) {
            JsonObject order = (JsonObject) row;
            // An order matches when the goods name appears anywhere in its JSON text, and the
            // first match is the one shipped.
            if (order.toString().contains(goodsName)) {
                order.addProperty("status", "30");
                // The express record holds the tracking number and the delivery status the
                // logistics page shows, plus an empty trace list.
                JsonObject express = new JsonObject();
                express.addProperty("number", "SF1234567890");
                express.addProperty("expName", "顺丰速运");
                express.addProperty("expPhone", "95338");
                express.addProperty("deliverystatus", "1");
                express.add("list", new JsonArray());
                order.add("express", express);
                return order;
            }
        }
        // If no unpaid order contains the goods, the test fails here instead of checking a list
        // with no shipped order.
        throw new AssertionError("no unpaid order of " + goodsName);
    }
}
