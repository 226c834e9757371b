/*
 * Base for screens that share a toolbar. onCreate sets the common toolbar layout and wires the
 * navigation button to finish(). It then inflates the subclass's getContentView() layout into the
 * content_view container. Subclasses must supply that layout id and can then change the title,
 * menu and navigation icon through the setters. Those setters use the toolbar fields, so they only
 * work after onCreate has run.
 */
package com.lordato.jhome.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.util.LogUtil;

/**
 * 包含 Toolbar 的 Activity 基类
 */
@SuppressLint("Registered")
public abstract class BaseTitleBarActivity extends BaseActivity {
    Toolbar base_toolbar;
    TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tools_bar);
        base_toolbar = findViewById(R.id.base_toolbar);
        tv_title = findViewById(R.id.tv_bar_title);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTitleBarActivity.this.finish();
            }
        });
        // getContentView() is called from inside super.onCreate, so a subclass must not make it
        // depend on fields it sets later in its own onCreate.
        LayoutInflater.from(this).inflate(getContentView(), ((ViewGroup) findViewById(R.id.content_view)));
    }

    public abstract int getContentView();

    public void setBarTitle(String title) {
        tv_title.setText(title);
    }

    public void setBarTitle(int rid) {
        // An unknown resource id makes getText throw; it is caught and logged, and the title stays
        // as it was.
        try {
            tv_title.setText(getResources().getText(rid));
        } catch (Exception e) {
            LogUtil.d("未找到对应字符串");
        }
    }

    public void setToolBarMenu(int rid, Toolbar.OnMenuItemClickListener listener) {
        // Clearing first keeps repeated calls from stacking the items of several menus.
        base_toolbar.getMenu().clear();
        base_toolbar.inflateMenu(rid);
        setToolBarMenuItemClickListener(listener);
    }

    public void setToolBarMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        base_toolbar.setOnMenuItemClickListener(listener);
    }

    public void setToolBarMenu(int rid) {
        setToolBarMenu(rid, null);
    }

    /**
     * Replacing the icon also replaces the listener. Passing null, as the one-argument overload
     * does, drops the finish() handler set in onCreate.
     */
    public void setNavigation(int rid, View.OnClickListener listener) {
        base_toolbar.setNavigationIcon(rid);
        setNavigationOnClickListener(listener);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        base_toolbar.setNavigationOnClickListener(listener);
    }

    public void setNavigation(int rid) {
        setNavigation(rid, null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


}
