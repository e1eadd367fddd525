/*
 * Holds only the returned user scene id and has no accessors.
 */
package scene.model;

/**
 * 场景重新适应的返回：用户场景id
 */
public class UserSceneIdModel {
    private String userSceneId;
}
