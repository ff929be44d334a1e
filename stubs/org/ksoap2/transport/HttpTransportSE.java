/*
 * Reemplazo pequeño de org.ksoap2 (ver SoapEnvelope): manda el sobre por HTTP POST y lee la respuesta.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    private static final int ESPERA = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(ESPERA);
        con.setReadTimeout(ESPERA);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try {
            try (OutputStream out = con.getOutputStream()) {
                out.write(envelope.escribir().getBytes(StandardCharsets.UTF_8));
            }
            // Una falla SOAP llega con HTTP 500 y su sobre en el flujo de error
            InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            try (InputStream cuerpo = in) {
                envelope.leer(cuerpo);
            }
        } finally {
            con.disconnect();
        }
    }
}
