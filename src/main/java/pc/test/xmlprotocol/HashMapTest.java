/*
 * Runs a hex sample through a full round trip. The first-layer decoder turns the bytes into a map,
 * and the second-layer decoder turns that map into a field map. The second- and first-layer
 * encoders then rebuild bytes from the field map after some header fields are overwritten. All
 * four coders share one ProtocolFileLoadManager, which must have its parser set and its XML
 * directory loaded before the first decode. A second block builds a HashMap by reflection and
 * reads back one entry.
 */
package pc.test.xmlprotocol;

import com.google.gson.Gson;
import com.calsalio.wifi.common.protocol.coder.decode.FirstLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.decode.SecondLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.encode.FirstLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.encode.SecondLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.parse.AnalyzeProtocalXmlImpl;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HashMapTest {
	public static void main(String[] args) {
		Gson gson = new Gson();
		try {
			System.out
					.println("========================================");
			String hex = "f241000007accf235614bc0b030000166011182c010003010000000000000000000000010008bc68";
			
			System.out.println(hex);
			byte[] bytes = StringUtil.hexStringToByteArray(hex);

			FirstLayerProtocolDecoder decoder = new FirstLayerProtocolDecoder();
			ProtocolFileLoadManager manager = new ProtocolFileLoadManager();
			decoder.setProtocolXmlManager(manager);
			AnalyzeProtocalXmlImpl parser = new AnalyzeProtocalXmlImpl();
			manager.setParser(parser);
			// The parser is set before load, and load runs before any decode, because every coder
			// reads its protocol definitions through this one manager.
			manager.load("C:\\Users\\devuser\\Desktop\\work\\H5\\clife-commons-coder\\src\\main\\xml");

			System.out.println("解析第一层协议:");
			Map map = (Map) decoder.decode(bytes);
			System.out.println(map.toString());

			SecondLayerProtocolDecoder secondDecoder = new SecondLayerProtocolDecoder();
			secondDecoder.setProtocolXmlManager(manager);

			HashMap config = (HashMap) secondDecoder.decode(map);

			System.out.println("解析第二层协议:");
			// The unboxing cast throws if the decoded map has no "sourceFlag" entry, which jumps
			// to the catch block and skips all encoding steps.
			int sourceFlag = (Integer) config.get("sourceFlag");
			System.out.println(config.toString());
			String json = gson.toJson(config);
			System.out.println("json=" + json);
			Iterator<String> iter = config.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				System.out.println(key + " " + config.get(key));
			}

			SecondLayerProtocolEncoder encode = new SecondLayerProtocolEncoder();
			encode.setProtocolXmlManager(manager);
			// These puts overwrite decoded header values, so the encoders build a packet for this
			// command, address and device type rather than echoing the input's.
			config.put("command", 0x8007);
			config.put("macAddress", "accf233c2a60");
			config.put("deviceSubType", 3);
			config.put("deviceType", 11);
			config.put("dataVersion", 1);
			byte[] encodedBytes = encode.encode(config);
			System.out.println("编码第二层协议：------------------");
			System.out.println(StringUtil.byteArrayToHexString(encodedBytes));

			System.out.println("编码第一层协议：------------------");
			FirstLayerProtocolEncoder firstEncoder = new FirstLayerProtocolEncoder();
			firstEncoder.setProtocolXmlManager(manager);
			// The first-layer encoder gets both the field map and the second-layer bytes, so it
			// wraps the body that was just encoded.
			System.out.println(StringUtil.byteArrayToHexString(firstEncoder.encode(config, encodedBytes)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// newInstance uses the public no-argument constructor; any failure here is printed and
			// main still returns normally.
			Class<?> instanceClass = Class.forName("java.util.HashMap");
			Object obj = instanceClass.newInstance();
			((Map) obj).put("name", "jake");
			System.out.println(((Map) obj).get("name"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 按大端顺序把整数写入 size 字节的数组
	public static byte[] digitToByteArray(int val, int size) {
		byte[] result = new byte[size];
		for (int j = 0; j < size; j++) {
			// Multiplication binds before the shift and the shift before the mask; for val 0x1234
			// and size 3 the shifts are 16, 8 and 0, giving bytes 0x00, 0x12, 0x34.
			result[j] = (byte) (val >>> (size - j - 1) * 8 & 0xff);
		}
		return result;
	}

}
