// Stand-in for the app's two SOAP web services (wsdl_url_SY and wsdl_url_Prakash): an HTTP server
// on the address those settings name. It reads the SOAP 1.1 request, decrypts cons_string (or takes
// the plain named properties), checks the secret key, runs the procedure's SQL (Procedures) and
// writes the answer in the shape the callers walk (Answers).
//
// Settings come from the app's own src/main/res/values/strings.xml (working directory = project root).
// Start on its own: mvn -q test-compile exec:java -Dexec.mainClass=server.StandInServer
// From tests: StandInServer.start() (once per JVM), StandInServer.reset() (fresh data).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StandInServer {

    static final String STRINGS = "src/main/res/values/strings.xml";
    /** The methods whose one property cons_string carries the encrypted "PROC|field|..." request. */
    static final List<String> CONS_METHODS = Arrays.asList("MA_cons_string", "MA_cons_datatable", "MA_cons_dataset");
    /** A timestamp ddMMyyyyHHmmss (or with millis) with a trailing id written straight after it. */
    static final Pattern STAMP_AND_ID = Pattern.compile("(\\d{17}(?=\\D)|\\d{14}(?!\\d{3}$))(.+)");

    private static HttpServer server;
    private static Map<String, String> settings;

    public static void main(String[] args) {
        start();
        System.out.println("stand-in server listening at " + settings.get("wsdl_url_SY")
                + " and " + settings.get("wsdl_url_Prakash") + " (Ctrl-C stops it)");
    }

    /** Starts the server once per JVM, on the address the settings name; later calls do nothing. */
    public static void start() {
        plain("serve");
    }

    /** Recreates the database from schema.sql and the seed files (starts the server if need be). */
    public static void reset() {
        plain("resetDatabase");
    }

    /** Runs the method in this class as the plain class loader has it, whichever loader calls:
     *  Robolectric loads test classes again in a sandbox loader of its own (whose parent is the
     *  plain one) and changes their clock, so the one server and its database live in the class of
     *  the top-most loader that has it. */
    private static void plain(String method) {
        ClassLoader plain = null;
        for (ClassLoader l = StandInServer.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l.getResource("server/StandInServer.class") != null) {
                plain = l;
            }
        }
        try {
            Class<?> own = plain == null ? StandInServer.class : Class.forName(StandInServer.class.getName(), true, plain);
            own.getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** start() in the plain class: binds the address once. */
    public static synchronized void serve() {
        if (server != null) {
            return;
        }
        try {
            settings = readSettings(new File(STRINGS));
            URI sy = URI.create(settings.get("wsdl_url_SY"));
            URI prakash = URI.create(settings.get("wsdl_url_Prakash"));
            Procedures.open();
            HttpServer http = HttpServer.create(new InetSocketAddress(sy.getHost(), sy.getPort()), 0);
            http.createContext(sy.getPath(), StandInServer::handle);
            if (!prakash.getPath().equals(sy.getPath())) {
                http.createContext(prakash.getPath(), StandInServer::handle);
            }
            http.start();
            server = http;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    /** reset() in the plain class. */
    public static void resetDatabase() {
        serve();
        Procedures.reset();
    }

    static Map<String, String> readSettings(File file) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            values.put(string.getAttribute("name"), string.getTextContent().trim());
        }
        return values;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            // Any method but POST, a GET for ?WSDL included, gets a SOAP fault with HTTP 500,
            // unlike an ASP.NET web service, which answers that GET with its service description.
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("only SOAP POST requests are served");
            }
            answer = answer(exchange.getRequestBody().readAllBytes());
        } catch (Exception e) {
            status = 500;
            answer = Answers.fault(String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads the request, runs its procedure and writes the answer envelope. */
    static String answer(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = child(factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
                .getDocumentElement(), "Body");
        Element call = body == null ? null : firstElement(body);
        if (call == null) {
            throw new IllegalArgumentException("no SOAP body element");
        }
        // The method is taken only from the local name of the body's first element, and the
        // SOAPAction header is never read, whereas ASP.NET web services route a request by its
        // SOAPAction by default.
        String method = call.getLocalName();
        Map<String, String> named = new LinkedHashMap<>();
        for (Element e = firstElement(call); e != null; e = nextElement(e)) {
            named.put(e.getLocalName(), e.getTextContent());
        }
        String procedure;
        List<String> fields;
        if (CONS_METHODS.contains(method)) {
            fields = split(decrypt(named.getOrDefault("cons_string", "")));
            procedure = fields.get(0);
            checkKey(fields);
        } else {
            procedure = method;
            fields = new ArrayList<>();
            fields.add(method);
            for (Map.Entry<String, String> property : named.entrySet()) {
                if (property.getKey().toLowerCase().startsWith("seckey")) {
                    checkKey(Arrays.asList(method, property.getValue()));
                }
            }
        }
        List<List<Map<String, String>>> results = Procedures.run(procedure, fields, named);
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        return Answers.envelope(method, procedure, ns, results);
    }

    /** Splits at "|" keeping empty fields; the field after the key, if it is a timestamp with an
     *  id written straight after it, becomes two fields (so both request forms read the same). */
    static List<String> split(String request) {
        List<String> fields = new ArrayList<>(Arrays.asList(request.split("\\|", -1)));
        for (int i = 1; i + 1 < fields.size(); i++) {
            if (isKey(fields.get(i))) {
                Matcher m = STAMP_AND_ID.matcher(fields.get(i + 1));
                if (m.matches()) {
                    fields.set(i + 1, m.group(1));
                    fields.add(i + 2, m.group(2));
                }
                break;
            }
        }
        return fields;
    }

    static boolean isKey(String field) {
        return field.equals(settings.get("seckey")) || field.equals(settings.get("seckey_ma"));
    }

    /** A request must carry seckey or seckey_ma; otherwise it is refused (a SOAP fault, HTTP 500). */
    static void checkKey(List<String> fields) {
        for (int i = 1; i < fields.size(); i++) {
            if (isKey(fields.get(i))) {
                return;
            }
        }
        throw new SecurityException("invalid secret key");
    }

    static String decrypt(String base64) throws Exception {
        byte[] key = Arrays.copyOf(settings.get("encr_decr_android").getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Element child(Element parent, String localName) {
        for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
            if (localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static Element firstElement(Node parent) {
        return element(parent.getFirstChild());
    }

    private static Element nextElement(Node previous) {
        return element(previous.getNextSibling());
    }

    private static Element element(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
