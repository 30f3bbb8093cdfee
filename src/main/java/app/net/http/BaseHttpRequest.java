/*
 * Sends one synchronous OkHttp POST per sendRequest call and hands the response, or the failure,
 * to the abstract hooks a subclass supplies. sendRequest first stores params and a new boundary on
 * the instance. createClient then builds a client with timeouts and the shared SSL socket factory,
 * and createRequest adds the headers. OkHttp streams the body through writeParams when it executes
 * the call. params, boundary and lastModified are instance fields read later in that flow, so one
 * instance should not run two sendRequest calls at the same time. The static SSL factory and trust
 * manager are created lazily by the first client build and then reused by every instance.
 */
package app.net.http;

import android.os.Build;

import com.dorrinia.platform.tools.AppLogs;

import app.util.storage.CompressUtils;
import app.image.file.FileUtils;
import app.image.file.ImageCompressor;
import app.api.request.HttpResult;
import app.login.token.TokenCache;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// HTTP 请求基类,封装参数拼接、超时、压缩等网络通用能力.
public abstract class BaseHttpRequest {

    /**
     * sendRequest calls this with false, and only while timeoutSet is still false, so a subclass
     * can fill in timeouts or session state before the client is built.
     */
    public abstract void prepareSession(boolean isBroadcast);

    /**
     * Gets the response together with the full URL, which is apiName + path; its result is what
     * sendRequest returns when the call completes.
     */
    public abstract HttpResult handleResponse(String apiName, Response response, String url);

    /**
     * Called with null when the client, the builder or the response is missing, and with the
     * caught exception for any failure inside sendRequest.
     */
    public abstract HttpResult handleError(Exception e);

    /**
     * Runs last in createRequest, after the encoding and If-Modified-Since headers are in place,
     * so a subclass can add headers on top of them.
     */
    public abstract void configureRequest(Request.Builder builder);

    /**
     * setTimeouts sets this to true, after which sendRequest no longer calls prepareSession.
     */
    public boolean timeoutSet = false;
    /**
     * Values are in milliseconds; createClient scales both of them when slowNetwork is set.
     */
    public int connectTimeout = 15 * 1000;
    public int readTimeout = 15 * 1000;

    public boolean useCompression = false;
    public boolean useDeflate = true;
    public boolean autoRetry = true;
    public boolean acceptEncoding = true; // Http请求是否接受服务器端gzip或deflate压缩过的数据

    /**
     * When true, createClient doubles the connect timeout and multiplies the read timeout by
     * eight, and writeParams sends each file through a temporary tail-compressed copy.
     */
    public boolean slowNetwork = false;
    /**
     * A value of 1 makes createRequest sign the URL with authToken and store the result in
     * lastModified.
     */
    public int authMode = 0;
    public String authToken = "";
    public boolean skipRetry = false;
    public String apiHost = null;
    public String backupHost = null;

    /**
     * Sent as If-Modified-Since whenever it is non-empty. In auth mode 1, createRequest overwrites
     * it on every call.
     */
    public String lastModified = null;
    public RequestParams params = null;
    /**
     * sendRequest regenerates this before each request. The Content-Type header and the part
     * delimiters in writeParams must read the same value.
     */
    public String boundary = "";
    /**
     * Multipart framing needs CRLF line ends, so the part headers and the body separators are all
     * built from this value.
     */
    public String lineEnd = "\r\n";

    /**
     * Passing false adds an empty Accept-Encoding header instead of leaving the header out;
     * createRequest only ever passes true.
     */
    public static void setAcceptEncoding(Request.Builder builder, boolean acceptGzip) {
        // 是否采用gzip或deflate压缩传输
        if (acceptGzip) {
            builder.addHeader("Accept-Encoding", "gzip, deflate");
        } else {
            builder.addHeader("Accept-Encoding", "");
        }
    }

    // If-Modified-Since
    public static void setIfModifiedSince(Request.Builder builder, String lastModified) {
        // A null or empty value adds no header.
        if (lastModified != null && !"".equals(lastModified)) {
            builder.addHeader("If-Modified-Since", lastModified);
        }
    }

    /**
     * Static bridge used by the anonymous RequestBody in sendRequest; it returns the byte count
     * from writeParams, or -1 when that failed.
     */
    public static int writeBody(BaseHttpRequest request, OutputStream outputStream) {
        return request.writeParams(outputStream);
    }

