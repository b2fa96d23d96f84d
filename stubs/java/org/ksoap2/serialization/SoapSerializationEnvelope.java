// A small replacement, written here, for the part of the ksoap2 API the app calls: writes the
// request SoapObject as a SOAP 1.1 envelope and reads the reply into bodyIn (a SoapFault, or a
// SoapObject of the body's first element: elements with sub-elements become SoapObjects,
// text-only ones SoapPrimitives). Values written: null (nil), text of Strings and numbers, and
// nested KvmSerializable or SoapObject values as sub-elements.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /**
     * The children of the reply's body element: null when there are none, the child itself when
     * there is one, else a Vector of them. Throws the fault when the reply was a SOAP Fault.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body.properties.isEmpty()) {
            return null;
        }
        if (body.properties.size() == 1) {
            return body.properties.get(0).getValue();
        }
        Vector<Object> children = new Vector<Object>();
        for (PropertyInfo info : body.properties) {
            children.add(info.getValue());
        }
        return children;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
        xml.append("<v:Header/><v:Body>");
        if (bodyOut != null) {
            xml.append("<n0:").append(bodyOut.name).append(" xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
            writeChildren(xml, bodyOut);
            xml.append("</n0:").append(bodyOut.name).append('>');
        }
        xml.append("</v:Body></v:Envelope>");
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void writeChildren(StringBuilder xml, SoapObject object) {
        for (PropertyInfo info : object.properties) {
            writeElement(xml, info.name, info.getValue());
        }
    }

    private void writeElement(StringBuilder xml, String name, Object value) {
        if (value == null) {
            xml.append('<').append(name).append(" i:nil=\"true\"/>");
            return;
        }
        xml.append('<').append(name).append('>');
        if (value instanceof SoapObject) {
            writeChildren(xml, (SoapObject) value);
        } else if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, new Hashtable(), info);
                writeElement(xml, info.name, kvm.getProperty(i));
            }
        } else {
            xml.append(escape(String.valueOf(value)));
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        if (body == null) {
            throw new IOException("SOAP reply without a Body");
        }
        Element content = firstChild(body, null);
        if (content == null) {
            bodyIn = new SoapObject("", "");
        } else if ("Fault".equals(localName(content)) && ENV.equals(content.getNamespaceURI())) {
            bodyIn = new SoapFault(childText(content, "faultcode"), childText(content, "faultstring"));
        } else {
            bodyIn = readObject(content);
        }
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) node;
            PropertyInfo info = new PropertyInfo();
            info.setName(localName(child));
            if (firstChild(child, null) != null) {
                info.setValue(readObject(child));
            } else if ("true".equals(child.getAttributeNS(XSI, "nil"))) {
                info.setValue(new SoapPrimitive(null));
            } else {
                info.setValue(new SoapPrimitive(child.getTextContent()));
            }
            object.addProperty(info);
        }
        return object;
    }

    /** The first element child of parent, with the given local name or (null) any. */
    private static Element firstChild(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(node)))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String childText(Element parent, String name) {
        Element child = firstChild(parent, name);
        return child == null ? null : child.getTextContent();
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
