package com.lordato.jhome.cloudlife;

import android.app.Activity;
import android.widget.ListView;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.CloudStewardActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.MyDecorationOfferActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.ProjectInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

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
}