    public static void disableKeepAlive() {
        try {
            // The property is set only when Build.VERSION.SDK parses to 8 or lower; a parse
            // failure is swallowed and nothing is changed.
            if (Integer.parseInt(Build.VERSION.SDK) <= 8) {
                System.setProperty("http.keepAlive", "false");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picks the stream by Content-Encoding: exactly "gzip" gives a GZIPInputStream, exactly
     * "deflate" an InflaterInputStream, and anything else the raw body stream. Returns null if
     * building the wrapper throws; for example, the GZIPInputStream constructor reads the gzip
     * header and throws when that header is bad.
     */
    public static InputStream openResponseStream(Response response) {
        try {
            String encoding = response.headers().get("content-encoding");
            if (encoding != null && "gzip".equals(encoding)) {
                GZIPInputStream gis = new GZIPInputStream(response.body().byteStream());
                return gis;
            } else if (encoding != null && "deflate".equals(encoding)) {
                InflaterInputStream iis = new InflaterInputStream(response.body().byteStream());
                return iis;
            } else {
                return response.body().byteStream();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the header value, or null when the header is absent or reading it throws (the
     * exception is logged).
     */
    public static String getLastModified(Response response) {
        try {
            return response.header("Last-Modified");
        } catch (Exception e) {
            AppLogs.logException(e);
            return null;
        }
    }

    /**
     * With allowPost, only Content-Type is set, so the method is picked later by calling post();
     * otherwise the builder is marked GET. Returns null when builder.url rejects the URL, or when
     * a null useMultipart fails to unbox.
     */
    public static Request.Builder buildRequest(String url, Boolean useMultipart, boolean allowPost,
                                               String boundary) {
        Request.Builder builder = new Request.Builder();
        try {
            disableKeepAlive();
            builder.url(url);
            builder.addHeader("Connection", "Close");
            builder.addHeader("Charset", "UTF-8");
            if (allowPost) {
                // A multipart type carries the boundary, so the body must be written with that
                // same boundary string.
                builder.addHeader(
                        "Content-Type",
                        (useMultipart ? "multipart/form-data;boundary=" + boundary
                                : "application/x-www-form-urlencoded"));
            } else {
                builder.get();
            }
            return builder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared by all instances. trustSystemCertificates fills it, and every later createClient call
     * reuses it.
     */
    public static SSLSocketFactory sslSocketFactory = null;
    public static X509TrustManager trustManager = null;

    public void setHosts(String apiHost, String backupHost) {
        this.apiHost = apiHost;
        this.backupHost = backupHost;
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trust store. The method
     * returns the first X509TrustManager found, or null if there is none or an error occurs.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            AppLogs.logException(e);
        }
        return null;
    }

    /**
     * Wraps the system trust manager so that it checks the server chains. If it could not be
     * found, every server check throws CertificateException. On success, the new factory becomes
     * the HttpsURLConnection default and is stored in the static fields together with the wrapper.
     * On failure, both fields keep their old values.
     */
    public static void trustSystemCertificates() {
        final X509TrustManager systemManager = systemTrustManager();
        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                if (systemManager == null) {
                    throw new CertificateException("No system trust manager");
                }
                systemManager.checkServerTrusted(arg0, arg1);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return systemManager != null ? systemManager.getAcceptedIssuers() : new X509Certificate[0];
            }
        }};
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            sslSocketFactory = socketFactory;
            // The factory and this manager come from the same context, so OkHttp gets a matching
            // pair in createClient.
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            AppLogs.logException(e);
        }
    }

    /**
     * Marks the timeouts as explicit, which makes sendRequest skip prepareSession.
     */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.timeoutSet = true;
    }

    /**
     * Writes the body and returns the number of bytes written, or -1 on any exception. The stream
     * is closed in every case, including the early return of 0 for null params. When hasFile is
     * set, each param becomes a multipart part; otherwise the body is URL-encoded key=value pairs.
     */
    public final int writeParams(OutputStream send) {
        int requestDataLen = 0;
        try {
            if (params == null) {
                return 0;
            }

            boolean useFiles = params.hasFile;

            StringBuilder formFields = new StringBuilder();
            // Created only when some param carries image limits. The fileCache branch below relies
            // on addParam having set hasFileCache for any such param.
            ImageCompressor imgCompressor = params.hasFileCache ? new ImageCompressor() : null;

            for (FormParam param : params.getParams()) {
                if (param == null) {
                    continue;
                }

                if (useFiles) {
                    File file;
                    StringBuilder fileContent = new StringBuilder();
                    if (param.isFile) {
                        // A file that does not exist is skipped, and no part is written for it.
                        file = FileUtils.getFileIfExists(param.value.toString());
                        if (file == null) {
                            continue;
                        }

                        // The name is taken before compression, so the part keeps the original
                        // file name even when the compressed file is sent.
                        String fileName = file.getName();

                        // 图片缓存
                        if (param.fileCache != null) {
                            // A single compressor serves every file param, so it is reset before
                            // each one.
                            imgCompressor.reset(); // 先重置压缩器
                            imgCompressor.setLimits(param.fileCache); // 对当前的尺寸要求
                            // The compressed output is sent only when setSource succeeds and
                            // process returns 1; otherwise the original file is sent.
                            if (imgCompressor.setSource(file.getAbsolutePath()) && imgCompressor.process() == 1) {
                                file = imgCompressor.getFile();
                                param.fileSent = true;
                            }
                        }

                        fileContent.append("; filename=\"");
                        fileContent.append(fileName);
                        fileContent.append("\"").append(lineEnd);
                        fileContent.append("Content-Type: application/octet-stream");
                        fileContent.append(lineEnd + lineEnd);
                    } else {
                        // A text part is a blank line followed by its value and a CRLF.
                        fileContent.append(lineEnd + lineEnd);
                        fileContent.append(param.value.toString() + lineEnd);
                        file = null;
                    }

                    // The part header is prepended last because both branches build their body
                    // first. For key "name" the part starts with --boundary, CRLF, then
                    // Content-Disposition: form-data; name="name", followed by the filename lines
                    // or the text value.
                    fileContent.insert(0, "--" + boundary + lineEnd + "Content-Disposition: form-data; name=\"" + param.key + "\"");

                    // File parts are written at once, while text parts collect in formFields and
                    // go out after the loop. So in the body every text part comes after all file
                    // parts.
                    if (param.isFile) {
                        byte[] fileHeader = fileContent.toString().getBytes("UTF-8");
                        requestDataLen += fileHeader.length;
                        send.write(fileHeader);

                        byte[] buf = new byte[2048]; // 每次发送2kb数据
                        RandomAccessFile fileReader = null;
                        int len = 0;

                        // 慢速网络下先写入临时文件再发送
                        String compressPath = null;
                        if (slowNetwork) {
                            // If compressTailToTemp returns null, no file bytes are sent; only the
                            // part header and the closing CRLF are written.
                            compressPath = CompressUtils.compressTailToTemp(file.getAbsolutePath(), param.tailLength);
                            if (compressPath != null) {
                                fileReader = new RandomAccessFile(compressPath, "r");
                                len = fileReader.read(buf, 0, 2048);
                                while (len > 0) {
                                    requestDataLen += len;
                                    send.write(buf, 0, len);
                                    len = fileReader.read(buf, 0, 2048);
                                }
                                fileReader.close();
                                // The temporary copy is deleted once it has been fully sent.
                                FileUtils.deleteFile(compressPath);
                            }
                        } else {
                            fileReader = new RandomAccessFile(file, "r");
                            // 只发送文件末尾指定的字节数
                            if (param.tailLength > 0 && fileReader.length() > param.tailLength) {
                                fileReader.seek(fileReader.length() - param.tailLength);
                            }

                            len = fileReader.read(buf, 0, 2048);
                            while (len > 0) {
                                requestDataLen += len;
                                send.write(buf, 0, len);
                                len = fileReader.read(buf, 0, 2048);
                            }
                            fileReader.close();
                        }

                        // The CRLF ends the part's content, so the next boundary starts on a line
                        // of its own.
                        byte[] footer = lineEnd.getBytes();
                        requestDataLen += footer.length;
                        send.write(footer);
                        // This overwrites the flag set above: it becomes true for every file
                        // whenever any param had image limits, and the compressor's output file is
                        // then deleted.
                        boolean useFileCache = imgCompressor != null;
                        param.fileSent = useFileCache;

                        if (useFileCache) {
                            imgCompressor.deleteFile();
                        }
                    } else {
                        formFields.append(fileContent.toString());
                    }

                    fileContent.setLength(0);
                } else {
                    // Only values are URL-encoded; keys are sent as they are. A trailing & stays
                    // after the last pair: a=1 and b="x y" give "a=1&b=x+y&".
                    formFields.append(param.key).append("=");
                    if (param.value == null) {
                        formFields.append("");
                    } else {
                        formFields.append(URLEncoder.encode(String.valueOf(param.value), "UTF-8"));
                    }
                    formFields.append("&");
                }
            }

            if (useFiles) {
                // The closing delimiter goes after the text parts, since those are buffered in
                // formFields.
                formFields.append("--").append(boundary).append("--").append(lineEnd);
            }

            // When formFields is empty, nothing more is written.
            if (formFields.length() > 0) {
                byte[] data = formFields.toString().getBytes("UTF-8");
                requestDataLen += data.length;
                send.write(data);
                formFields.setLength(0);
            }
        } catch (Exception e) {
            AppLogs.logException(e);
            // A result of -1 makes the RequestBody in sendRequest throw IOException.
            requestDataLen = -1;
        } finally {
            if (send != null) {
                try {
                    send.close();
                } catch (IOException e) {
                }
            }
        }
        return requestDataLen;
    }

    /**
     * Runs synchronously on the calling thread. On any exception, the entry for apiName is removed
     * from TokenCache before handleError is called.
     */
    public HttpResult sendRequest(String apiName, String path, RequestParams params) {
        try {
            this.params = params;
            // The boundary is regenerated per call, before createRequest reads it for the
            // Content-Type header: six dashes followed by the current time in milliseconds.
            this.boundary = "------" + new Date().getTime();
            if (!timeoutSet) {
                prepareSession(false);
            }

            // OKHttp客户端
            OkHttpClient.Builder client = createClient(apiName);
            if (client == null) {
                return handleError(null);
            }

            // The full URL is apiName + path. Multipart is chosen by params.hasFile, and the POST
            // headers are always set.
            Request.Builder builder = createRequest(apiName + path, (params != null ? params.hasFile : false), true);
            if (builder == null) {
                return handleError(null);
            }

            // With no params, no body is attached. No method is set, so OkHttp's builder keeps its
            // GET default.
            if (params != null && params.size() > 0) {
                if (params != null) {
                    builder.post(new RequestBody() {
                        @Override
                        public void writeTo(BufferedSink bufferedSink)
                                throws IOException {
                            // OkHttp writes the body while the call executes. A -1 from
                            // writeParams becomes an IOException that comes out of execute and
                            // reaches the catch below.
                            if (writeBody(BaseHttpRequest.this, bufferedSink.outputStream()) < 0) {
                                throw new IOException("Failed to write request body");
                            }
                        }

                        @Override
                        public MediaType contentType() {
                            // Returning null stops OkHttp from adding a Content-Type of its own,
                            // so the header set in buildRequest is used. The default length of -1
                            // makes the body go out chunked.
                            return null;
                        }
                    });
                }
            }

            Response response = client.build().newCall(builder.build()).execute(); // 同步请求

            if (response == null) {
                return handleError(null);
            }
            return handleResponse(apiName, response, apiName + path);
        } catch (Exception e) {
            try {
                TokenCache.removeHost(apiName);
            } catch (Exception ex) {
                AppLogs.logException(ex);
            }
            return handleError(e);
        }
    }

    /**
     * Removes "<br/>" and "<br />" when indexOf finds them past index 0, then drops every CRLF and
     * LF. A null argument throws.
     */
    public String stripBreakTags(String content) {
        if (content.indexOf("<br/>") > 0) {
            content = content.replaceAll("<br/>", "");
        }
        if (content.indexOf("<br />") > 0) {
            content = content.replaceAll("<br />", "");
        }
        content = content.replace("\r\n", "").replace("\n", "");
        return content;
    }

    public OkHttpClient.Builder createClient(String url) {
        try {
            // 创建OkHttpClient
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // Example with the 15,000 ms defaults: slow mode gives a 30,000 ms connect timeout and
            // a 120,000 ms read timeout.
            int finalConnTimeout = slowNetwork ? (connectTimeout * 2) : connectTimeout;
            client.connectTimeout(finalConnTimeout, TimeUnit.MILLISECONDS);

            int finalRWTimeout = slowNetwork ? (readTimeout * 8) : readTimeout;
            client.readTimeout(finalRWTimeout, TimeUnit.MILLISECONDS);

            // The first client builds the shared factory. If that failed, the factory stays null,
            // OkHttp throws on the null factory, and the catch returns null.
            if (sslSocketFactory == null) {
                trustSystemCertificates();
            }
            client.sslSocketFactory(sslSocketFactory, trustManager);

            // 校验URL格式,无效时返回null
            new URL(url);
            return client;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The boundary is passed only for POST. If buildRequest returns null, the next header call
     * throws and this method also returns null.
     */
    public Request.Builder createRequest(String url, Boolean useMultipart, boolean usePost) {
        try {
            // 创建http请求对象
            Request.Builder builder = buildRequest(url, useMultipart, usePost,
                    usePost ? boundary : null);

            // 是否使用压缩
            if (acceptEncoding) {
                setAcceptEncoding(builder, true);
            }

            if (authMode == 1) {
                // The signature is kept on the instance and is sent as If-Modified-Since by the
                // step below.
                lastModified = UrlSigner.sign(new URL(url), authToken);
            }

            // 请求返回last-modified
            setIfModifiedSince(builder, lastModified);

            configureRequest(builder);
            return builder;
        } catch (Exception e) {
            return null;
        }
    }
}
