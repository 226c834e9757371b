package cn.com.broadlink.blsfamily;

import com.alibaba.fastjson.TypeReference;

/**
 * The type a family cloud reply is read into (fastjson reads it). The api the call went through
 * is named by every parser; reading needs only the type.
 */
abstract class BLSResultParser<T> extends TypeReference<T> {

    BLSResultParser(FamilyApi api) {
        super();
    }
}
