/*
 * Encodes a JSON field set into packet bytes through the ProtocolManager singleton. A DeviceModel
 * carrying address, type and subtype is attached to a PacketModel along with the JSON, the
 * protocol XML directory is loaded, and the encoded bytes are printed as hex.
 */
package pc.test.xmlprotocol;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.ProtocolManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;

public class encodeTest {

    public static void main(String[] args) {
        try {
            String json = "{\"presetStartupTimeH\":136,\"presetShutdownTimeM\":85,\"updateFlag\":8,\"timeCloseH\":18,\"color\":1,\"light\":1,\"timeCloseM\":153,\"sourceFlag\":1611733036,\"mist\":3,\"presetStartupTimeM\":119,\"presetShutdownTimeH\":102}";
            PacketModel packet =new PacketModel();
            DeviceModel dm = new DeviceModel();
            packet.setDeviceInfo(dm);
            dm.setDeviceMac("accf233c2a60");
            dm.setDeviceType((byte)11);
            dm.setDeviceSubType((byte) 3);
            packet.setJson(json);
            String filePath="E:\\Northwind\\old\\xml\\protocolsupport\\assets\\xml";
            // Loading has to come before encode, as in the decode test, because the encoder looks
            // the device's protocol up in these files.
            ProtocolManager.getInstance().loadProtocolXmlPath(filePath, null);
            byte[] data = ProtocolManager.getInstance().encode(packet);
            System.out.println(StringUtil.byteArrayToHexString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
