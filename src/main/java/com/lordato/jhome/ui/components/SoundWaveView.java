package com.lordato.jhome.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lordato.jhome.R;

/**
 * Sound wave shown while the user speaks: a row of bars, the newest volume on the right, older
 * ones moving left. Volumes are those the speech recogniser reports (0 to 30).
 */
public class SoundWaveView extends View {

    private static final int MAX_VOLUME = 30;
    private final int[] mVolumes = new int[20];
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(getResources().getColor(R.color.green_any));
    }

    public void setSoundVolume(int volume) {
        System.arraycopy(mVolumes, 1, mVolumes, 0, mVolumes.length - 1);
        mVolumes[mVolumes.length - 1] = Math.max(0, Math.min(MAX_VOLUME, volume));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) mVolumes.length;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mVolumes.length; i++) {
            // A silent bar keeps a small height so the wave stays visible.
            float half = Math.max(2, centerY * mVolumes[i] / MAX_VOLUME);
            float left = i * slot + slot / 4;
            canvas.drawRect(left, centerY - half, left + slot / 2, centerY + half, mBarPaint);
        }
    }
}
