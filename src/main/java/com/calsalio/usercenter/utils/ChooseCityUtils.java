/*
 * Keeps the chosen city in static fields and reports each choice to a single registered listener,
 * which initLocationCity must set first.
 */
package com.calsalio.usercenter.utils;

public class ChooseCityUtils {


    public static String mLocationCity = "";
    public static String mCurCity = "";

    public static LocationCityListener  mLocationCityListener = null;

    public static void handleCityChoose(String cityPinYin)
    {
        mCurCity =cityPinYin;

        if(mLocationCityListener != null)
        {
            // Only the city is passed on; province and district are sent as empty strings.
            mLocationCityListener.locationFinish("",cityPinYin,"");
        }
    }

    public static void  initLocationCity(LocationCityListener cityListener)
    {
        mLocationCityListener = cityListener;
    }

    public interface LocationCityListener{
        void locationFinish(String province,String city,String district);
    }

}
