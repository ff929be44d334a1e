/*
 * Sustituto del servicio escolar de alumnos (Service.asmx), que no se alcanza desde aquí: sólo para correr
 * y probar la app en esta máquina. Responde en 127.0.0.1 las operaciones SOAP 1.1 que ServiciosClient
 * llama, en la forma de un servicio asmx de .NET, y calcula cada respuesta de la petición y de los datos
 * de alumnos.properties, que están a su lado.
 */
package servicios;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorServicios {
    public static final String DATOS = "stubs/servicios/alumnos.properties";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] REQUISITOS = {"Servicio social", "Idioma", "Sin adeudos", "Créditos"};
    private static final String VERDE = "#2e7d32";
    private static final String ROJO = "#c62828";

    private final File archivo;
    private final Properties datos = new Properties();
    private final Map<String, String> telefonos = new HashMap<String, String>();

    public ServidorServicios(File archivo) throws IOException {
        this.archivo = archivo;
        cargar();
    }

    /** Lee los datos de nuevo; las cuentas vuelven a los teléfonos del archivo */
    public synchronized void cargar() throws IOException {
        datos.clear();
        telefonos.clear();
        try (Reader r = new InputStreamReader(Files.newInputStream(archivo.toPath()), StandardCharsets.UTF_8)) {
            datos.load(r);
        }
        for (String clave : datos.stringPropertyNames()) {
            if (clave.endsWith(".telefono") && !datos.getProperty(clave).isEmpty()) {
                telefonos.put(clave.split("\\.")[1], datos.getProperty(clave));
            }
        }
    }

    /** Escucha en 127.0.0.1 (puerto 0: uno libre) y da la dirección del servicio */
    public String iniciar(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/services/Service.asmx";
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        int codigo = 200;
        String cuerpo;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element op = primerHijo(f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0));
            String nombre = op.getLocalName();
            String accion = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!accion.equals(op.getNamespaceURI() + nombre)) {
                throw new IllegalArgumentException("SOAPAction no corresponde a " + nombre);
            }
            Map<String, String> p = new HashMap<String, String>();
            for (Element e = primerHijo(op); e != null; e = siguiente(e)) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            cuerpo = "<" + nombre + "Response xmlns=\"" + op.getNamespaceURI() + "\"><" + nombre + "Result>"
                    + html(responder(nombre, p)) + "</" + nombre + "Result></" + nombre + "Response>";
        } catch (Exception e) {
            // Every failure, including an exception raised while computing the answer, is reported
            // with faultcode soap:Client, unlike an ASP.NET asmx service, which reports exceptions
            // thrown by the service code as soap:Server.
            codigo = 500;
            cuerpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + html(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(codigo, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private String responder(String op, Map<String, String> p) {
        String nua = p.get("pNUA");
        if (op.equals("ValidarInscripcion")) {
            return "SI".equals(dato(nua, "inscrito")) ? "SI" : "NO";
        }
        boolean valido = dato(nua, "password") != null && dato(nua, "password").equals(p.get("pPassword"));
        String telefono = p.get("pSmartPhone");
        if (valido && op.equals("NuaLogin") && "1".equals(p.get("pEsNuevo")) && !telefonos.containsKey(nua)) {
            telefonos.put(nua, telefono);
        }
        valido = valido && telefono != null && telefono.equals(telefonos.get(nua));
        if (op.equals("NuaLogin")) {
            return String.valueOf(valido);
        }
        if (op.equals("Desvincular")) {
            return valido && telefonos.remove(nua) != null ? "OK" : "ERROR";
        }
        if (!valido) {
            return "";
        }
        List<String> planes = lista(dato(nua, "planes"));
        StringBuilder sb = new StringBuilder();
        switch (op) {
            case "GetNombre_RutaFoto":
                return dato(nua, "nombre") + "_" + dato(nua, "foto");
            case "GetPlanesByNUA":
                for (String plan : planes) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"ID_PLAN_UNIDAD\":\"").append(json(plan))
                            .append("\",\"NOMBRE_PLAN\":\"").append(json(datos.getProperty("plan." + plan + ".nombre"))).append("\"}");
                }
                return "[" + sb + "]";
            case "GetKardexArmado": {
                String plan = p.get("pID_PU");
                if (!planes.contains(plan)) {
                    return "";
                }
                double suma = 0;
                List<String> materias = lista(datos.getProperty("plan." + plan + ".materias"));
                for (String m : materias) {
                    String[] par = m.split("=");
                    suma += Double.parseDouble(par[1]);
                    sb.append(fila(par[0], par[1]));
                }
                return pagina("<h3>" + html(datos.getProperty("plan." + plan + ".nombre")) + "</h3><table border='1'>"
                        + fila("Materia", "Calificación") + sb
                        + fila("Promedio", String.format(Locale.US, "%.2f", materias.isEmpty() ? 0 : suma / materias.size())) + "</table>");
            }
            case "GetHorario": {
                String plan = p.get("pID_PU");
                if (!planes.contains(plan)) {
                    return "";
                }
                for (String h : lista(datos.getProperty("plan." + plan + ".horario"))) {
                    String[] par = h.split("=");
                    sb.append(fila(par[0], par[1]));
                }
                return pagina("<table border='1'>" + fila("Día y hora", "Materia") + sb + "</table>");
            }
            case "GetRequisitosEgreso": {
                if (!planes.contains(p.get("pID_PLAN_UNIDAD"))) {
                    return "";
                }
                List<String> estados = lista(dato(nua, "requisitos"));
                for (int i = 0; i < REQUISITOS.length; i++) {
                    sb.append(fila(REQUISITOS[i], cumplido(estados, i) ? "Cumplido" : "Pendiente"));
                }
                return pagina("<table border='1'>" + fila("Requisito", "Estado") + sb + "</table>");
            }
            case "ColoresSemaforo": {
                List<String> estados = lista(dato(nua, "requisitos"));
                for (int i = 0; i < REQUISITOS.length; i++) {
                    sb.append(i == 0 ? "" : "_").append(cumplido(estados, i) ? VERDE : ROJO);
                }
                return sb.toString();
            }
            case "GetActividades":
                for (String a : lista(dato(nua, "actividades"))) {
                    String[] par = a.split("=");
                    sb.append("<li onclick=\"Android.ActividadSelected('").append(html(par[1].replace("'", "\\'")))
                            .append("')\">").append(html(par[0])).append("</li>");
                }
                return pagina("<ul>" + sb + "</ul>");
            case "GetAvisoMenu":
                return pagina("<p>Hola, " + html(dato(nua, "nombre")) + ". Tiene " + lista(dato(nua, "avisos")).size() + " aviso(s).</p>");
            case "GetAvisosByNUA":
                for (String a : lista(dato(nua, "avisos"))) {
                    sb.append("<li>").append(html(a)).append("</li>");
                }
                return sb.length() == 0 ? "" : pagina("<ul>" + sb + "</ul>");
            case "GetClaveBecaAlim":
                return dato(nua, "beca") == null ? "x" : dato(nua, "beca");
            default:
                throw new IllegalArgumentException("Operación desconocida: " + op);
        }
    }

    private String dato(String nua, String nombre) {
        return datos.getProperty("alumno." + nua + "." + nombre);
    }

    private static List<String> lista(String valor) {
        return valor == null || valor.isEmpty() ? Arrays.<String>asList() : Arrays.asList(valor.split("\\|"));
    }

    private static boolean cumplido(List<String> estados, int i) {
        return i < estados.size() && estados.get(i).equals("1");
    }

    private static String fila(String a, String b) {
        return "<tr><td>" + html(a) + "</td><td>" + html(b) + "</td></tr>";
    }

    private static String pagina(String contenido) {
        return "<html><body>" + contenido + "</body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Element primerHijo(Node padre) {
        Node n = padre.getFirstChild();
        return n == null || n instanceof Element ? (Element) n : siguiente(n);
    }

    private static Element siguiente(Node n) {
        for (n = n.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
