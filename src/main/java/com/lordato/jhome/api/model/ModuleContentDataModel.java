/*
 * Describes one module entry: a name, a function and function name, extend and background strings,
 * a studied flag, a type number and an ordered list of CodeListBean entries. Each CodeListBean
 * holds a name, a code, a delay and an order index. Both the outer class and CodeListBean are
 * Serializable, so a whole entry can be written together with its code list as one object graph.
 */
package com.lordato.jhome.api.model;

import java.io.Serializable;
import java.util.List;

public class ModuleContentDataModel implements Serializable {
    private String name;
    private String function;
    private String funName;
    private String extend;
    private String background;
    private boolean studied;
    /**
     * An int that stays 0 until setType is called.
     */
    private int type;
    private List<CodeListBean> codeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isStudied() {
        return studied;
    }

    public void setStudied(boolean studied) {
        this.studied = studied;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<CodeListBean> getCodeList() {
        return codeList;
    }

    /**
     * The list is stored as given, and null is allowed. To serialize the entry, the list must be a
     * serializable List such as ArrayList.
     */
    public void setCodeList(List<CodeListBean> codeList) {
        this.codeList = codeList;
    }

    /**
     * Must stay Serializable, because serializing the outer object also writes each list element,
     * and a non-serializable element makes that fail with NotSerializableException.
     */
    public static class CodeListBean implements Serializable {
        private String name;
        private String code;
        private int delay;
        private int orderInex;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getOrderInex() {
            return orderInex;
        }

        public void setOrderInex(int orderInex) {
            this.orderInex = orderInex;
        }

    }
}
