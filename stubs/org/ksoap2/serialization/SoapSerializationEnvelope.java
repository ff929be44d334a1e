/*
 * Reemplazo pequeño de org.ksoap2 (ver SoapEnvelope): escribe la operación en el cuerpo del sobre,
 * un elemento por parámetro, y da como respuesta el texto del resultado de la operación.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET espera los parámetros en el espacio de nombres de la operación */
    public boolean dotNet;

    private SoapObject salida;
    private Object respuesta;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        salida = (SoapObject) soapObject;
    }

    /**
     * Gives the result's text as a String, or null, where ksoap2 gives a SoapPrimitive or
     * SoapObject.
     */
    public Object getResponse() {
        return respuesta;
    }

    @Override
    public String escribir() {
        String op = (dotNet ? "" : "n0:") + salida.getName();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append('<').append(op).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escapar(salida.getNamespace())).append("\">");
        for (Map.Entry<String, Object> p : salida.getPropiedades().entrySet()) {
            sb.append('<').append(p.getKey()).append('>');
            if (p.getValue() != null) {
                sb.append(escapar(p.getValue().toString()));
            }
            sb.append("</").append(p.getKey()).append('>');
        }
        return sb.append("</").append(op).append("></soap:Body></soap:Envelope>").toString();
    }

    @Override
    public void leer(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Node cuerpo = f.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        Element operacion = cuerpo == null ? null : primerHijo(cuerpo);
        if (operacion == null) {
            throw new IOException("Respuesta SOAP sin cuerpo");
        }
        // Throws an IOException with the fault text, where ksoap2 throws a SoapFault.
        if ("Fault".equals(operacion.getLocalName())) {
            throw new IOException("Falla SOAP: " + operacion.getTextContent());
        }
        Element resultado = primerHijo(operacion);
        respuesta = resultado == null ? null : resultado.getTextContent();
    }

    private static Element primerHijo(Node padre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
