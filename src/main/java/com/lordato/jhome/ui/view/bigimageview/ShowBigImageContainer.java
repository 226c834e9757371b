/*
 * Opens a full-screen image pager from the intent's "list" of URLs and "position" start index, and
 * keeps a "current/total" counter in step with the visible page.
 */
package com.lordato.jhome.ui.view.bigimageview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;

import java.util.ArrayList;

public class ShowBigImageContainer extends BaseActivity {
    private TextView tvImageNum;

    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image_container);
        viewPager = (ViewPager) findViewById(R.id.expanded_image);
        tvImageNum = (TextView) findViewById(R.id.big_image_num);

        // The intent must carry the "list" extra; without it list is null and list.size() below
        // throws.
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        int startPosition = getIntent().getIntExtra("position", 0);
        ShowBigImageAdapter adapter = new ShowBigImageAdapter(list, this, startPosition);
        viewPager.setAdapter(adapter);
        // Set after the adapter is attached so the pager can jump to the start page.
        viewPager.setCurrentItem(startPosition);
        // The counter is 1-based: start position 2 in a list of 5 shows "3/5".
        tvImageNum.setText((startPosition + 1) + "/" + list.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter current as the user swipes, using the same 1-based format.
                tvImageNum.setText((position + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
