package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.CloudStewardActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.MyDecorationOfferActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.ProjectInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.CloudMaterialActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.EnMaterialChildActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.EnMaterialInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.EnMaterialInfoPhotoActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.EnMaterialListActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.PayInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.PayListActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.PayTypeInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.ReceivablesInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.SoftBasicPriceActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CheckMaterialActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.ChoiceMaterialListActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.MaterialInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The decoration steward as the demo account's role (engineering manager) runs it, from the
 * decoration page's steward tile.
 */
@RunWith(JhomeTestRunner.class)
public class StewardJobsTest {

    @Test
    public void managerOpensAProjectFromTheListAndItsDecorationOffer() {
        Activity steward = stewardScreen();
        Activity info = openRow(steward, 0);
        Ui.waitForText(info, "李四");
        Ui.waitForText(info, "13900000002");
        Ui.click(info, R.id.my_decoration_offer);
        Activity offer = Ui.next(MyDecorationOfferActivity.class);
        Ui.waitForText(offer, "三室两厅");
        Ui.waitForText(offer, "83880.0元");
    }

    @Test
    public void searchNeedsANameAndFindsTheProjectByName() {
        Activity steward = stewardScreen();
        Ui.click(steward, R.id.btn_true_search);
        Ui.waitForToast("搜索内容不能为空！");
        Ui.type(steward, R.id.query, "王五");
        Ui.click(steward, R.id.btn_true_search);
        Ui.waitFor("one project found", () -> ((ListView) steward.findViewById(R.id.lv_project)).getAdapter().getCount() == 2);
        Activity info = openRow(steward, 0);
        Ui.waitForText(info, "王五");
    }

    private static Activity stewardScreen() {
        Activity main = DecorationJobsTest.decorationPage();
        Ui.click(main, R.id.cloud_steward);
        Activity steward = Ui.next(CloudStewardActivity.class);
        Ui.waitFor("the project list", () -> ((ListView) steward.findViewById(R.id.lv_project)).getAdapter().getCount() > 1);
        return steward;
    }

    private static Activity openRow(Activity steward, int position) {
        Ui.run(() -> {
            ListView list = steward.findViewById(R.id.lv_project);
            list.performItemClick(list.getChildAt(position), position, position);
        });
        return Ui.next(ProjectInfoActivity.class);
    }

    @Test
    public void customersCloudMaterialsScannedConfirmedAndSeenByTheManager() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.waitForText(info, "李四");
        // the page the material tile opens for the customer role (ProjectInfoActivity's Intent; the seed's customers have no account)
        Activity cloud = Ui.start(new Intent(info, CloudMaterialActivity.class).putExtra("custom_id", "1001"));
        Ui.waitForText(cloud, "1室0厅0厨1卫");
        Ui.click(cloud, R.id.gravity_material);
        Ui.waitForToast("重置成功！");
        // the master bedroom's floor: another floor of the plan, for the customer
        Ui.waitFor("the room rows", () -> ((ListView) cloud.findViewById(R.id.lv_material)).getChildCount() > 0);
        Ui.run(() -> ((ListView) cloud.findViewById(R.id.lv_material)).getChildAt(0).findViewById(R.id.material_context).performClick());
        Activity choice = Ui.next(ChoiceMaterialListActivity.class);
        Ui.waitForText(choice, "强化地板");
        Ui.tap(choice, "强化地板");
        Activity floor = Ui.next(MaterialInfoActivity.class);
        Ui.waitForText(floor, "Brand: 圣象");
        Ui.click(floor, R.id.add_configuration);
        Ui.waitForToast("加入配置成功");
        System.setProperty("capture.text", "504");
        try {
            Ui.click(cloud, R.id.scanning);
            Activity material = Ui.next(MaterialInfoActivity.class);
            Ui.waitForText(material, "Brand: TOTO");
            Ui.click(material, R.id.add_configuration);
            int toasts = ShadowToast.shownToastCount();
            Ui.tap(Ui.dialog().getWindow().getDecorView(), "主卫生间(12㎡)");
            Ui.waitFor("the second add", () -> ShadowToast.shownToastCount() > toasts && "加入配置成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("capture.text");
        }
        Ui.click(cloud, R.id.check_material);
        Activity check = Ui.next(CheckMaterialActivity.class);
        bothListed(check);
        Ui.click(check.findViewById(R.id.btn_restudy));
        Ui.waitForToast("签注成功！");

        // the manager's material tile: the customer's list, view only
        Ui.click(info, R.id.iv_material);
        Activity seen = Ui.next(CheckMaterialActivity.class);
        bothListed(seen);
        assertEquals(View.GONE, (int) Ui.main(() -> seen.findViewById(R.id.material_delete).getVisibility()));
    }

    @Test
    public void engineeringMaterialOfAKindAndItsPapers() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.iv_material_en);
        Activity kinds = Ui.next(EnMaterialListActivity.class);
        Ui.click(kinds, R.id.com_pru_material);
        Activity list = Ui.next(EnMaterialChildActivity.class);
        Ui.waitForText(list, "大自然地板");
        Ui.tap(list, "大自然地板");
        Activity material = Ui.next(EnMaterialInfoActivity.class);
        Ui.waitForText(material, "赵材料员");
        Ui.click(material, R.id.rl_material_voucher);
        Activity papers = Ui.next(EnMaterialInfoPhotoActivity.class);
        Ui.waitForText(papers, "材料凭证");
        // another kind has none
        Ui.click(kinds, R.id.ser_material);
        Activity none = Ui.next(EnMaterialChildActivity.class);
        Ui.waitForText(none, "没有材料数据！");
    }

    @Test
    public void paymentsReceivedByTypeAndReceivables() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.iv_payment);
        Activity pay = Ui.next(PayListActivity.class);
        Ui.click(pay, R.id.rl_real_income);
        Activity real = Ui.next(PayInfoActivity.class);
        Ui.waitForText(real, "施工付款明细(总价：120000.00)");
        Ui.click(real, R.id.rl_budget_package_name);
        Activity design = Ui.next(PayTypeInfoActivity.class);
        Ui.waitForText(design, "付款金额：¥5000");
        Ui.click(pay, R.id.rl_receivables);
        Activity due = Ui.next(ReceivablesInfoActivity.class);
        Ui.waitForText(due, "施工付款明细(合同总价：120000.00)");
    }

    @Test
    public void offerPriceDetailsAndTheOfferSentByEmail() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.my_decoration_offer);
        Activity offer = Ui.next(MyDecorationOfferActivity.class);
        Ui.waitForText(offer, "83880.0元");
        Ui.click(offer, R.id.rl_new_personalization);
        Ui.waitForToast("暂无数据记录！");
        Ui.click(offer, R.id.rl_package_baseprice);
        Activity prices = Ui.next(SoftBasicPriceActivity.class);
        Ui.waitForText(prices, "基础套餐");
        Ui.click(offer, R.id.iv_search);
        View send = Ui.dialog().getWindow().getDecorView();
        Ui.clickText(send, "装修报价");
        Ui.clickText(send, "Send");
        Ui.waitForToast("发送邮箱成功！");
    }

    /** The floor in the master bedroom, then (scrolled to) the toilet in the master bathroom. */
    private static void bothListed(Activity check) {
        Ui.waitForText(check, "强化地板");
        Ui.run(() -> ((ListView) check.findViewById(R.id.lv_material)).setSelection(1));
        Ui.waitForText(check, "智能马桶");
    }
}
