/*
 * Returns the text after the last slash of a path, for example "a/b/c.jpg" gives "c.jpg".
 */
package com.lordato.jhome.util.selectimageview.utilities;

public class StringUtils {
    //切割路径的最后一部分
    public static String getLastPathSegment(String path) {
        String realName = "";
        if (null == path || path.length() == 0) {
            return realName;
        }
        String[] pathArr = path.split("/");
        // The split drops trailing empty strings, so "a/b/" gives "b", and "/" gives an empty
        // array, which leaves "".
        if (pathArr.length > 0) {
            realName = pathArr[pathArr.length - 1];
        }
        return realName;
    }
}
