/*
 * Robolectric tests that drive the steward screens through the UI as the demo manager and, in
 * three tests, as other accounts. Each test reaches the project list from the decoration page,
 * opens a project, and walks its sub-screens by clicking views and waiting for texts, toasts or
 * adapter counts through the Ui helpers. No real image picker or system result delivery runs here.
 * The pick and returned helpers hand results back to screens by hand through Robolectric shadows.
 * Backend rows are read through store(), which reaches into the backend object held by StandIns by
 * reflection; the one test that edits a row directly puts the old value back in a finally block.
 */
package com.lordato.jhome.cloudlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.lordato.jhome.R;
import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.StandIns;
import com.lordato.jhome.testing.Ui;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.*;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CheckMaterialActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.ChoiceMaterialListActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.MaterialInfoActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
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
        // Row 0 of the list is the project whose customer details and offer total are checked
        // below.
        Activity info = openRow(steward, 0);
        Ui.waitForText(info, "李四");
        Ui.waitForText(info, "13900000002");
        Ui.click(info, R.id.my_decoration_offer);
        Activity offer = Ui.next(MyDecorationOfferActivity.class);
        Ui.waitForText(offer, "三室两厅");
        Ui.waitForText(offer, "83880.0元");
    }

    @Test
    public void projectWithNoStageDoneYetIsListedAndOpens() throws Exception {
        // The test takes the first customers row as the project that list row 0 opens.
        JsonObject customer = store("customers").get(0);
        String done = customer.get("stage_done").getAsString();
        // A blank stage_done is the edge case here: the project must still be listed, open, and
        // show a progress count of 0.
        customer.addProperty("stage_done", "");
        try {
            Activity info = openRow(stewardScreen(), 0);
            Ui.waitForText(info, "李四");
            Ui.waitFor("no progress yet", () -> "0".equals(((TextView) info.findViewById(R.id.progress_num)).getText().toString()));
        } finally {
            // Restored in finally so the blank value does not outlive this test even when a wait
            // above fails.
            customer.addProperty("stage_done", done);
        }
    }

    @Test
    public void searchNeedsANameAndFindsTheProjectByName() {
        Activity steward = stewardScreen();
        // Searching with an empty box is refused with a toast before any filtering happens.
        Ui.click(steward, R.id.btn_true_search);
        Ui.waitForToast("搜索内容不能为空！");
        Ui.type(steward, R.id.query, "王五");
        Ui.click(steward, R.id.btn_true_search);
        // After a single-name match the list's adapter holds 2 entries; the stage filter below and
        // the month filter in the next test expect the same count for one project.
        Ui.waitFor("one project found", () -> ((ListView) steward.findViewById(R.id.lv_project)).getAdapter().getCount() == 2);
        Activity info = openRow(steward, 0);
        Ui.waitForText(info, "王五");
        // the box cleared, a stage picked: the stage's project, the old name no longer filtering
        Ui.click(steward, R.id.search_clear);
        // The stage picker is a dialog; tapping the construction-stage entry filters by stage with
        // the search box already cleared.
        Ui.click(steward, R.id.project_state);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "施工阶段");
        Ui.waitFor("the stage's one project", () -> ((ListView) steward.findViewById(R.id.lv_project)).getAdapter().getCount() == 2);
        Ui.waitForText(openRow(steward, 0), "李四");
    }

    @Test
    public void managerFiltersProjectsByStartMonthAndOpensTheMap() throws Exception {
        Activity steward = stewardScreen();
        Ui.click(steward, R.id.start_time);
        Ui.run(() -> {
            List<NumberPicker> wheels = new ArrayList<>();
            // The wheels are collected depth-first, so index 0 is the first NumberPicker in the
            // dialog (year) and index 1 the second (month).
            wheels(Ui.dialog().getWindow().getDecorView(), wheels);
            // The year wheel is set to 30 = 2020 - 1990 and the month wheel to 5 = 6 - 1, so the
            // test treats the year wheel as counting from 1990 and the month wheel as zero-based;
            // the label then reads 2020-6.
            turn(wheels.get(0), 2020 - 1990);
            turn(wheels.get(1), 6 - 1);
        });
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        Ui.waitForText(steward, "2020-6");
        Ui.waitFor("June's one project", () -> count(steward, R.id.lv_project) == 2);
        Ui.waitForText(openRow(steward, 0), "王五");

        Ui.click(steward, R.id.project_map);
        // The map opens as a second fragment in the steward activity's support fragment manager,
        // not as a new activity.
        Ui.waitFor("the map page", () -> ((FragmentActivity) steward).getSupportFragmentManager().getFragments().size() == 2);
        Fragment map = Ui.main(() -> ((FragmentActivity) steward).getSupportFragmentManager().getFragments().get(1));
        // The fragment's private field list holds the sites; it is read by reflection and polled
        // until it has 2 entries.
        Field sites = map.getClass().getDeclaredField("list");
        sites.setAccessible(true);
        Ui.waitFor("the sites the markers are made of", () -> sites.get(map) != null && ((List<?>) sites.get(map)).size() == 2);
    }

    @Test
    public void customerSeesOwnProjectByPhoneAndWaitsForTheManagersAcceptance() {
        // A customer account skips the project list: the steward tile opens that customer's
        // ProjectInfoActivity directly.
        Activity main = decorationPageAs("13900000002");
        Ui.click(main, R.id.cloud_steward);
        Activity info = Ui.next(ProjectInfoActivity.class);
        Ui.waitForText(info, "西溪花园3幢 杭州市西湖区西溪花园3幢201");
        Ui.tap(info, "进度");
        Activity progress = Ui.next(ProgressActivty.class);
        Ui.waitForText(progress, "待验收");
        // The stage row opens its detail; submitting it as the customer only brings the toast
        // asking to wait for the manager's acceptance.
        Ui.click(progress, R.id.rl_construction_approach);
        Ui.click(Ui.next(ProgressInfoActivity.class), R.id.submit);
        Ui.waitForToast("请等待工程经理验收");
    }

    @Test
    public void anotherRoleIsRefusedTheSteward() {
        // Another role gets only the no-permission toast and no steward screen.
        Ui.click(decorationPageAs("13900000019"), R.id.cloud_steward);
        Ui.waitForToast("您暂时没有权限，请联系装修公司为您开通权限！");
    }

    @Test
    public void managerAcceptsAReachedProgressStage() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.progress);
        Activity progress = Ui.next(ProgressActivty.class);
        Ui.waitForText(progress, "合同签订");
        // A stage not yet reached is refused with a toast and opens nothing; the contract-sign
        // stage below does open.
        Ui.click(progress, R.id.rl_material_determined);
        Ui.waitForToast("还未进行到当前步骤！");
        Ui.click(progress, R.id.rl_contract_sign);
        Activity stage = Ui.next(ProgressInfoActivity.class);
        Ui.waitForText(stage, "合同签订");
        Ui.waitFor("the stage's photo", () -> count(stage, R.id.gv_contract) == 1);
        Ui.click(stage, R.id.submit);
        Ui.waitForToast("提交成功");
        // Reopening progress from the project info page gives a fresh ProgressActivty that now
        // shows the stage as accepted.
        Ui.click(info, R.id.progress);
        Ui.waitForText(Ui.next(ProgressActivty.class), "已验收");
    }

    @Test
    public void constructionPhotoIsUploaded() throws Exception {
        // Menu row 2 is one of the two photo kinds; its grid starts with one photo from the
        // backend rows.
        Activity photos = construction(2, ConstructPhotoActivity.class);
        Ui.waitForText(photos, "隐蔽工程");
        Ui.waitFor("the seed photo", () -> count(photos, R.id.gv_construct) == 1);
        Ui.click(photos, R.id.iv_add);
        pick(photos);
        Ui.waitFor("the uploaded photo", () -> count(photos, R.id.gv_construct) == 2);
    }

    @Test
    public void changeIsAddedWithStageDateAmountAndPhoto() throws Exception {
        // Menu row 4 is the change list; its row 0 opens the changes of the first kind.
        Activity kinds = construction(4, ChangeListActivity.class);
        row(kinds, R.id.lv_construct, 0);
        Activity changes = Ui.next(ChangeActivity.class);
        Ui.waitFor("the seed change", () -> count(changes, R.id.lv_list) > 0);
        // Counted after the wait so the new change can be found at index before, the end of the
        // list.
        int before = count(changes, R.id.lv_list);
        Ui.click(changes, R.id.message);
        Activity commit = Ui.next(ChangeBaseInfoCommitActivity.class);
        // Submitting with no stage chosen is refused first, so the stage check comes before the
        // date, amount and photo.
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("请选择变更阶段！");
        Ui.click(commit, R.id.change_stage);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "一期");
        Ui.click(commit, R.id.change_time);
        // The date dialog is confirmed with whatever date it opens on.
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        input(commit, R.id.change_money, "300");
        // With no photo yet, cell 0 of the photo grid is the add cell, which opens the image
        // picker answered by pick.
        row(commit, R.id.gv_change_photo, 0);
        pick(commit);
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("保存成功！");
        // Without the forwarded result the change list does not reload and the count wait below
        // cannot pass.
        returned(changes, commit);
        Ui.waitFor("the new change", () -> count(changes, R.id.lv_list) == before + 1);
        row(changes, R.id.lv_list, before);
        Activity change = Ui.next(ChangeInfoActivity.class);
        Ui.waitForText(change, "300.00");
        Ui.waitForText(change, "一期");
        // its photo and the add cell; one more photo added there
        Ui.waitFor("the change's photo", () -> count(change, R.id.gv_change_photo) == 2);
        // With one photo in the grid the add cell moves to index 1.
        row(change, R.id.gv_change_photo, 1);
        pick(change);
        Ui.waitFor("the added photo", () -> count(change, R.id.gv_change_photo) == 3);
    }

    @Test
    public void changeItemIsAddedAndOpened() {
        row(construction(4, ChangeListActivity.class), R.id.lv_construct, 0);
        Activity changes = Ui.next(ChangeActivity.class);
        Ui.waitFor("the seed change", () -> count(changes, R.id.lv_list) > 0);
        row(changes, R.id.lv_list, 0);
        Activity change = Ui.next(ChangeInfoActivity.class);
        Ui.click(change, R.id.item_name);
        Activity items = Ui.next(ChangeDetailInfoActivity.class);
        Ui.waitForText(items, "增加");
        // The count is taken after the item texts appear, so the new item is expected at index
        // before.
        int before = count(items, R.id.lv_list);
        Ui.click(items, R.id.message);
        Activity commit = Ui.next(ChangeDetailInfoCommitActivity.class);
        Ui.click(commit, R.id.change_par_one);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "其他");
        input(commit, R.id.change_par_two, "拆除隔墙");
        // A zero third field and an empty fourth field bring the missing-quantity toast; the
        // fourth field is then filled and the submit passes.
        input(commit, R.id.change_par_three, "0");
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("请输入现数量！");
        input(commit, R.id.change_par_four, "1");
        input(commit, R.id.change_par_six, "800");
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("提交成功");
        returned(items, commit);
        Ui.waitFor("the new item", () -> count(items, R.id.lv_list) == before + 1);
        row(items, R.id.lv_list, before);
        Activity single = Ui.next(ChangeDetialInfoSingleActivity.class);
        Ui.waitForText(single, "拆除隔墙");
        Ui.waitForText(single, "其他");
    }

    @Test
    public void acceptanceCheckIsSignedWithDateRemarkAndPhoto() throws Exception {
        Activity checks = construction(5, CheckActivity.class);
        // The check list has 3 rows; row 1 is the mid-term check.
        Ui.waitFor("the checks", () -> count(checks, R.id.lv_list) == 3);
        row(checks, R.id.lv_list, 1);
        Activity check = Ui.next(CheckInfoActivity.class);
        Ui.waitForText(check, "中期验收");
        Ui.click(check, R.id.iv_add);
        // The same commit screen as the delay paper serves the check: start_time is picked as the
        // date and complete_time takes the remark text.
        Activity commit = Ui.next(KgdDelayCommitActivity.class);
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("请输入验收日期！");
        Ui.click(commit, R.id.start_time);
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "确定");
        input(commit, R.id.complete_time, "合格");
        Ui.click(commit, R.id.image_drawee);
        pick(commit);
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("保存成功！");
        // Row 1 of the checks table must have its completion field set to "1" by the backend after
        // the save.
        Ui.waitFor("the signed check on the backend", () -> "1".equals(store("checks").get(1).get("是否完成").getAsString()));
    }

    @Test
    public void delayPaperIsUploadedAndTheStartPaperShown() throws Exception {
        Activity menu = constructionMenu();
        row(menu, R.id.lv_list, 0);
        // Menu row 0 shows the start paper, already reviewed; row 1 below is the delay list,
        // opened from the same menu.
        Ui.waitForText(Ui.next(KgdDelayActivity.class), "已审核");
        row(menu, R.id.lv_list, 1);
        Activity delays = Ui.next(DelayListActivity.class);
        // Delay papers are the kgd rows with type "2"; the list must grow by exactly one of them.
        long before = store("kgd").stream().filter(k -> "2".equals(k.get("type").getAsString())).count();
        Ui.click(delays, R.id.message);
        Activity commit = Ui.next(KgdDelayCommitActivity.class);
        // Here start_time takes typed text through the input dialog instead of a date picker.
        input(commit, R.id.start_time, "5");
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("请添加延期图片！");
        Ui.click(commit, R.id.image_drawee);
        pick(commit);
        Ui.click(commit, R.id.submit);
        Ui.waitForToast("保存成功！");
        returned(delays, commit);
        Ui.waitFor("the delay paper", () -> count(delays, R.id.lv_delay) == before + 1);
        // The cast is needed because the stream count is a long; the new paper is at the end of
        // the list.
        row(delays, R.id.lv_delay, (int) before);
        Activity delay = Ui.next(KgdDelayActivity.class);
        Ui.waitForText(delay, "未审核");
        Ui.waitForText(delay, "5");
    }

    @Test
    public void projectDataShowsTheBudgetAndTakesADesignPicture() throws Exception {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.iv_means);
        Activity data = Ui.next(ProjectDataActivity.class);
        // budget_empty turns GONE once the budget row has data.
        Ui.waitFor("the budget", () -> data.findViewById(R.id.budget_empty).getVisibility() == View.GONE);
        Ui.click(data, R.id.rl_project_budget);
        Activity budget = Ui.next(BudgetActivity.class);
        Ui.waitFor("the budget scan", () -> count(budget, R.id.gv_contract) == 1);
        // Before any design picture the contract row is empty and only shows a toast; after the
        // upload below it opens ContractActivity.
        Ui.click(data, R.id.rl_project_check);
        Ui.waitForToast("合同资料暂时为空！");
        Ui.click(data, R.id.iv_add);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "效果图");
        pick(data);
        Ui.waitForToast("上传成功！");
        Ui.waitFor("the design row filled", () -> data.findViewById(R.id.check_empty).getVisibility() == View.GONE);
        Ui.click(data, R.id.rl_project_check);
        Activity design = Ui.next(ContractActivity.class);
        Ui.waitFor("the design picture", () -> count(design, R.id.gv_contract) == 1);
    }

    @Test
    public void photosAreListedUploadedAndDeleted() throws Exception {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.iv_photo);
        Activity list = Ui.next(PhotoListActivity.class);
        Ui.click(list, R.id.rl_project_contract);
        Activity photos = Ui.next(PhotoActivity.class);
        Ui.waitForText(photos, "第1周");
        Ui.click(photos, R.id.iv_add);
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "第2周");
        pick(photos);
        Ui.waitForToast("上传成功！");
        Ui.waitForText(photos, "第2周");
        Ui.waitFor("the week's photo", () -> count(photos, R.id.gv_photo) == 1);
        Ui.run(() -> {
            GridView grid = photos.findViewById(R.id.gv_photo);
            // A long press puts the grid into delete mode, which shows the is_delete control on
            // the cell clicked next.
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        });
        Ui.run(() -> ((GridView) photos.findViewById(R.id.gv_photo)).getChildAt(0).findViewById(R.id.is_delete).performClick());
        // The deletion toast is awaited only after iv_add is clicked following the delete mark.
        Ui.click(photos, R.id.iv_add);
        Ui.waitForToast("删除成功！");
        Ui.waitFor("no photo left", () -> count(photos, R.id.gv_photo) == 0);
        assertEquals(0, store("photos").stream().filter(p -> "第1周".equals(p.get("week").getAsString())).count());
    }

    /**
     * Waits for more than one adapter entry so that openRow has a row to click.
     */
    private static Activity stewardScreen() {
        Activity main = DecorationJobsTest.decorationPage();
        Ui.click(main, R.id.cloud_steward);
        Activity steward = Ui.next(CloudStewardActivity.class);
        Ui.waitFor("the project list", () -> ((ListView) steward.findViewById(R.id.lv_project)).getAdapter().getCount() > 1);
        return steward;
    }

    private static Activity openRow(Activity steward, int position) {
        // The child index equals the position here, so this assumes the list is scrolled to the
        // top; row below handles a scrolled list.
        Ui.run(() -> {
            ListView list = steward.findViewById(R.id.lv_project);
            list.performItemClick(list.getChildAt(position), position, position);
        });
        return Ui.next(ProjectInfoActivity.class);
    }

    /** Signs in the account (password 123456) and taps the decoration page, as DecorationJobsTest does for the demo account. */
    static Activity decorationPageAs(String phone) {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        // The agreement dialog on the login screen must be accepted before the fields are typed.
        Ui.clickText(Ui.dialog().getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, phone);
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        // Ui.next is called twice for MainActivity after login, and only the second instance is
        // used.
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.click(main, R.id.action_decoration);
        // The steward tile is clicked only after the decoration page's views exist.
        Ui.waitFor("the decoration page", () -> main.findViewById(R.id.cloud_decoration) != null);
        return main;
    }

    /** The first project's construction menu, then its row at the position (start paper, delays, two photo kinds, changes, checks). */
    private static <T extends Activity> T construction(int position, Class<T> screen) {
        // Each call builds a fresh steward screen and project info page before opening the menu
        // row.
        row(constructionMenu(), R.id.lv_list, position);
        return Ui.next(screen);
    }

    private static Activity constructionMenu() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.click(info, R.id.iv_construction);
        Activity menu = Ui.next(ConstructActivity.class);
        // Six menu rows, in the order listed in the comment on construction.
        Ui.waitFor("the construction menu", () -> count(menu, R.id.lv_list) == 6);
        return menu;
    }

    private static int count(Activity activity, int id) {
        AdapterView<?> list = activity.findViewById(id);
        // A list with no adapter yet counts as 0, so waits can poll before the screen has loaded
        // its data.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void row(Activity activity, int id, int position) {
        Ui.run(() -> {
            AdapterView<?> list = activity.findViewById(id);
            // getChildAt indexes visible children only, so position 5 with first visible position
            // 3 clicks child 2; a row off screen gives a null child view.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        });
    }

    private static void wheels(View view, List<NumberPicker> out) {
        // A NumberPicker is collected without looking inside it, so its own child views are not
        // searched.
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Turns a wheel to the value as a finger does: the wheel tells its listener. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // NumberPicker.setValue does not notify the change listener, so the listener that the
        // shadow recorded is called by hand with the old and new values.
        wheel.setValue(value);
        ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Fills a field through the screen's own input dialog. */
    private static void input(Activity activity, int id, String text) {
        Ui.click(activity, id);
        // The input dialog is the latest dialog Robolectric recorded, and its text field is set
        // before its confirm button is clicked.
        View dialog = Ui.main(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Ui.run(() -> ((EditText) dialog.findViewById(R.id.dailog_text)).setText(text));
        Ui.clickText(dialog, "确定");
    }

    /** Answers the image picker the screen opened with one photo, as the picker returns it. */
    private static void pick(Activity activity) throws Exception {
        // Taking the next started activity consumes that intent, and the assert fails the test if
        // the screen did not open the image selector.
        Intent picker = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(activity.getCacheDir(), "site.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x40 bitmap is written as PNG to the cache directory, so the screen gets a real
            // file path to upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The path list goes under selector_results with RESULT_OK; the original picker intent
        // lets the shadow match the request code.
        Ui.run(() -> shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen)));
    }

    /** Gives the caller the result the finished screen set, as the system does. */
    private static void returned(Activity caller, Activity finished) {
        // The result is only read once the screen is finishing, after it has set its result.
        Ui.waitFor("the screen to close", finished::isFinishing);
        // The finished screen's own starting intent identifies the request, and its result code
        // and data are passed on unchanged.
        Ui.run(() -> shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent()));
    }

    /** The backend stand-in's rows of a table. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> store(String table) throws Exception {
        // store is a private field of the backend object, so it is read by reflection.
        Field field = StandIns.backend.getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(StandIns.backend);
        // a copy taken under the store's lock: the stand-in adds rows while a test reads them
        Method rows = store.getClass().getDeclaredMethod("where", String.class, Predicate.class);
        rows.setAccessible(true);
        // A predicate that accepts every row returns the whole table.
        return (List<JsonObject>) rows.invoke(store, table, (Predicate<JsonObject>) any -> true);
    }

    @Test
    public void customersCloudMaterialsScannedConfirmedAndSeenByTheManager() {
        Activity info = openRow(stewardScreen(), 0);
        Ui.waitForText(info, "李四");
        // the page the material tile opens for the customer role (ProjectInfoActivity's Intent; the seed's customers have no account)
        Activity cloud = Ui.start(new Intent(info, CloudMaterialActivity.class).putExtra("custom_id", "1001"));
        Ui.waitForText(cloud, "1室0厅0厨1卫");
        Ui.click(cloud, R.id.gravity_material);
        // Resetting the plan comes first, so the room rows below are those of the reset plan.
        Ui.waitForToast("重置成功！");
        // the master bedroom's floor: another floor of the plan, for the customer
        Ui.waitFor("the room rows", () -> ((ListView) cloud.findViewById(R.id.lv_material)).getChildCount() > 0);
        // The click goes to material_context inside the first room row, not to the row itself.
        Ui.run(() -> ((ListView) cloud.findViewById(R.id.lv_material)).getChildAt(0).findViewById(R.id.material_context).performClick());
        Activity choice = Ui.next(ChoiceMaterialListActivity.class);
        Ui.waitForText(choice, "强化地板");
        Ui.tap(choice, "强化地板");
        Activity floor = Ui.next(MaterialInfoActivity.class);
        Ui.waitForText(floor, "品牌：圣象");
        Ui.click(floor, R.id.add_configuration);
        Ui.waitForToast("加入配置成功");
        // The capture.text property is set only around the scan and cleared in finally, so later
        // tests do not see it.
        System.setProperty("capture.text", "504");
        try {
            Ui.click(cloud, R.id.scanning);
            Activity material = Ui.next(MaterialInfoActivity.class);
            Ui.waitForText(material, "品牌：TOTO");
            Ui.click(material, R.id.add_configuration);
            // The toast count is recorded first because the same success text was already shown
            // for the first add; the wait needs a new toast with that text.
            int toasts = ShadowToast.shownToastCount();
            Ui.tap(Ui.dialog().getWindow().getDecorView(), "主卫生间(12㎡)");
            Ui.waitFor("the second add", () -> ShadowToast.shownToastCount() > toasts && "加入配置成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("capture.text");
        }
        Ui.click(cloud, R.id.check_material);
        Activity check = Ui.next(CheckMaterialActivity.class);
        bothListed(check);
        // Confirming the customer's list brings the sign-off toast before the manager's view is
        // checked.
        Ui.click(check.findViewById(R.id.btn_restudy));
        Ui.waitForToast("签注成功！");

        // the manager's material tile: the customer's list, view only
        Ui.click(info, R.id.iv_material);
        Activity seen = Ui.next(CheckMaterialActivity.class);
        bothListed(seen);
        // On the manager's view the delete control is hidden, so the list can only be viewed.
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
        Ui.tap(pay, "实收款项");
        Activity real = Ui.next(PayInfoActivity.class);
        // The received-payments page shows the construction total, and its budget entry opens the
        // design payment amount.
        Ui.waitForText(real, "施工付款明细(总价：120000.00)");
        Ui.tap(real, "预算明细单");
        Activity design = Ui.next(PayTypeInfoActivity.class);
        Ui.waitForText(design, "付款金额：¥5000");
        // The payments list screen is tapped again for receivables, which shows the same contract
        // total.
        Ui.tap(pay, "应收款项");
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
        // The personalization row has no records and only shows a toast; the base-price row opens
        // its page.
        Ui.waitForToast("暂无数据记录！");
        Ui.click(offer, R.id.rl_package_baseprice);
        Activity prices = Ui.next(SoftBasicPriceActivity.class);
        Ui.waitForText(prices, "基础套餐");
        Ui.click(offer, R.id.iv_search);
        // The search icon opens a send dialog: the offer item is chosen and then sent, and the
        // email success toast follows.
        View send = Ui.dialog().getWindow().getDecorView();
        Ui.clickText(send, "装修报价");
        Ui.clickText(send, "发送");
        Ui.waitForToast("发送邮箱成功！");
    }

    /** The floor in the master bedroom, then (scrolled to) the toilet in the master bathroom. */
    private static void bothListed(Activity check) {
        Ui.waitForText(check, "强化地板");
        // Scrolling to row 1 makes the second row's view exist before its text is awaited.
        Ui.run(() -> ((ListView) check.findViewById(R.id.lv_material)).setSelection(1));
        Ui.waitForText(check, "智能马桶");
    }
}
