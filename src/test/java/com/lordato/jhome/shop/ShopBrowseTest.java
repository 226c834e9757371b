/*
 * Walks a signed-in user through the shop by driving the real screens: from the empty-cart panel
 * to the shop home, then a category list, a goods detail and its picture viewer, the decoration
 * stores with a designer and a work, and a shop-home retry while the backend is down. The three
 * tests share only the static helpers below, which other shop tests reuse. tap always calls see
 * first, so the text has appeared before find walks the view tree depth-first and tap climbs from
 * the match to the nearest view that reacts to a tap.
 */
package com.lordato.jhome.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.classify.AllClassifyActivity;
import com.lordato.jhome.ui.activity.classify.GoodsDetailsActivity;
import com.lordato.jhome.ui.activity.classify.DianPuDetailsActivity;
import com.lordato.jhome.ui.activity.classify.GoodsListActivity;
import com.lordato.jhome.ui.activity.classify.GoodsZXListActivity;
import com.lordato.jhome.ui.activity.classify.SheJiShiDetailsActivity;
import com.lordato.jhome.ui.activity.classify.ZuoPinDetailsActivity;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Browsing the shop: from the empty cart to the shop home, categories, a goods list and a goods detail. */
@RunWith(JhomeTestRunner.class)
public class ShopBrowseTest {

    @Test
    public void emptyCartLeadsToShopHomeThenCategoryListAndGoodsDetailWithItsPictureInTheViewer() {
        // Each test starts from a signed-in main screen, and the empty cart's panel is its way
        // into the shop home.
        Activity main = Ui.signIn();
        Ui.click(main, R.id.action_cart);
        Ui.waitForText(main, "去逛逛");
        Ui.click(main, R.id.lay_null_cart);
        Ui.waitForText(main, "极家商城");
        Ui.waitForText(main, "北欧布艺沙发");
        // a category tab of the home page lists the goods of its category
        Ui.click(main, R.id.ly_tab_menu_jiadian);
        // see is used instead of waitForText, so a missing goods name fails with the texts the
        // list actually shows.
        see(Ui.next(GoodsListActivity.class), "滚筒洗衣机");
        Ui.click(main, R.id.ly_tab_menu_more);
        Activity classify = Ui.next(AllClassifyActivity.class);
        Ui.waitForText(classify, "沙发");
        tap(classify, "沙发");
        Activity list = Ui.next(GoodsListActivity.class);
        Ui.waitForText(list, "北欧布艺沙发");
        tap(list, "北欧布艺沙发");
        Activity details = Ui.next(GoodsDetailsActivity.class);
        Ui.waitForText(details, "3299");
        // The detail's picture, tapped, opens in the big-image viewer.
        ViewGroup pictures = Ui.main(() -> (ViewGroup) ((ViewGroup) details.findViewById(R.id.goods_head_convenientBanner)).getChildAt(0));
        Ui.waitFor("the detail's picture", () -> pictures.getChildCount() > 0);
        Ui.click(Ui.main(() -> pictures.getChildAt(0)));
        Ui.waitForText(Ui.next(ShowBigImageContainer.class), "1/1");
    }

    @Test
    public void decorationStoresDesignersAndWorks() {
        Activity main = Ui.signIn();
        Ui.click(main, R.id.action_cart);
        Ui.waitForText(main, "去逛逛");
        Ui.click(main, R.id.lay_null_cart);
        Ui.waitForText(main, "极家商城");
        Ui.click(main, R.id.ly_tab_menu_zhunagxiu);
        Activity decoration = Ui.next(GoodsZXListActivity.class);
        // on entry the store list shows alone
        assertEquals(View.GONE, (int) Ui.main(() -> decoration.findViewById(R.id.gv_shejishiList).getVisibility()));
        assertEquals(View.GONE, (int) Ui.main(() -> decoration.findViewById(R.id.gv_zuopinList).getVisibility()));
        tap(decoration, "居和家居旗舰店");
        Activity store = Ui.next(DianPuDetailsActivity.class);
        see(store, "杭州市西湖区文三路100号");
        // The designer card only exists once the store's content has loaded; clicking before that
        // would find no view.
        Ui.waitFor("a designer card", () -> store.findViewById(R.id.shejishi_xiangxi) != null);
        Ui.click(store, R.id.shejishi_xiangxi);
        Activity designer = Ui.next(SheJiShiDetailsActivity.class);
        see(designer, "现代简约三居室");
        // The decoration screen is still open behind the store and designer pages; its works tab
        // shows the work list, and a work is picked by its cost text.
        Ui.click(decoration, R.id.tv_zuopin);
        tap(decoration, "造价: 12000.00");
        Activity work = Ui.next(ZuoPinDetailsActivity.class);
        see(work, "现代简约三居室");
    }

    @Test
    public void shopHomeRetryTakesTapsAgainWhenTheReloadFails() throws Exception {
        Activity main = Ui.signIn();
        Ui.click(main, R.id.action_cart);
        Ui.waitForText(main, "去逛逛");
        Ui.click(main, R.id.lay_null_cart);
        Ui.waitForText(main, "北欧布艺沙发");
        // While the backend is down, the retry must fail and show the error text, and the retry
        // row must become enabled again so it takes further taps.
        StandIns.withBackendDown(() -> {
            Ui.click(main, R.id.network_try_again);
            Ui.waitFor("the retry row taking taps again", () -> main.findViewById(R.id.network_try_again).isEnabled());
            Ui.waitForText(main, "获取数据失败");
        });
    }

    /** Waits for the text; on failure tells what the screen shows. */
    static void see(Activity activity, String text) {
        try {
            Ui.waitForText(activity, text);
        } catch (AssertionError e) {
            // The original message is kept and the screen's texts are appended, so the failure
            // shows what was there instead.
            throw new AssertionError(e.getMessage() + "; shown: " + Ui.texts(activity));
        }
    }

    /**
     * Taps the shown text as a finger does: the nearest view around it that reacts (a list row, or
     * a view with a click listener) gets the tap.
     */
    static void tap(Activity activity, String text) {
        see(activity, text);
        // The search and the click run through Ui.run, the same path the tests use for all other
        // view work.
        Ui.run(() -> {
            View view = find(activity.getWindow().getDecorView(), text);
            // Climbs from the matching text toward the root. A view whose parent is an AdapterView
            // is a list row, so the list gets an item click with the row's position and id;
            // otherwise the first view with a click listener is clicked.
            while (view != null) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (view.hasOnClickListeners()) {
                    view.performClick();
                    return;
                }
                // The decor view's parent is not a View, so the climb ends there with null and
                // falls through to the failure below.
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            throw new AssertionError("nothing reacts to \"" + text + "\"");
        });
    }

    private static View find(View view, String text) {
        // The search starts at the decor view and stops at any view that is not visible, so a
        // match never lies inside a hidden or gone parent.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is a substring match, and the first match in depth-first child order wins; for
        // example, "沙发" also matches "北欧布艺沙发" if that text comes first.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
