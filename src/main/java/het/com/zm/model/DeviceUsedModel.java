/*
 * Holds one usage record: a year and a month, two burning counters and a gas figure kept as a
 * String. The constructor sets all five fields at once, and each setter can change one later. No
 * values are checked, so any ints, or a null consumeGas, are kept as given.
 */
package het.com.zm.model;

public class DeviceUsedModel {
    private int yearInfo;
    private int monthInfo;
    private int burningTime;
    private int burningTimes;
    /**
     * This is kept as text rather than a number, so callers must parse or format it themselves.
     */
    private String consumeGas;

    public DeviceUsedModel(int yearInfo, int monthInfo, int burningTime, int burningTimes, String consumeGas) {
        this.yearInfo = yearInfo;
        this.monthInfo = monthInfo;
        this.burningTime = burningTime;
        this.burningTimes = burningTimes;
        this.consumeGas = consumeGas;
    }

    public void setYearInfo(int yearInfo) {
        this.yearInfo = yearInfo;
    }

    public void setMonthInfo(int monthInfo) {
        this.monthInfo = monthInfo;
    }

    public void setBurningTime(int burningTime) {
        this.burningTime = burningTime;
    }

    public void setBurningTimes(int burningTimes) {
        this.burningTimes = burningTimes;
    }

    public void setConsumeGas(String consumeGas) {
        this.consumeGas = consumeGas;
    }

    public int getYearInfo() {
        return yearInfo;
    }

    public int getMonthInfo() {
        return monthInfo;
    }

    public int getBurningTime() {
        return burningTime;
    }

    public int getBurningTimes() {
        return burningTimes;
    }

    public String getConsumeGas() {
        return consumeGas;
    }

    /**
     * Unlike index in DevInfoModel, consumeGas is printed without quotes, so a null prints as the
     * bare word null.
     */
    @Override
    public String toString() {
        return "DeviceUsedModel{" +
                "yearInfo=" + yearInfo +
                ", monthInfo=" + monthInfo +
                ", burningTime=" + burningTime +
                ", burningTimes=" + burningTimes +
                ", consumeGas=" + consumeGas +
                '}';
    }
}
