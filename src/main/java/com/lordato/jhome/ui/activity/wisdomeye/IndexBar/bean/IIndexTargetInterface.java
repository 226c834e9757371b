/*
 * Contract for beans that expose the source string to be converted into pinyin.
 */
package com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean;

public interface IIndexTargetInterface {

    String getTarget();// 获取要拼音的目标字符串，例如name="张三",则获取name值"张三"

}
