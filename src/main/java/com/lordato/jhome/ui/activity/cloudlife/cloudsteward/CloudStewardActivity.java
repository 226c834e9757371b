/*
 * Hosts two tabs, a project list and a project map, that share one fragment container and are
 * switched with hide and show instead of replace. initView reuses fragments the fragment manager
 * already holds by tag, so after the activity is recreated the existing list fragment is shown
 * again rather than added twice. The map fragment is created on its first tab tap. Each switch
 * hides every added fragment first, then adds or shows the chosen one, recolours the two tab
 * labels, and shows the search icon only on the list tab.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.fragment.cloudsteward.ProjectListFragment;
import com.lordato.jhome.ui.fragment.cloudsteward.ProjectMapFragment;

public class CloudStewardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivSearch;
    private TextView tvProjectList;
    private TextView tvProjectMap;
    private ProjectListFragment projectList;
    private ProjectMapFragment projectMap;
    /**
     * Reassigned to a fresh transaction on each switch, because a committed transaction cannot be
     * reused.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_steward);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.back);
        // The back arrow is handled in onClick together with the tabs; it finishes the activity.
        ivBack.setOnClickListener(this);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvProjectList = (TextView) findViewById(R.id.project_list);
        tvProjectMap = (TextView) findViewById(R.id.project_map);

        tvProjectList.setOnClickListener(this);
        tvProjectMap.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // Lookups by tag return fragments the manager restored, which avoids stacking duplicates
        // in the container.
        projectList = (ProjectListFragment) getSupportFragmentManager().findFragmentByTag("projectList");
        projectMap = (ProjectMapFragment) getSupportFragmentManager().findFragmentByTag("projectMap");
        transaction = getSupportFragmentManager().beginTransaction();
        // Hiding first keeps a restored map fragment from staying visible over the list.
        hideFragment(transaction);
        if (projectList == null) {
            projectList = new ProjectListFragment();
            transaction.add(R.id.fragment_container, projectList, "projectList");
        } else {
            transaction.show(projectList);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.project_list:
                transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if (projectList == null) {
                    projectList = new ProjectListFragment();
                    // This branch runs only when projectList is null, and initView always assigns
                    // it, so normally the show branch is taken.
                    transaction.add(R.id.fragment_container, projectList);
                } else {
                    transaction.show(projectList);
                }
                // Darker text marks the selected tab and lighter text marks the other.
                tvProjectList.setTextColor(Color.parseColor("#333333"));
                tvProjectMap.setTextColor(Color.parseColor("#999999"));
                transaction.commit();
                // The search icon is visible only while the list tab is selected.
                ivSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.project_map:
                transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if (projectMap == null) {
                    projectMap = new ProjectMapFragment();
                    transaction.add(R.id.fragment_container, projectMap, "projectMap");
                } else {
                    transaction.show(projectMap);
                }
                tvProjectList.setTextColor(Color.parseColor("#999999"));
                tvProjectMap.setTextColor(Color.parseColor("#333333"));
                transaction.commit();
                ivSearch.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides only fragments that are non-null and already added, so a tab never opened is skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (projectList != null && projectList.isAdded()) {
            transaction.hide(projectList);
        }
        if (projectMap != null && projectMap.isAdded()) {
            transaction.hide(projectMap);
        }
    }
}
