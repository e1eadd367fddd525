/*
 * Current weather for one city. Every value, including temperature, humidity and pm25, is held as
 * a string, so callers must parse any number they need.
 */
package het.com.zm.model;

/**
 * 城市的实时天气
 */
public class WeatherModel {
    private String city;
    /**
     * 天气，例如"晴"
     */
    private String weather;
    /**
     * 温度，摄氏度
     */
    private String temp;
    /**
     * 相对湿度，%
     */
    private String humidity;
    private String pm25;

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemp() {
        return temp;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPm25() {
        return pm25;
    }
}
