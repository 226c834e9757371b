// Stand-in for AndroidPicker 1.5.x cn.qqtheme.framework.picker.DoublePicker (library not served by Maven
// Central): two wheels side by side, each over its own list of strings.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Shows two wheels, each over its own string list. Each wheel's listener stores its index, and the
 * getters return the item at that index, or an empty string when the index is past the list's end.
 */
public class DoublePicker extends WheelPicker {
    private final List<String> firstData;
    private final List<String> secondData;
    private int selectedFirstIndex;
    private int selectedSecondIndex;
    private String secondPrefixLabel, secondSuffixLabel;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        this.firstData = firstData;
        this.secondData = secondData;
    }

    /** Labels shown before and after the second wheel. */
    public void setSecondLabel(String secondPrefixLabel, String secondSuffixLabel) {
        this.secondPrefixLabel = secondPrefixLabel;
        this.secondSuffixLabel = secondSuffixLabel;
    }

    /** The items the wheels start on; called before the picker is shown. */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        selectedFirstIndex = firstIndex;
        selectedSecondIndex = secondIndex;
    }

    public String getSelectedFirstItem() {
        return firstData.size() > selectedFirstIndex ? firstData.get(selectedFirstIndex) : "";
    }

    public String getSelectedSecondItem() {
        return secondData.size() > selectedSecondIndex ? secondData.get(selectedSecondIndex) : "";
    }

    @Override
    protected LinearLayout makeCenterView() {
        LinearLayout row = makeWheelRow();
        NumberPicker firstWheel = addWheel(row);
        addLabel(row, secondPrefixLabel);
        NumberPicker secondWheel = addWheel(row);
        addLabel(row, secondSuffixLabel);
        setWheelValues(firstWheel, firstData, selectedFirstIndex);
        setWheelValues(secondWheel, secondData, selectedSecondIndex);
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedFirstIndex = newVal;
            }
        });
        secondWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedSecondIndex = newVal;
            }
        });
        return row;
    }
}
