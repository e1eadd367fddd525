/*
 * Stand-in cloud server, weather: the current weather of a city.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WeatherArea {

    private final StandInServer server;
    private final Map<String, Map<String, String>> weather = new HashMap<>();

    WeatherArea(StandInServer server) {
        this.server = server;
        server.openRoute("v1/web/env/weather/clife/now", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Map<String, String> now = weather.get(call.param("city"));
                if (now == null) {
                    throw new StandInServer.ApiError(100010500, "no weather for this city");
                }
                return now;
            }
        });
    }

    void reset() {
        synchronized (server) {
            weather.clear();
        }
    }

    /** The weather the server gives for a city (the name as the app sends it, e.g. "深圳"). */
    public void setWeather(String city, String description, String temp, String humidity, String pm25) {
        synchronized (server) {
            Map<String, String> now = new LinkedHashMap<>();
            now.put("city", city);
            now.put("weather", description);
            now.put("temp", temp);
            now.put("humidity", humidity);
            now.put("pm25", pm25);
            weather.put(city, now);
        }
    }
}
