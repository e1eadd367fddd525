/*
 * Reads one protocol XML file with the DOM parser into a ProtocolModel. The root attributes give
 * layer, device type, subtype and a comma-separated command list. Each field element becomes a
 * FieldModel, in document order.
 */
package com.calsalio.wifi.common.protocol.coder.parse;

import com.calsalio.wifi.common.protocol.coder.model.FieldModel;
import com.calsalio.wifi.common.protocol.coder.model.ProtocolModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析一个协议文件:
 * <pre>
 * &lt;protocol layer="2" deviceType="11" deviceSubType="3" command="0x8007,0x0007"&gt;
 *     &lt;field property="sourceFlag" length="4"/&gt;
 *     ...
 * &lt;/protocol&gt;
 * </pre>
 * 数值可写十进制或 0x 开头的十六进制; field 的 type 缺省为 number, length 与 value 缺省为 0.
 */
public class AnalyzeProtocalXmlImpl {

    public ProtocolModel parse(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        ProtocolModel protocol = new ProtocolModel();
        protocol.setLayer((int) number(root, "layer"));
        protocol.setDeviceType((int) number(root, "deviceType"));
        protocol.setDeviceSubType((int) number(root, "deviceSubType"));
        if (root.hasAttribute("command")) {
            // For example, "0x8007, 0x0007" splits into two parts; trim removes the space, and
            // Long.decode gives 32775 and 7.
            String[] commands = root.getAttribute("command").split(",");
            int[] values = new int[commands.length];
            for (int i = 0; i < commands.length; i++) {
                // Decoding as a long and then taking intValue accepts values up to 0xFFFFFFFF,
                // which Integer.decode would reject as out of range.
                values[i] = Long.decode(commands[i].trim()).intValue();
            }
            protocol.setCommands(values);
        }
        // getElementsByTagName searches all descendants, so field elements nested at any depth are
        // included.
        NodeList nodes = root.getElementsByTagName("field");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            FieldModel field = new FieldModel();
            field.setProperty(node.getAttribute("property"));
            field.setLength((int) number(node, "length"));
            if (node.hasAttribute("type")) {
                field.setType(node.getAttribute("type"));
            }
            field.setValue(number(node, "value"));
            protocol.getFields().add(field);
        }
        return protocol;
    }

    /**
     * A missing attribute yields 0. A malformed one throws NumberFormatException, which parse
     * passes up to the caller of load.
     */
    private static long number(Element element, String name) {
        return element.hasAttribute(name) ? Long.decode(element.getAttribute(name).trim()) : 0;
    }
}
