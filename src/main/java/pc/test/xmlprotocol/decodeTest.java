/*
 * Decodes one hex sample into JSON. The bytes are wrapped in a PacketModel with start byte,
 * command and protocol version filled in, passed to PacketUtils.in, and then decoded by the
 * ProtocolManager singleton once it has loaded the XML protocol files from a fixed directory.
 */
package pc.test.xmlprotocol;

import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.protocol.ProtocolManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;
import com.calsalio.wifi.common.utils.ByteUtils;

public class decodeTest {
    static String url = "E:\\Northwind\\old\\xml\\protocolsupport\\assets\\xml";
    static String hex = "f241000007accf235614bc0b030000166011182c0100030113129988776655443322110100089f01";
    public static void main(String[] args) {
        try {
            System.out.println(hex);
            byte[] data = StringUtil.hexStringToByteArray(hex);
            // Null or empty input ends the run before any byte is read.
            if(null == data || data.length ==0){
                return;
            }
            byte packetStart =data[0];
            int cmd= ByteUtils.getCommand(data);
            // A start byte of 0x5a selects a different command reader, so where the command is
            // read from depends on the packet's framing.
            if(packetStart== 0x5a)
               cmd= ByteUtils.getCommandForOpen(data);
            String ip="192.168.1.1";
            PacketModel packets = new PacketModel();
            packets.setData(data);
            packets.setIp(ip);
            packets.setPacketStart(packetStart);
            packets.setCommand((short)cmd);
            packets.setProtocolVersion( ByteUtils.getProtocolVersion(packets.getData()));
            PacketUtils.in(packets);
            // Protocol files are loaded before decode is called, since decoding looks the packet
            // up in them.
            ProtocolManager.getInstance().loadProtocolXmlPath(url, null);
            String json = ProtocolManager.getInstance().decode(packets);
            System.out.println("输出JSON.格式:");
            System.out.println(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
