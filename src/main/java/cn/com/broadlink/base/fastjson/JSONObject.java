package cn.com.broadlink.base.fastjson;

/**
 * The SDK's JSON object; parsing and writing are fastjson's.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
