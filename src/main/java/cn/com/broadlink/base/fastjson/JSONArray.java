package cn.com.broadlink.base.fastjson;

/**
 * The SDK's JSON array; fastjson's.
 */
public class JSONArray extends com.alibaba.fastjson.JSONArray {
}
