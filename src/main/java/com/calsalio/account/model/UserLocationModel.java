/*
 * Read-only record of the province, city and district the server located from where a request came
 * from; only getters are exposed.
 */
package com.calsalio.account.model;

/**
 * 服务器根据请求来源定位到的位置
 */
public class UserLocationModel {
    private String province;
    private String city;
    /**
     * 区县
     */
    private String address;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
