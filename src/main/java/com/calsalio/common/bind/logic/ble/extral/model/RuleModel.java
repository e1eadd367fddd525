/*
 * Plain holder for the four parts of a Bluetooth advertising-name rule, filled through setters. It
 * does not split a rule string, check values or do any matching itself.
 */
package com.calsalio.common.bind.logic.ble.extral.model;

/**
 * 蓝牙广播名规则 "ver/type/nomac/pattern":
 * version 0 按设备类型和子类型匹配, 1 按广播名 pattern 匹配; type 0 扫到第一个即停, 1 扫描到指定时间;
 * nomac 0 表示广播中没有 mac.
 */
public class RuleModel {

    private int version;
    private int type;
    private int nomac;
    /**
     * Stored exactly as given. Nothing here checks that it is non-null or a valid pattern.
     */
    private String broadcastpattern;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNomac() {
        return nomac;
    }

    public void setNomac(int nomac) {
        this.nomac = nomac;
    }

    public String getBroadcastpattern() {
        return broadcastpattern;
    }

    public void setBroadcastpattern(String broadcastpattern) {
        this.broadcastpattern = broadcastpattern;
    }

    /**
     * The pattern is wrapped in single quotes, so an empty value prints as '' and a null as
     * 'null'.
     */
    @Override
    public String toString() {
        return "RuleModel{version=" + version + ", type=" + type + ", nomac=" + nomac + ", broadcastpattern='"
                + broadcastpattern + "'}";
    }
}
