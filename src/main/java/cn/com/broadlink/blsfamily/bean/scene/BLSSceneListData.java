package cn.com.broadlink.blsfamily.bean.scene;

import java.util.List;

/**
 * The scenes of a family.
 */
public class BLSSceneListData {
    public List<BLSSceneAddOrUpdateParam> scenes;
}
