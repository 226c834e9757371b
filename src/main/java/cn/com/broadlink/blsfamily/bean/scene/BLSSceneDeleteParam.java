package cn.com.broadlink.blsfamily.bean.scene;

import java.util.List;

/**
 * The scenes to delete.
 */
public class BLSSceneDeleteParam {
    public List<String> sceneIds;
}
