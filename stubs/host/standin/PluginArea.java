/*
 * Stand-in cloud server, plugins: the H5 page packages of the products and the common JS SDK
 * package, each with its latest version, and their zip files. A package holds an index.html
 * naming the package and its version.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PluginArea {

    private final StandInServer server;
    /** The latest version of each package, by product id or JS SDK sign. */
    private final Map<String, Integer> versions = new HashMap<>();

    PluginArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/device/h5/get", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return latest("productId", server.device.productId(call));
            }
        });
        server.userRoute("v1/app/h5/jssdk/get", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return latest("appSign", call.param("appSign"));
            }
        });
        server.openRoute("v1/app/h5/download", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String name = call.param("name");
                String version = call.param("mainVersion");
                if (!version.equals(String.valueOf(versions.get(name)))) {
                    throw new StandInServer.ApiError(StandInServer.NOT_FOUND, "no such package");
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("index.html"));
                    zip.write(("<html><body>" + name + " " + version + "</body></html>").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new StandInServer.Raw("application/zip", bytes.toByteArray());
            }
        });
    }

    void reset() {
        synchronized (server) {
            versions.clear();
        }
    }

    /** The package's latest version, its download address and its name under the key the app reads it by. */
    private Map<String, String> latest(String key, String name) throws StandInServer.ApiError {
        Integer version = versions.get(name);
        if (version == null) {
            throw new StandInServer.ApiError(100010300, "no plugin published");
        }
        Map<String, String> latest = new LinkedHashMap<>();
        latest.put(key, name);
        latest.put("mainVersion", String.valueOf(version));
        latest.put("url", "http://" + StandInServer.HOST + "/v1/app/h5/download?name=" + name + "&mainVersion=" + version);
        return latest;
    }

    /** Publishes a version of a product's H5 package or of the JS SDK package (by its sign). */
    public void publish(String name, int mainVersion) {
        synchronized (server) {
            versions.put(name, mainVersion);
        }
    }
}
