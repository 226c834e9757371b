/*
 * Abstract bean that adds a stored pinyin string to the index-tag base and, through
 * IIndexTargetInterface, leaves subclasses to supply the source text that gets converted.
 */
package com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean;

/**
 * 拼音类父类
 */
public abstract class BaseIndexPinyinBean extends BaseIndexTagBean implements IIndexTargetInterface {

    /**
     * 要被转化为拼音的目标字段
     * 比如 name = "张三" , baseIndexPinyin = "zhangsan"
     */
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    /**
     * 可供IIndexTargetInterface调用转化成拼音
     *
     * @param baseIndexPinyin
     */
    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
