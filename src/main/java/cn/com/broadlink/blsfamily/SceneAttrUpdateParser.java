package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class SceneAttrUpdateParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    SceneAttrUpdateParser(FamilyApi api) {
        super(api);
    }
}
