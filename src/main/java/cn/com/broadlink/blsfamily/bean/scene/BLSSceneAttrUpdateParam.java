package cn.com.broadlink.blsfamily.bean.scene;

/**
 * A change of one attribute of a scene.
 */
public class BLSSceneAttrUpdateParam {
    public String sceneId;
    public String attr;
    public String value;
}
