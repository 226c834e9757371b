package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class SceneUpdateParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    SceneUpdateParser(FamilyApi api) {
        super(api);
    }
}
