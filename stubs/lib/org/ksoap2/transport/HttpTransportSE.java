// Stand-in for ksoap2-android's HttpTransportSE: writes the envelope's bodyOut as a SOAP 1.1
// request, posts it with its SOAPAction, and parses the answer's body element into bodyIn.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
        write((SoapObject) envelope.bodyOut, xml);
        xml.append("</soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] answer = readAll(in);
            if (status >= 400) {
                throw new IOException("HTTP " + status + ": " + new String(answer, StandardCharsets.UTF_8));
            }
            envelope.bodyIn = parse(answer);
        } finally {
            connection.disconnect();
        }
    }

    private static void write(SoapObject element, StringBuilder xml) {
        xml.append("<n0:").append(element.getName()).append(" xmlns:n0=\"")
                .append(escape(element.getNamespace())).append("\">");
        for (int i = 0; i < element.getPropertyCount(); i++) {
            String name = element.getPropertyName(i);
            Object value = element.getProperty(i);
            xml.append("<n0:").append(name).append('>');
            xml.append(value == null ? "" : escape(value.toString()));
            xml.append("</n0:").append(name).append('>');
        }
        xml.append("</n0:").append(element.getName()).append('>');
    }

    private static Object parse(byte[] answer) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(answer)).getDocumentElement();
            Element body = firstElement(root);
            while (body != null && !"Body".equals(body.getLocalName())) {
                body = nextElement(body);
            }
            Element content = body == null ? null : firstElement(body);
            if (content == null) {
                throw new IOException("answer without a body element");
            }
            if ("Fault".equals(content.getLocalName())) {
                // This is a plain IOException with the fault's text, while ksoap2 throws a
                // SoapFault, an IOException subclass carrying the fault code and string.
                throw new IOException("SOAP fault: " + content.getTextContent());
            }
            return read(content);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** An element with children is a SoapObject, a leaf a SoapPrimitive, an empty one "anyType{}". */
    private static Object read(Element element) {
        Element child = firstElement(element);
        if (child == null) {
            String text = element.getTextContent();
            if (text.isEmpty()) {
                return new SoapObject("", "anyType");
            }
            return new SoapPrimitive(text);
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = nextElement(child)) {
            PropertyInfo info = new PropertyInfo();
            info.setName(child.getLocalName());
            info.setValue(read(child));
            object.addProperty(info);
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node previous) {
        Node node = previous.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
