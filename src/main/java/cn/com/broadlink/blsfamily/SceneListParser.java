package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneListData;

/**
 * Reads a reply whose data is a BLSSceneListData.
 */
final class SceneListParser extends BLSResultParser<BLSBaseDataResult<BLSSceneListData>> {

    SceneListParser(FamilyApi api) {
        super(api);
    }
}
