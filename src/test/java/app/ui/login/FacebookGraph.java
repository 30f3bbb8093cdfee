package app.ui.login;

import com.facebook.FacebookSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import stubs.server.StubServer;

/**
 * The host's part of the Facebook SDK's Graph calls in tests: they go to the stand-in server. The SDK calls
 * https://graph.&lt;its Facebook domain&gt;/..., so the domain is set to localhost:&lt;stand-in port&gt; and this JVM's https
 * handler sends graph.localhost to 127.0.0.1 (other hosts go to the JVM's own handler). The stand-in's key is
 * trusted as the stand-in makes this JVM trust it (StubServer's javax.net.ssl.trustStore).
 */
final class FacebookGraph {

    private FacebookGraph() {
    }

    static void pointAt(StubServer server) throws IOException {
        if (System.getProperty("test.graph.localhost") == null) {   // once a JVM: the factory can be set only once
            URL jvm = new URL("https://127.0.0.1/");   // made before the factory, it keeps the JVM's own https handler
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!"graph.localhost".equals(url.getHost())) return new URL(jvm, url.toExternalForm()).openConnection();
                    return new AndroidConnection(url, new URL(jvm, "//127.0.0.1:" + url.getPort() + url.getFile()));
                }

                @Override
                protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                    return new URL(jvm, url.toExternalForm()).openConnection(proxy);
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            });
            System.setProperty("test.graph.localhost", "set");
        }
        FacebookSdk.setFacebookDomain("localhost:" + server.port());
    }

    /**
     * The SDK's connection served as Android's HttpURLConnection serves it: the SDK sets a streaming (body) mode on
     * every request, and Android sends a GET without a body all the same, where the JVM's connection refuses it
     * (doOutput=false). The request is replayed on a JVM connection; a POST's body is sent once it is written.
     */
    static final class AndroidConnection extends HttpURLConnection {
        private final URL target;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private HttpURLConnection sent;

        AndroidConnection(URL url, URL target) {
            super(url);
            this.target = target;
        }

        @Override
        public void connect() throws IOException {
            if (sent != null) return;
            sent = (HttpURLConnection) target.openConnection();
            sent.setRequestMethod(method);
            getRequestProperties().forEach((key, values) -> values.forEach(value -> sent.addRequestProperty(key, value)));
            if (doOutput) {
                sent.setDoOutput(true);
                sent.getOutputStream().write(body.toByteArray());
            }
            connected = true;
        }

        @Override
        public OutputStream getOutputStream() {
            return body;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return sent.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return sent.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return sent == null ? null : sent.getErrorStream();
        }

        @Override
        public void disconnect() {
            if (sent != null) sent.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
