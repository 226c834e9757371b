package cn.com.broadlink.blsfamily.bean.scene;

/**
 * The id of a scene just made.
 */
public class BLSSceneIdData {
    public String sceneId;
}
