package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;

/**
 * Reads a reply whose data is not used.
 */
final class SceneDeleteParser extends BLSResultParser<BLSBaseDataResult<Object>> {

    SceneDeleteParser(FamilyApi api) {
        super(api);
    }
}
