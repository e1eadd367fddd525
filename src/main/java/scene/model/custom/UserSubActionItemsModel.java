/*
 * One function setting of a device action: display data (name, colour, picture) beside the
 * field-and-value pair. It is Serializable so it can travel inside UserSubActionsModel. toString
 * prints only the field and the value and leaves out the display data.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 设备动作的一项功能设置：字段 configDataField 取值 actionParamValue
 */
public class UserSubActionItemsModel implements Serializable {
    /**
     * 颜色，十六进制，不带 '#'
     */
    private String colorRGB;
    private String pictureUrl;
    private String functionParamName;
    private String configDataField;
    private String actionParamValue;

    public String getColorRGB() {
        return colorRGB;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getFunctionParamName() {
        return functionParamName;
    }

    public String getConfigDataField() {
        return configDataField;
    }

    public String getActionParamValue() {
        return actionParamValue;
    }

    @Override
    public String toString() {
        return "UserSubActionItemsModel{" +
                "configDataField='" + configDataField + '\'' +
                ", actionParamValue='" + actionParamValue + '\'' +
                '}';
    }
}
