/*
 * Holds an icon URL and a title with getters only; nothing here sets them.
 */
package scene.model;

/**
 * 场景详情的推荐项：图标和标题
 */
public class RunModel {
    private String iconUrl;
    private String title;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }
}
