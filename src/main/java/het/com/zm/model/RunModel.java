/*
 * Holds the device's running state as ZMInPacket.parseRun decodes it: run times, twelve separate
 * error flags, mode, sensor readings, filter time, power, air rank and anion density. parseRun
 * fills every field in one fixed pass, and the accessors do no checks or scaling. An instance that
 * was built with new and never parsed shows the nonzero initial values below rather than 0.
 */
package het.com.zm.model;

import java.io.Serializable;

public class RunModel implements Serializable {
    /**
     * This is a short because parseRun reads a signed big-endian 16-bit value, so a raw 0xFFFF
     * arrives as -1, not 65535.
     */
    private short   runAllTime;                 //运行总时间
    /**
     * This is also read as a signed short and widened, so parsed values stay within -32768..32767
     * even though the field is an int.
     */
    private int remainTime;             //剩余时间
    /**
     * After parseRun, each errorCode field is one bit of a status byte, so it is 0 or 1.
     * errorCode0..7 come from one byte, bit 0 first, and errorCode8..11 come from the low four
     * bits of the next byte.
     */
    private int errorCode0;              //错误0
    private int errorCode1;              //错误1
    private int errorCode2;              //错误2
    private int errorCode3;              //错误3
    private int errorCode4;              //错误4
    private int errorCode5;              //错误5
    private int errorCode6;              //错误6
    private int errorCode7;              //错误7
    private int errorCode8;              //错误8
    private int errorCode9;              //错误9
    private int errorCode10;             //错误10
    private int errorCode11;             //错误11
    /**
     * This is filled from one signed byte, and parseRun does not check it against the two values
     * named in the comment.
     */
    private int runModel;                //当前模式 0x00（手动）或0x01（自动）
    /**
     * This is parsed from one signed byte, so a parsed value lies in -128..127. The initial 100
     * stays until a frame is parsed.
     */
    private int curWarn = 100;                //当前温度
    /**
     * The initial 500 is outside the -128..127 that a single parsed byte can give, so 500 here
     * comes only from the initializer or from a direct setter call.
     */
    private int curHumidity = 500;            //当前湿度
    /**
     * This is parsed from a signed big-endian short, giving -32768..32767. The initial 1000 lies
     * inside that range, so by itself it cannot be told apart from parsed data.
     */
    private int pmValue = 1000;               //PM 值
    /**
     * This is a signed short from the frame, widened to int.
     */
    private int filter1WorkTime; //滤网1 工作时间
    /**
     * This is read from one signed byte, so device values above 127 arrive negative. For example,
     * raw 0xC8 becomes -56.
     */
    private int consumePower;            //功率
    /**
     * This starts at 1. parseRun overwrites it with one signed byte that it reads after eight
     * skipped bytes.
     */
    private  int airRank = 1;

    public int getConsumePower() {
        return consumePower;
    }

    public void setConsumePower(int consumePower) {
        this.consumePower = consumePower;
    }

    public short getRunAllTime() {
        return runAllTime;
    }

    public void setRunAllTime(short runAllTime) {
        this.runAllTime = runAllTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getErrorCode0() {
        return errorCode0;
    }

    public void setErrorCode0(int errorCode0) {
        this.errorCode0 = errorCode0;
    }

    public int getErrorCode1() {
        return errorCode1;
    }

    public void setErrorCode1(int errorCode1) {
        this.errorCode1 = errorCode1;
    }

    public int getErrorCode2() {
        return errorCode2;
    }

    public void setErrorCode2(int errorCode2) {
        this.errorCode2 = errorCode2;
    }

    public int getErrorCode3() {
        return errorCode3;
    }

    public void setErrorCode3(int errorCode3) {
        this.errorCode3 = errorCode3;
    }

    public int getErrorCode4() {
        return errorCode4;
    }

    public void setErrorCode4(int errorCode4) {
        this.errorCode4 = errorCode4;
    }

    public int getErrorCode5() {
        return errorCode5;
    }

    public void setErrorCode5(int errorCode5) {
        this.errorCode5 = errorCode5;
    }

    public int getErrorCode6() {
        return errorCode6;
    }

    public void setErrorCode6(int errorCode6) {
        this.errorCode6 = errorCode6;
    }

    public int getErrorCode7() {
        return errorCode7;
    }

    public void setErrorCode7(int errorCode7) {
        this.errorCode7 = errorCode7;
    }

    public int getErrorCode8() {
        return errorCode8;
    }

    public void setErrorCode8(int errorCode8) {
        this.errorCode8 = errorCode8;
    }

    public int getErrorCode9() {
        return errorCode9;
    }

    public void setErrorCode9(int errorCode9) {
        this.errorCode9 = errorCode9;
    }

    public int getErrorCode10() {
        return errorCode10;
    }

    public void setErrorCode10(int errorCode10) {
        this.errorCode10 = errorCode10;
    }

    public int getErrorCode11() {
        return errorCode11;
    }

    public void setErrorCode11(int errorCode11) {
        this.errorCode11 = errorCode11;
    }

    public int getRunModel() {
        return runModel;
    }

    public void setRunModel(int runModel) {
        this.runModel = runModel;
    }

    public int getCurWarn() {
        return curWarn;
    }

    public void setCurWarn(int curWarn) {
        this.curWarn = curWarn;
    }

    public int getCurHumidity() {
        return curHumidity;
    }

    public void setCurHumidity(int curHumidity) {
        this.curHumidity = curHumidity;
    }

    public int getPmValue() {
        return pmValue;
    }

    public void setPmValue(int pmValue) {
        this.pmValue = pmValue;
    }

    public int getFilter1WorkTime() {
        return filter1WorkTime;
    }

    public void setFilter1WorkTime(int filter1WorkTime) {
        this.filter1WorkTime = filter1WorkTime;
    }

    public int getAirRank() {
        return airRank;
    }

    public void setAirRank(int airRank) {
        this.airRank = airRank;
    }
    public int getAnionDensity() {
        return anionDensity;
    }

    public void setAnionDensity(int anionDensity) {
        this.anionDensity = anionDensity;
    }

    /**
     * This is declared after the accessors but still starts at 0 like any other int field.
     * parseRun fills it from a signed short.
     */
    private  int anionDensity;
    /**
     * Lists every field, including initial values, so an unparsed instance shows curHumidity=500
     * and pmValue=1000.
     */
    @Override
    public String toString() {
        return "RunModel{" +
                "runAllTime=" + runAllTime +
                ", remainTime=" + remainTime +
                ", errorCode0=" + errorCode0 +
                ", errorCode1=" + errorCode1 +
                ", errorCode2=" + errorCode2 +
                ", errorCode3=" + errorCode3 +
                ", errorCode4=" + errorCode4 +
                ", errorCode5=" + errorCode5 +
                ", errorCode6=" + errorCode6 +
                ", errorCode7=" + errorCode7 +
                ", errorCode8=" + errorCode8 +
                ", errorCode9=" + errorCode9 +
                ", errorCode10=" + errorCode10 +
                ", errorCode11=" + errorCode11 +
                ", runModel=" + runModel +
                ", curWarn=" + curWarn +
                ", curHumidity=" + curHumidity +
                ", pmValue=" + pmValue +
                ", filter1WorkTime=" + filter1WorkTime +
                ", consumePower=" + consumePower +
                ", airRank=" + airRank +
                ", anionDensity=" + anionDensity +
                '}';
    }
}
