/*
 * Reemplazo pequeño de org.ksoap2 (ver SoapEnvelope): la operación SOAP con sus parámetros en orden.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final Map<String, Object> propiedades = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * A repeated name overwrites in place, where ksoap2 adds another property.
     */
    public SoapObject addProperty(String name, Object value) {
        propiedades.put(name, value);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getPropiedades() {
        return propiedades;
    }
}
