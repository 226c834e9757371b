package cn.com.broadlink.sdk.data.controller;

import java.util.ArrayList;

/**
 * Standard device data: params[i] is a parameter name, vals[i] its values.
 */
public class BLStdData {

    private ArrayList<String> params = new ArrayList<>();

    private ArrayList<ArrayList<Value>> vals = new ArrayList<>();

    public ArrayList<String> getParams() {
        return params;
    }

    public void setParams(ArrayList<String> params) {
        this.params = params;
    }

    public ArrayList<ArrayList<Value>> getVals() {
        return vals;
    }

    public void setVals(ArrayList<ArrayList<Value>> vals) {
        this.vals = vals;
    }

    /** One value of a parameter; idx numbers it among the parameter's values. */
    public static class Value<T> {

        private T val;

        private int idx = 1;

        public T getVal() {
            return val;
        }

        public void setVal(T val) {
            this.val = val;
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }
    }
}
