package com.lordato.jhome.ui.activity.wisdomeye.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean.BaseIndexPinyinBean;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Letter index at the side of a list: "A" to "Z" and "#" from top to bottom. Touching a letter
 * shows it in the hint view and scrolls the list to the first row with that letter.
 * setmSourceDatas gives each row its letter from the first character of getTarget() (Latin
 * letters as they are, common Chinese characters by the initial of their pinyin, anything else
 * "#") and sorts the list by it, keeping the order within a letter.
 */
public class IndexBar extends View {

    private static final String[] INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * First GB2312 code of each pinyin initial: the common characters (0xB0A1-0xD7F9) are in
     * pinyin order there. No syllable starts with I, U or V.
     */
    private static final int[] GB_INITIAL_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The view that shows the touched letter; hidden again when the finger lifts. */
    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /** The list's layout manager, used to scroll to a letter. */
    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /** Tags and sorts the rows in place; the adapter sharing the list must be notified after. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String initials = getInitials(bean.getTarget());
            bean.setBaseIndexPinyin(initials);
            bean.setBaseIndexTag(initials.isEmpty() ? "#" : initials.substring(0, 1));
        }
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                // "#" goes after the letters.
                return Integer.compare(indexOf(o1.getBaseIndexTag()), indexOf(o2.getBaseIndexTag()));
            }
        });
        return this;
    }

    private static int indexOf(String tag) {
        for (int i = 0; i < INDEX.length; i++) {
            if (INDEX[i].equals(tag)) {
                return i;
            }
        }
        return INDEX.length - 1;
    }

    /** Initial letter of each character of the text ("张三" gives "ZS", "Sony" "SONY"), "#" where none. */
    static String getInitials(String text) {
        StringBuilder initials = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char ch : text.toCharArray()) {
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                initials.append(Character.toUpperCase(ch));
                continue;
            }
            char initial = '#';
            byte[] gb = String.valueOf(ch).getBytes(Charset.forName("GBK"));
            if (gb.length == 2) {
                int code = ((gb[0] & 0xFF) << 8) | (gb[1] & 0xFF);
                for (int i = 0; i < GB_INITIALS.length(); i++) {
                    if (code >= GB_INITIAL_STARTS[i] && code < GB_INITIAL_STARTS[i + 1]) {
                        initial = GB_INITIALS.charAt(i);
                        break;
                    }
                }
            }
            initials.append(initial);
        }
        return initials.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX.length;
        for (int i = 0; i < INDEX.length; i++) {
            float centerY = getPaddingTop() + rowHeight * (i + 0.5f);
            canvas.drawText(INDEX[i], getWidth() / 2f, centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#33000000"));
                float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX.length;
                int index = (int) ((event.getY() - getPaddingTop()) / rowHeight);
                String letter = INDEX[Math.max(0, Math.min(INDEX.length - 1, index))];
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(letter);
                }
                scrollToLetter(letter);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToLetter(String letter) {
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (letter.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
