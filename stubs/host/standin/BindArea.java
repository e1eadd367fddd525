/*
 * Stand-in cloud server, adding a device: the device types and the products (WiFi, BLE and AP ones)
 * the bind screens list, their icons, the H5 guide page, and binding: the server a device is to
 * connect to (bind config), the bind itself and the bind state. A WiFi or AP device counts as bound
 * only once it has connected, that is once the device on the stand-in LAN (addLanDevice) has
 * received this server's address; a BLE device is bound by the bind call. A bound device joins the
 * user's devices.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BindArea {

    public static final int PRODUCT_NOT_EXIST = 100022100;
    public static final int BOUND_TO_OTHER_USER = 100022101;
    public static final int NOT_BOUND_YET = 100022102;
    public static final int NO_SUCH_BINDING = 100022103;
    /** The port a device is told to connect to (the server's HTTPS port). */
    public static final int DEVICE_SERVER_PORT = 443;

    public static final class Product {
        public int productId;
        public String productCode;
        public int deviceTypeId;
        public String deviceTypeName;
        public int deviceSubtypeId;
        public String deviceSubtypeName;
        public int deviceBrandId = 1;
        /** 1 BLE, 9 AP, else the WiFi module maker's code */
        public int moduleId;
        public int moduleType;
        public int bindType;
        public String radiocastName;
        public boolean openPlatrom;
        public String productIcon;

        Product(int productId, String productCode, int deviceTypeId, String deviceTypeName, int deviceSubtypeId,
                String deviceSubtypeName, int moduleId) {
            this.productId = productId;
            this.productCode = productCode;
            this.deviceTypeId = deviceTypeId;
            this.deviceTypeName = deviceTypeName;
            this.deviceSubtypeId = deviceSubtypeId;
            this.deviceSubtypeName = deviceSubtypeName;
            this.moduleId = moduleId;
            this.moduleType = moduleId == 1 ? 2 : 1;
            this.bindType = moduleId == 1 ? 2 : 1;
            this.productIcon = icon(deviceTypeId);
        }
    }

    private static final class Binding {
        String deviceId;
        String userId;
        String mac;
        Product product;
        /** The device as the user's devices keep it, once bound. */
        Map<String, String> device;
    }

    private final StandInServer server;
    private final List<Product> products = new ArrayList<>();
    private final Map<String, Binding> bindings = new LinkedHashMap<>();
    private final List<StandInPurifier> lanDevices = new ArrayList<>();
    private int nextBindingId;

    BindArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/device/type/list", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                Map<Integer, Map<String, Object>> types = new LinkedHashMap<>();
                for (Product product : products) {
                    Map<String, Object> type = new LinkedHashMap<>();
                    type.put("deviceTypeId", product.deviceTypeId);
                    type.put("deviceTypeName", product.deviceTypeName);
                    type.put("deviceTypeIcon", product.productIcon);
                    types.put(product.deviceTypeId, type);
                }
                return types.values();
            }
        });
        server.userRoute("v1/device/product/list", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                int typeId = Integer.parseInt(call.param("deviceTypeId"));
                call.param("appType");
                List<Product> list = new ArrayList<>();
                for (Product product : products) {
                    if (product.deviceTypeId == typeId) {
                        list.add(product);
                    }
                }
                return list;
            }
        });
        server.openRoute("v1/device/icon", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return new StandInServer.Raw("image/png", SceneArea.picture("type" + call.param("typeId")));
            }
        });
        server.openRoute("wifiSetting/addDevice.html", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Product product = product(Integer.parseInt(call.param("productId")));
                String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + product.productCode + "</h3>"
                        + "<p>" + (product.moduleId == 9 ? "长按设备按键5秒，指示灯快闪后，设备进入热点模式"
                        : product.moduleId == 1 ? "打开手机蓝牙，靠近设备" : "长按设备按键3秒，指示灯闪烁后，设备进入配网模式")
                        + "</p><button onclick=\"window.bindJavaScript.yes()\">下一步</button></body></html>";
                return new StandInServer.Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.userRoute("v1/device/getBindConfig", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("serverIp", StandInServer.HOST);
                config.put("serverPort", DEVICE_SERVER_PORT);
                return config;
            }
        });
        server.userRoute("v1/device/bind", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Product product = call.opt("productId") != null ? product(Integer.parseInt(call.param("productId")))
                        : product(Integer.parseInt(call.param("deviceBrandId")), Integer.parseInt(call.param("deviceTypeId")),
                        Integer.parseInt(call.param("deviceSubtypeId")));
                Binding binding = bind(call.userId, call.param("mac").toLowerCase(), product);
                return product.moduleId != 1 ? binding.deviceId : bound(binding);
            }
        });
        server.userRoute("v1/device/getBindState", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Binding binding = bindings.get(call.param("deviceId"));
                if (binding == null || !binding.userId.equals(call.userId)) {
                    throw new StandInServer.ApiError(NO_SUCH_BINDING, "没有这个绑定");
                }
                for (StandInPurifier device : lanDevices) {
                    if (binding.device == null && binding.mac.equalsIgnoreCase(StandInPurifier.MAC) && device.isServerReceived()
                            && StandInServer.HOST.equals(device.getServerIp()) && device.getServerPort() == DEVICE_SERVER_PORT) {
                        bound(binding);
                    }
                }
                if (binding.device == null) {
                    throw new StandInServer.ApiError(NOT_BOUND_YET, "设备未连接服务器");
                }
                return binding.device;
            }
        });
    }

    void reset() {
        synchronized (server) {
            products.clear();
            bindings.clear();
            lanDevices.clear();
            nextBindingId = 1;
            products.add(new Product(1, "ZM-100", 2, "空气净化器", 3, "ZM净化器", 7));
            products.add(new Product(2, "ZM-100AP", 2, "空气净化器", 3, "ZM净化器(热点)", 9));
            Product aroma = new Product(3, "HX-10", 6, "香薰机", 1, "蓝牙香薰机", 1);
            aroma.openPlatrom = true;
            products.add(aroma);
        }
    }

    private Product product(int productId) throws StandInServer.ApiError {
        for (Product product : products) {
            if (product.productId == productId) {
                return product;
            }
        }
        throw new StandInServer.ApiError(PRODUCT_NOT_EXIST, "产品不存在");
    }

    private Product product(int brandId, int typeId, int subtypeId) throws StandInServer.ApiError {
        for (Product product : products) {
            if (product.deviceBrandId == brandId && product.deviceTypeId == typeId && product.deviceSubtypeId == subtypeId) {
                return product;
            }
        }
        throw new StandInServer.ApiError(PRODUCT_NOT_EXIST, "产品不存在");
    }

    private Binding bind(String userId, String mac, Product product) throws StandInServer.ApiError {
        for (Binding binding : bindings.values()) {
            if (binding.mac.equals(mac)) {
                if (!binding.userId.equals(userId)) {
                    throw new StandInServer.ApiError(BOUND_TO_OTHER_USER, "设备已被其他用户绑定");
                }
                return binding;
            }
        }
        Binding binding = new Binding();
        binding.deviceId = "bind" + nextBindingId++;
        binding.userId = userId;
        binding.mac = mac;
        binding.product = product;
        bindings.put(binding.deviceId, binding);
        return binding;
    }

    /** The device is bound: it joins the user's devices. */
    private Map<String, String> bound(Binding binding) {
        if (binding.device == null) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("deviceName", binding.product.deviceSubtypeName);
            fields.put("macAddress", binding.mac);
            fields.put("productId", String.valueOf(binding.product.productId));
            fields.put("productIcon", binding.product.productIcon);
            fields.put("deviceTypeId", String.valueOf(binding.product.deviceTypeId));
            fields.put("deviceSubtypeId", String.valueOf(binding.product.deviceSubtypeId));
            binding.device = server.device.add(binding.deviceId, binding.userId, fields);
        }
        return binding.device;
    }

    static String icon(int typeId) {
        return "http://" + StandInServer.HOST + "/v1/device/icon?typeId=" + typeId;
    }

    /** A device on the stand-in LAN: the server sees it connect once it has received the server's address. */
    public void addLanDevice(StandInPurifier device) {
        synchronized (server) {
            lanDevices.add(device);
        }
    }
}
