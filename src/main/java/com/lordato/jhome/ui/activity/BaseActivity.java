/*
 * Gives every screen of the app a shared lifecycle. On creation a screen adds itself to the shared
 * FinalStaticUtil.allActivity list and builds its wait dialog. On destruction it leaves the list,
 * closes the dialog if it is showing, and releases the database helper if it took one. getHelper
 * opens the helper lazily, so a screen that never touches the database never acquires it.
 * exitAllActivity walks that same shared list to close the screens registered in it.
 */
package com.lordato.jhome.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordato.jhome.db.DatabaseHelper;
import com.lordato.jhome.ui.activity.userlogin.UserLoginRegActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.UserInfoUtil;

/**
 * Base of the app's screens: the shared wait dialog, toasts, the local database, the sign-in state and
 * the list of open screens in FinalStaticUtil.allActivity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built in onCreate, so subclasses can use it only after calling super.onCreate; the
     * translucent, title-less theme lets the screen show through behind it.
     */
    public WaitDialog baseWD;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinalStaticUtil.allActivity.add(this);
        baseWD = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the list here keeps exitAllActivity from finishing a screen that is already
        // gone.
        FinalStaticUtil.allActivity.remove(this);
        // A dialog still showing when its screen is destroyed would leak its window, so it is
        // closed first.
        if (baseWD.isShowing()) {
            baseWD.dismiss();
        }
        // OrmLite's OpenHelperManager counts getHelper and releaseHelper calls in pairs, so it is
        // released only when this screen acquired it; clearing the field lets a later getHelper
        // acquire it again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * The first call opens the helper and later calls return the same one until onDestroy releases
     * it.
     */
    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * True when no user is signed in.
     */
    public boolean isLoggedOut() {
        return TextUtils.isEmpty(UserInfoUtil.getUserId());
    }

    /**
     * Opens the sign-in screen.
     */
    public static void toLogin() {
        // The application context is used because this method is static and has no screen; a
        // context with no task needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = JhomeUtil.getApplicationContext();
        Intent intent = new Intent(context, UserLoginRegActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * Closes every open screen of the app.
     */
    public void exitAllActivity() {
        // finish only schedules destruction, so each screen's onDestroy remove runs after this
        // loop ends, not while the list is being iterated.
        for (AppCompatActivity activity : FinalStaticUtil.allActivity) {
            activity.finish();
        }
        FinalStaticUtil.allActivity.clear();
    }
}
