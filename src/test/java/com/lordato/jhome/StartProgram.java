package com.lordato.jhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lordato.jhome.testing.JhomeTestRunner;
import com.lordato.jhome.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the stand-ins (JhomeTestRunner), launches the launcher
 * activity the manifest declares, follows the screens the app opens until it settles and prints
 * what the last one shows. Not one of the tests: run it by name.
 */
@RunWith(JhomeTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Activity screen = Ui.launch();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            Intent next = Ui.main(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            if (next != null && next.getComponent() != null) {
                screen = Ui.start(next);
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(100);
            }
        }
        Ui.idle();
        System.out.println("=== " + screen.getClass().getName() + " ===");
        for (String text : Ui.texts(screen)) {
            System.out.println(text);
        }
        Dialog dialog = Ui.main(ShadowDialog::getLatestDialog);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog ===");
            for (String text : Ui.main(() -> Ui.texts(dialog.getWindow().getDecorView()))) {
                System.out.println(text);
            }
        }
    }
}
