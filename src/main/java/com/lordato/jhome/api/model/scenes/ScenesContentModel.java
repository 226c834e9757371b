/*
 * Bean for one scene step, which ScenesActionHelper serialises with Gson: a delay, a name and a
 * list of command groups. Each group has an action, a delay, parameter names and nested lists of
 * indexed values. The two getReal helpers look only at the first group's first parameter and its
 * first value.
 */
package com.lordato.jhome.api.model.scenes;

import java.util.List;

/**
 * Description:情景每条内容bean
 * <p>
 */
public class ScenesContentModel {

    /**
     * delay : 0
     * name : EC设备模块1
     * cmdParamList : [{"act":"","delay":0,"params":["OnOffSet"],"vals":[[{"idx":1,"val":"1"}]]}]
     */

    private int delay;
    private String name;
    /**
     * getNewScenesContentModel always puts exactly one group here.
     */
    private List<CmdParamListBean> cmdParamList;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CmdParamListBean> getCmdParamList() {
        return cmdParamList;
    }

    public void setCmdParamList(List<CmdParamListBean> cmdParamList) {
        this.cmdParamList = cmdParamList;
    }

    /**
     * Returns "" only when cmdParamList is null or empty; otherwise the first group must hold at
     * least one param, or get(0) throws.
     */
    public String getRealParamString() {
        return (cmdParamList != null && cmdParamList.size() > 0) ? cmdParamList.get(0).params.get(0) : "";
    }

    /**
     * Follows vals[0][0] of the first group, so for the sample above it returns "1". The result is
     * an Object because val is generic, and "" comes back only for a null or empty cmdParamList.
     */
    public Object getRealValString() {
        return (cmdParamList != null && cmdParamList.size() > 0) ? cmdParamList.get(0).getVals().get(0).get(0).getVal() : "";
    }

    public static class CmdParamListBean {
        /**
         * act :
         * delay : 0
         * params : ["OnOffSet"]
         * vals : [[{"idx":1,"val":"0"}]]
         */

        private String act;
        private int delay;
        private List<String> params;
        /**
         * Outer list over value sets, each inner list holding indexed values;
         * getNewScenesContentModel fills exactly one inner list.
         */
        private List<List<ValsBean>> vals;

        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        public List<List<ValsBean>> getVals() {
            return vals;
        }

        public void setVals(List<List<ValsBean>> vals) {
            this.vals = vals;
        }

        /**
         * Generic so val can hold strings or other types; values built by getNewScenesContentModel
         * number idx from 1.
         */
        public static class ValsBean<T> {
            /**
             * idx : 1
             * val : 0
             */

            private int idx;
            private T val;

            public int getIdx() {
                return idx;
            }

            public void setIdx(int idx) {
                this.idx = idx;
            }

            public T getVal() {
                return val;
            }

            public void setVal(T val) {
                this.val = val;
            }
        }
    }
}
