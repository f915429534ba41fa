// Stand-in for ksoap2: a SOAP 1.1/1.2 envelope; writes the request body and reads the response body.
package org.ksoap2.serialization;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;

public class SoapSerializationEnvelope {
    /** SOAP 1.2 is version 120; any other version writes SOAP 1.1. */
    public final int version;
    /** When set, the request's properties are written in the method's namespace, as .NET services read them. */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String getEnvelopeNamespace() {
        return version == 120 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    /** The response's first property, or the whole response object when it has none. */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject)) throw new IOException("no response body");
        SoapObject response = (SoapObject) bodyIn;
        // An empty response comes back whole here, where ksoap2 returns null.
        return response.getPropertyCount() == 0 ? response : response.getProperty(0);
    }

    /** The request as XML. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        // No xsi:type attributes are written; ksoap2 writes them unless implicitTypes is set.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(getEnvelopeNamespace()).append("\"><soap:Body>");
        writeElement(sb, request.getName(), request.getNamespace(), request);
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private void writeElement(StringBuilder sb, String name, String namespace, Object value) {
        if (namespace != null && !namespace.isEmpty()) {
            sb.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
        } else {
            sb.append('<').append(name).append(dotNet ? ">" : " xmlns=\"\">");
        }
        if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            for (int i = 0; i < object.propertyNames.size(); i++) {
                writeElement(sb, object.propertyNames.get(i), null, object.propertyValues.get(i));
            }
        } else if (value != null) {
            sb.append(escape(value.toString()));
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the response element in Body: its leaf children become SoapPrimitives, others SoapObjects. */
    public void parseBody(Element body) throws IOException {
        Element content = firstChildElement(body);
        if (content == null) throw new IOException("empty SOAP body");
        // A Fault throws a plain IOException here; ksoap2 stores a SoapFault as bodyIn and throws
        // it from getResponse.
        if ("Fault".equals(content.getLocalName())) {
            NodeList reason = content.getElementsByTagName("faultstring");
            throw new IOException("SOAP fault: " + (reason.getLength() > 0 ? reason.item(0) : content).getTextContent().trim());
        }
        bodyIn = readObject(content);
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), "anyType");
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element child = (Element) n;
            object.addProperty(child.getLocalName(), firstChildElement(child) == null
                    ? new SoapPrimitive(child.getTextContent()) : readObject(child));
        }
        return object;
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }
}
