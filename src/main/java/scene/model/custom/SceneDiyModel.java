/*
 * Carries a user scene's id, owner, name, summary and one picture file as public fields. They are
 * filled either one by one after the no-arg constructor or all at once by the five-argument
 * constructor.
 */
package scene.model.custom;

import java.io.File;
import java.io.Serializable;

public class SceneDiyModel implements Serializable {
    public String userSceneId;

    public String userId;

    public String userSceneName;

    /**
     * Always a one-slot array, even after the no-arg constructor, where slot 0 stays null; the
     * full constructor writes its file into slot 0.
     */
    public File[] uploadPic = new File[1];

    public String summary;
    public SceneDiyModel(){}
    public SceneDiyModel(String sceneId,String userId,String sceneName,File uploadPic,String summary){
        this.userSceneId=sceneId;
        this.userId=userId;
        this.userSceneName=sceneName;
        this.uploadPic[0]=uploadPic;
        this.summary=summary;
    }

    @Override
    public String toString() {
        // The picture array is concatenated directly, so the output shows the array object's
        // default text rather than the file inside it.
        return "SceneDiyModel{" +
                "userSceneId='" + userSceneId + '\'' +
                ", userId='" + userId + '\'' +
                ", userSceneName='" + userSceneName + '\'' +
                ", uploadPic=" + uploadPic +
                ", summary='" + summary + '\'' +
                '}';
    }
}
