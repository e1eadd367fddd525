package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the purifier in its own access point's mode (SoftAP): the web form the phone posts the home WiFi to,
 * POST /goform/HandleSACConfiguration (form fields SSID, Passphrase, Security), on 127.0.0.1 in place of the device's
 * address on its access point. Until it has the home WiFi the purifier is off the LAN; with it, the purifier joins the
 * LAN (StandInPurifier.setOnLan) and answers smart-link as usual.
 */
public class StandInApDevice {

    private final StandInPurifier mLanSide;
    private HttpServer mServer;
    private volatile Map<String, String> mForm;

    public StandInApDevice(StandInPurifier lanSide) {
        mLanSide = lanSide;
        lanSide.setOnLan(false);
    }

    public StandInApDevice start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/goform/HandleSACConfiguration", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receive(exchange);
            }
        });
        mServer.start();
        return this;
    }

    /** "127.0.0.1:port", the address to point the app at. */
    public String getAddress() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The form fields the phone posted (SSID, Passphrase, Security, ...), or null before a post. */
    public Map<String, String> getForm() {
        return mForm;
    }

    private void receive(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new HashMap<>();
            StandInServer.parseQuery(new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            status = form.get("SSID") == null || form.get("SSID").isEmpty() ? 400 : 200;
            if (status == 200) {
                mForm = form;
                mLanSide.setOnLan(true);
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
