/*
 * A system scene as shown in scene lists. Being Serializable, it can be put into an Intent or a
 * Bundle. Only the added status has a setter, so it is the one field that can be changed after
 * parsing.
 */
package scene.model;

import java.io.Serializable;

/**
 * 系统场景（专家模式场景）
 */
public class SystemSceneModel implements Serializable {
    private String sceneId;
    private String sceneName;
    private String summary;
    private String pictureUrl;
    /**
     * 是否已添加到用户场景："1" 已添加
     */
    private String addedStatus;

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAddedStatus() {
        return addedStatus;
    }

    public void setAddedStatus(String addedStatus) {
        this.addedStatus = addedStatus;
    }
}
