/*
 * Wraps a string map into three read-only fields that are set once in the constructor and never
 * changed after.
 */
package com.lordato.jhome.api.entity.classifyentity;

import java.util.Map;

/**
 * The payment SDK's answer map read by key: resultStatus ("9000" = paid), result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and a missing key also gives null through
        // Map.get.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
