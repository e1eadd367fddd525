/*
 * Holds a string index together with a list of DeviceUsedModel records. The getters and setters do
 * no checks, and toString prints both fields.
 */
package het.com.zm.model;

import java.util.List;

public class DevInfoModel {
    private String index;
    private List<DeviceUsedModel> list;
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<DeviceUsedModel> getList() {
        return list;
    }

    public void setList(List<DeviceUsedModel> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DevInfoModel{" +
                "index='" + index + '\'' +
                ", list=" + list +
                '}';
    }
}
