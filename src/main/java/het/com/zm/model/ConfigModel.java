package het.com.zm.model;

import java.io.Serializable;

/**
 * Holds one device configuration; each setter ORs its own bit into updateFlag so changed fields
 * can be reported, and the plain constructor leaves every field and the flag at zero.
 */
public class ConfigModel implements Serializable{

    private   byte                  raysSet;//紫外线 0 离 1 开
    private   byte                  anionSet;//负离子 0 离 1 开
    private   byte                  ozoneSet;//臭氧 0 离 1 开
    private   byte                  lockSet;//童锁 0 离 1 开
    private   byte                  swicthSet;//开关 0 离 1 开，状态值 0 关与不全开的状态 10 桌面全开
    private   byte                  wifiSet;//Wifi 0 离 1 开
    private   byte                  filterSet;//过滤网清洗 0 离 1 开
    private   byte                  runModel;//运行模式 0 自动 1 手动,两个都开即为自动模式
    private   byte                  timeSet;//模式时间
    private   byte                  windSet;//风速，自动模式无风速，关闭或者手动模式才有风速
    /**
     * Bit per field: 0x0100 rays, 0x0200 anion, 0x0400 ozone, 0x0800 lock, 0x1000 switch, 0x2000
     * wifi, 0x4000 filter, 0x8000 runModel, 0x0001 time, 0x0002 wind; all fit in the low two
     * bytes.
     */
    private   int                   updateFlag = 0; //更新位状态
    public    ConfigModel() {

    }

    /**
     * Presets differ only in anionSet (0 vs 1) and swicthSet (1 vs 0x10); wifiSet and windSet stay
     * 0 in both, and the flag is reset so the presets count as unchanged.
     */
    public ConfigModel(boolean isWuHan) {
        if (isWuHan) {
            raysSet = 1;//紫外线 0 离 1 开
            anionSet = 0;//负离子 0 离 1 开
            ozoneSet = 1;//臭氧 0 离 1 开
            lockSet = 1;//童锁 0 离 1 开
            swicthSet = 1;//开关 0 离 1 开，状态值 0 关与不全开的状态 10 桌面全开
            filterSet = 1;//过滤网清洗 0 离 1 开
            runModel = 0;//运行模式 0 自动 1 手动,两个都开即为自动模式
            timeSet = 0x19;//模式时间
        }else {
            raysSet = 1;//紫外线 0 离 1 开
            anionSet = 1;//负离子 0 离 1 开
            ozoneSet = 1;//臭氧 0 离 1 开
            lockSet = 1;//童锁 0 离 1 开
            swicthSet = 0x10;//开关 0 离 1 开，状态值 0 关与不全开的状态 10 桌面全开
            filterSet = 1;//过滤网清洗 0 离 1 开
            runModel = 0;//运行模式 0 自动 1 手动,两个都开即为自动模式
            timeSet = 0x19;//模式时间
        }
        updateFlag = 0;
    }

    public byte getRaysSet() {
        return raysSet;
    }

    public void setRaysSet(byte raysSet) {
        this.raysSet = raysSet;
        // Setting the same value again still marks the bit; the flag records writes, not
        // differences.
        updateFlag |= 0x0100;
    }

    public byte getAnionSet() {
        return anionSet;
    }

    public void setAnionSet(byte anionSet) {
        this.anionSet = anionSet;
        updateFlag |= 0x0200;
    }

    public byte getOzoneSet() {
        return ozoneSet;
    }

    public void setOzoneSet(byte ozoneSet) {
        this.ozoneSet = ozoneSet;
        updateFlag |= 0x0400;
    }

    public byte getLockSet() {
        return lockSet;
    }

    public void setLockSet(byte lockSet) {
        this.lockSet = lockSet;
        updateFlag |= 0x0800;
    }

    public byte getSwicthSet() {
        return swicthSet;
    }

    public void setSwicthSet(byte swicthSet) {
        this.swicthSet = swicthSet;
        updateFlag |= 0x1000;
    }

    public byte getWifiSet() {
        return wifiSet;
    }

    public void setWifiSet(byte wifiSet) {
        this.wifiSet = wifiSet;
        updateFlag |= 0x2000;
    }

    public byte getFilterSet() {
        return filterSet;
    }

    public void setFilterSet(byte filterSet) {
        this.filterSet = filterSet;
        updateFlag |= 0x4000;
    }

    public byte getRunModel() {
        return runModel;
    }

    public void setRunModel(byte runModel) {
        this.runModel = runModel;
        updateFlag |= 0x8000;
    }

    public byte getTimeSet() {
        return timeSet;
    }

    public void setTimeSet(byte timeSet) {
        this.timeSet = timeSet;
        updateFlag |= 0x0001;
    }

    public byte getWindSet() {
        return windSet;
    }

    public void setWindSet(byte windSet) {
        this.windSet = windSet;
        updateFlag |= 0x0002;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    /**
     * Overwrites every bit at once; used to clear the flag after a whole config has been read from
     * bytes.
     */
    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    @Override
    public String toString() {
        return "ConfigModel{" +
                "raysSet=" + raysSet +
                ", anionSet=" + anionSet +
                ", ozoneSet=" + ozoneSet +
                ", lockSet=" + lockSet +
                ", swicthSet=" + swicthSet +
                ", wifiSet=" + wifiSet +
                ", filterSet=" + filterSet +
                ", runModel=" + runModel +
                ", timeSet=" + timeSet +
                ", windSet=" + windSet +
                ", updateFlag=" + updateFlag +
                '}';
    }
}
