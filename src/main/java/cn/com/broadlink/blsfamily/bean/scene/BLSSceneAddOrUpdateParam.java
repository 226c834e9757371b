package cn.com.broadlink.blsfamily.bean.scene;

/**
 * A scene to make or change.
 */
public class BLSSceneAddOrUpdateParam {
    public String sceneId;
    public String name;
    public String content;
}
