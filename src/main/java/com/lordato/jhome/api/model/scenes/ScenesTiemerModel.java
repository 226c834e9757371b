/*
 * Picker entry for a delay in milliseconds, shown in seconds below 60000 and in minutes from 60000
 * up.
 */
package com.lordato.jhome.api.model.scenes;

import com.contrarywind.interfaces.IPickerViewData;

public class ScenesTiemerModel implements IPickerViewData {

    private final int MAX_SECOND = 60000;

    int dealy = 0;

    @Override
    public String getPickerViewText() {
        // Float division keeps fractions: 1500 shows as 1.5秒, 60000 as 1.0分 and 90000 as 1.5分.
        return dealy < MAX_SECOND ? Float.valueOf(dealy) / 1000 + "秒" : Float.valueOf(dealy) / 60000 + "分";
    }

    public int getDealy() {
        return dealy;
    }

    public void setDealy(int dealy) {
        this.dealy = dealy;
    }
}
