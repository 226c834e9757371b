/*
 * Sorts brand code areas by their initial and turns the sorted list into adapter rows. A header
 * row comes before each run of items that share an initial, and any initial that is not a single
 * ASCII letter is grouped under "#". getAdapterData starts a header only when the initial differs
 * from the previous item's, so it expects data already ordered by sortList.
 */
package com.lordato.jhome.ui.fragment.control.util;

import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.ui.fragment.control.entity.BlBrandSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListDataUtil {
    /**
     * 品牌列表按品牌首字母顺序排序
     */
    public static void sortList(List<BLIRCodeArea> data) {
        // The comparator writes "#" back into items whose initial is not a letter, so sorting also
        // changes the data. "#" orders before every letter, and uppercase letters order before
        // lowercase ones.
        Collections.sort(data, new Comparator<BLIRCodeArea>() {
            @Override
            public int compare(BLIRCodeArea o1, BLIRCodeArea o2) {
                if (!isAlphabet(o1.getInitials()))
                    o1.setInitials("#");
                if (!isAlphabet(o2.getInitials()))
                    o2.setInitials("#");
                return o1.getInitials().compareTo(o2.getInitials());
            }
        });
    }

    /**
     * matches() needs the whole string to be exactly one letter, so "B" passes while "BR" or ""
     * end up under "#".
     */
    private static boolean isAlphabet(String alphabet) {
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(alphabet);
        return m.matches();
    }

    public static List<BlBrandSection> getAdapterData(List<BLIRCodeArea> data) {
        List<BlBrandSection> blBrandSectionList = new ArrayList<>();
        int size = data.size();
        String head = "";
        for (int i = 0; i < size; i++) {
            BLIRCodeArea codeArea = data.get(i);
            String initials = codeArea.getInitials();
            if (!isAlphabet(initials))
                initials = "#";
            // For initials A, A, B this emits header A, item, item, header B, item, because head
            // keeps the last header written.
            if (!head.equals(initials)) {
                BlBrandSection section = new BlBrandSection(true, initials);
                head = initials;
                blBrandSectionList.add(section);
            }
            BlBrandSection section = new BlBrandSection(codeArea);
            blBrandSectionList.add(section);
        }
        return blBrandSectionList;
    }
}
