/*
 * Pairs a numeric machine model id with its name. Both start unset, as 0 and null, until the
 * setters run, and toString prints the name in quotes.
 */
package het.com.zm.model;

public class MachineModel {
    private int machineModelId;
    private String machineModelName;

    public void setMachineModelId(int machineModelId) {
        this.machineModelId = machineModelId;
    }

    public void setMachineModelName(String machineModelName) {
        this.machineModelName = machineModelName;
    }

    public int getMachineModelId() {
        return machineModelId;
    }

    public String getMachineModelName() {
        return machineModelName;
    }

    @Override
    public String toString() {
        return "MachineModel{" +
                "machineModelId=" + machineModelId +
                ", machineModelName='" + machineModelName + '\'' +
                '}';
    }
}
