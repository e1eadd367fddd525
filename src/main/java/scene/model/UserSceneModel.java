/*
 * A user scene passed between the list, the edit page and the condition page. Being Serializable
 * lets SceneDiyAcitivty take it as an Intent extra. Name, summary, picture URL and run status have
 * setters because the edit page changes them in place after edits and uploads, while sceneId has
 * no setter at all.
 */
package scene.model;

import java.io.Serializable;

/**
 * 用户场景：场景列表、场景主信息和场景适应的返回对象
 */
public class UserSceneModel implements Serializable {
    /**
     * The key that the adapter passes to SceneManager's start and stop calls and that the edit
     * page sends with uploads.
     */
    private String userSceneId;
    /**
     * 来源的系统场景，"-1" 为自定义场景
     */
    private String sceneId;
    private String sceneName;
    private String summary;
    private String pictureUrl;
    /**
     * 运行状态："1" 运行中，"0" 已停止
     */
    private String runStatus;

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }

    @Override
    public String toString() {
        return "UserSceneModel{" +
                "userSceneId='" + userSceneId + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", summary='" + summary + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", runStatus='" + runStatus + '\'' +
                '}';
    }
}
