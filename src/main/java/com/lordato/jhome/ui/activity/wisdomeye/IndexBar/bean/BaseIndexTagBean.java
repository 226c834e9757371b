/*
 * Base bean holding the tag shown in the side index bar; the value is computed elsewhere, written
 * through the setter, and stays null until then.
 */
package com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean;

/**
 * 展示的索引标签父类
 */
public class BaseIndexTagBean {

    /**
     * 右边索引栏,要展示的  例如 "A","B","C"...
     * 需要计算的值
     */
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    /**
     * 可供IIndexTargetInterface调用设置展示的索引项 "A","B","C"...
     *
     * @param baseIndexTag
     */
    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
