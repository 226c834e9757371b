package cn.com.broadlink.base.fastjson;

import com.alibaba.fastjson.JSON;

/**
 * The SDK's JSON entry point (parseObject, toJSONString); fastjson does the work.
 */
public abstract class BLJSON extends JSON {
}
