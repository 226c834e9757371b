package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneIdData;

/**
 * Reads a reply whose data is a BLSSceneIdData.
 */
final class SceneAddParser extends BLSResultParser<BLSBaseDataResult<BLSSceneIdData>> {

    SceneAddParser(FamilyApi api) {
        super(api);
    }
}
