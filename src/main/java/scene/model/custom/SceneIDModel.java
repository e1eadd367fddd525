/*
 * SceneDiyAcitivty parses this from the upload response and reads only the picture URL from it.
 */
package scene.model.custom;

/**
 * 创建自定义场景的返回：新场景的id、描述和图片
 */
public class SceneIDModel {
    private String userSceneId;
    private String summary;
    private String pictureUrl;

    public String getUserSceneId() {
        return userSceneId;
    }

    public String getSummary() {
        return summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
