// Stand-in for the SMS authentication server (https://www.sync-backup.example/OpenAPI/CloudWebBackup/AuthSMS.aspx).
// A POST with the form fields rkey and rphonenum: it checks the key it was set up with, makes a new
// 6-digit code for the number, "sends" it as an SMS (kept in an inbox per number, where the test reads
// the phone's messages) and answers 200 with the code as the body. A wrong key gets 403, no number 400.
// It serves TLS with a self-signed certificate for the host name, made at start with the JDK's keytool;
// trust() makes this JVM's HttpsURLConnection trust it (until stop()).
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SmsAuthServer {

    public static final String HOST = "www.sync-backup.example";
    private static final char[] PASS = "changeit".toCharArray();

    private final String rkey;
    private final Map<String, List<String>> inbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private SSLContext context;
    private SSLSocketFactory previous;

    public SmsAuthServer(String rkey) {
        this.rkey = rkey;
    }

    public SmsAuthServer start() throws Exception {
        File dir = Files.createTempDirectory("smsauth").toFile();
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0)
            throw new IllegalStateException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/OpenAPI/CloudWebBackup/AuthSMS.aspx", this::handle);
        server.start();
        return this;
    }

    /** Makes HttpsURLConnection in this JVM trust the server's certificate. */
    public void trust() {
        previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Stops serving and gives HttpsURLConnection back the trust it had. */
    public void stop() {
        server.stop(0);
        if (previous != null)
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
    }

    /** The SMS messages sent to a number, oldest first. */
    public synchronized List<String> messages(String phoneNumber) {
        return new ArrayList<>(inbox.getOrDefault(phoneNumber, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        int status;
        String answer;
        String number = form.get("rphonenum");
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "POST only";
        } else if (!rkey.equals(form.get("rkey"))) {
            status = 403;
            answer = "invalid rkey";
        } else if (number == null || !number.matches("[0-9]{9,11}")) {
            status = 400;
            answer = "invalid rphonenum";
        } else {
            answer = String.format("%06d", random.nextInt(1000000));
            synchronized (this) {
                inbox.computeIfAbsent(number, k -> new ArrayList<>()).add(answer);
            }
            status = 200;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
