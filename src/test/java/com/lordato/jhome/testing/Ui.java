package com.lordato.jhome.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDeviceConfigActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDevicesListActivity;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user does, on the main looper (looperMode INSTRUMENTATION_TEST): launches
 * screens from their Intents, follows the screens the app starts, types, taps and reads texts.
 */
public final class Ui {

    private static final long TIMEOUT_MS = 20000;

    private Ui() {
    }

    /**
     * Runs on the main thread and returns the result. Posted to the main looper as any other thread
     * posts (it runs its queue on its own): Robolectric's runOnMainSync throws "Runnable is not in the
     * queue" when, looking for its own message, it finds none due at the head of the queue.
     */
    public static <T> T main(final Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            return task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new AssertionError(e.getCause());
        } catch (InterruptedException | TimeoutException e) {
            // the report shows where the main looper was while it held the task
            StringBuilder queue = new StringBuilder("main looper thread at the timeout; its queue:");
            Looper.getMainLooper().dump(line -> queue.append('\n').append(line), "");
            Throwable held = new Throwable(queue.toString());
            held.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
            AssertionError error = new AssertionError(e);
            error.addSuppressed(held);
            throw error;
        }
    }

    public static void run(final Runnable work) {
        main(() -> {
            work.run();
            return null;
        });
    }

    /**
     * Removes every window, as the end of the app's process does, and lets their views leave them, so
     * no view of an ended test, invalidated by work still running, schedules a traversal in the next
     * test.
     */
    public static void closeWindows() {
        run(() -> {
            // dialogs are dismissed as such, so a late dismiss by the app finds them gone
            for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            WindowManagerGlobal.getInstance().closeAll(null, null, null);
        });
        run(() -> { });
    }

    public static void idle() {
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
    }

    /** Starts the launcher activity as the system does. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(final Intent intent) {
        return main(() -> {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(type, intent).setup().get();
        });
    }

    /**
     * Waits until the app starts an activity of the given type and opens it; the app's other
     * activities started before it are opened on the way, as the system would.
     */
    public static <T extends Activity> T next(Class<T> type) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        List<String> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            Intent intent = main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            if (intent == null) {
                sleep();
                continue;
            }
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return start(intent);
            }
            seen.add(String.valueOf(intent.getComponent()));
            if (intent.getComponent() != null) {
                start(intent);
            }
        }
        fail("no " + type.getSimpleName() + " was started; started: " + seen + "; last toast: " + ShadowToast.getTextOfLatestToast());
        return null;
    }

    /** Waits until the condition holds, checking it on the main thread. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(main(condition))) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity activity, int id, String text) {
        run(() -> ((TextView) activity.findViewById(id)).setText(text));
    }

    public static void click(Activity activity, int id) {
        run(() -> activity.findViewById(id).performClick());
    }

    public static void click(View view) {
        run(view::performClick);
    }

    /** Every text shown by the visible views under the root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return main(() -> texts(activity.getWindow().getDecorView()));
    }

    /** Waits until the screen shows a view whose text contains the given text. */
    public static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> String.join("\n", texts(activity.getWindow().getDecorView())).contains(text));
    }

    /** Waits until a toast with the given text has been shown. */
    public static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** The dialog shown last, once one is. */
    public static Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return main(ShadowDialog::getLatestDialog);
    }

    /** Signs in the backend's demo account from the launcher as a user does; returns the main screen. */
    public static Activity signIn() {
        Ui.launch();
        Activity login = Ui.next(UserLoginRegActivity.class);
        Dialog privacy = Ui.dialog();
        Ui.clickText(privacy.getWindow().getDecorView(), "同意");
        Ui.type(login, R.id.user_phone, "13800000001");
        Ui.type(login, R.id.user_pwd, "123456");
        Ui.click(login, R.id.login);
        Ui.next(MainActivity.class);
        Activity main = Ui.next(MainActivity.class);
        Ui.waitForText(main, "我的家");
        return main;
    }

    /** From the main screen's add button: the device kind, its room, then its name in the name dialog. */
    public static void addDevice(Activity main, String kind, String room, String name) {
        Ui.click(main, R.id.im_add_devrice);
        Activity kinds = Ui.next(AddDevicesListActivity.class);
        Ui.tap(kinds, kind);
        Activity config = Ui.next(AddDeviceConfigActivity.class);
        Ui.waitFor("the room " + room, () -> Ui.texts(config).contains(room)); // its row: the host's name may hold the word
        Ui.tap(config, room);
        Ui.waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputFJNameCustomDialog);
        name(name);
    }

    /** Types the name into the name dialog that shows and confirms it. */
    public static void name(String text) {
        Dialog dialog = Ui.dialog();
        Ui.run(() -> ((TextView) dialog.findViewById(R.id.ed_name)).setText(text));
        Ui.clickText(dialog.getWindow().getDecorView(), "确定");
    }

    /** Taps the view showing the text, or the nearest parent that takes taps. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        Ui.run(() -> {
            View view = find(root, text);
            if (view == null) {
                throw new AssertionError("no \"" + text + "\" in " + Ui.texts(root));
            }
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                view = (View) view.getParent();
            }
            view.performClick();
        });
    }

    /** Taps the first visible view under the root whose text equals the text. */
    public static void clickText(View root, String text) {
        run(() -> {
            View view = find(root, text);
            if (view == null) {
                throw new AssertionError("no \"" + text + "\" in " + texts(root));
            }
            view.performClick();
        });
    }

    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** The first visible view under the root whose text equals the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the work on the main looper, lets the main looper run what it posted, and returns the errors that RxJava
     * could not deliver meanwhile and whose stack passes through the named class.
     */
    public static List<Throwable> failuresIn(String className, Runnable work) {
        List<Throwable> failures = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(failures::add);
        try {
            run(work);
            run(() -> { });
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        failures.removeIf(failure -> !Arrays.toString(failure.getStackTrace()).contains(className));
        return failures;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the list row that shows the text: a clickable sibling of the text, else its nearest clickable parent. */
    public static void tapRow(Activity activity, String text) {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    public static void tapRow(View root, String text) {
        run(() -> {
            View row = findText(root, text);
            while (!row.hasOnClickListeners()) {
                ViewGroup parent = (ViewGroup) row.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i).hasOnClickListeners()) {
                        row = parent.getChildAt(i);
                    }
                }
                if (!row.hasOnClickListeners()) {
                    row = parent;
                }
            }
            row.performClick();
        });
    }

    /** The first view under the root, shown or not, whose text equals the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
