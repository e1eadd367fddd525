/*
 * LitePal model of a family and its houses; only the house list is exposed.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 用户的家庭及其房子
 */
public class FamilyModel extends DataSupport {
    private String familyId;
    private String familyName;
    private List<HouseModel> houses;

    public List<HouseModel> getHouses() {
        return houses;
    }
}
