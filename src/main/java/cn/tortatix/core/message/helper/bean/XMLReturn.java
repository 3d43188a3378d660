/*
 * Parses a pay reply into a map from the names of the root element's direct child elements to
 * their text, kept in document order. The getters read return_code and result_code from that map
 * and give null when either is absent.
 */
package cn.tortatix.core.message.helper.bean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 微信支付接口返回的 XML 结果
 */
public class XMLReturn {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public XMLReturn(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不接受 DOCTYPE，防止外部实体
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList nodes = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Text and whitespace nodes between elements are skipped; a repeated child name keeps
			// its last text.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				fields.put(node.getNodeName(), node.getTextContent());
			}
		}
	}

	public String getReturnCode() {
		return fields.get("return_code");
	}

	public String getResultCode() {
		return fields.get("result_code");
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
