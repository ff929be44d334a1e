/*
 * Reemplazo pequeño de la biblioteca cliente SOAP org.ksoap2, que ningún registro sirve aquí:
 * sólo lo que ServiciosClient llama. El sobre SOAP 1.1 sabe escribirse y leer su respuesta.
 */
package org.ksoap2;

import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Sólo se escribe SOAP 1.1 */
    public SoapEnvelope(int version) {
    }

    /** El sobre de la petición, como texto XML */
    public abstract String escribir();

    /** Lee el sobre de la respuesta; una falla SOAP lanza una excepción */
    public abstract void leer(InputStream in) throws Exception;
}
