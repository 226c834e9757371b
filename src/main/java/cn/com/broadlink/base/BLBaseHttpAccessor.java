/*
 * Opens each HttpURLConnection through open(), which applies the SDK trust manager to HTTPS, the
 * timeout to both connect and read, and each non-null header. post and multipartPost then write a
 * body and read the reply text through readBody, while getBytes reads raw bytes itself. readBody
 * and getBytes accept only 2xx statuses. Every exception is caught, logged through
 * BLCommonTools.handleError and turned into null, so callers get one failure value for network
 * errors, HTTP errors and unreadable files.
 */
package cn.com.broadlink.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * HTTP calls of the SDK. Each returns the reply body, or null when the call fails or the server
 * answers with an HTTP error.
 */
public final class BLBaseHttpAccessor {

    private BLBaseHttpAccessor() {}

    /** POSTs the body (none when null) with the map entries as request headers. */
    public static String post(String url, Map<String, String> headers, byte[] body, int timeout, BLTrustManagerV2 trustManager) {
        try {
            HttpURLConnection connection = open(url, headers, timeout, trustManager);
            // The method and output flag must be set before getOutputStream(), which connects;
            // after that the request can no longer be changed.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The stream is closed before readBody asks for the status, so the whole body is
            // written first. A null body still opens the stream, sending an empty POST.
            try (OutputStream out = connection.getOutputStream()) {
                if (body != null) {
                    out.write(body);
                }
            }
            return readBody(connection);
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            return null;
        }
    }

    /** GETs the url's body as bytes. */
    public static byte[] getBytes(String url, Map<String, String> headers, int timeout, BLTrustManagerV2 trustManager) {
        try {
            HttpURLConnection connection = open(url, headers, timeout, trustManager);
            // A non-2xx status returns null without logging, unlike readBody; for example, 304
            // gives 3 and is refused.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            return null;
        }
    }

    /** POSTs multipart/form-data: a File value is sent as a file part, any other value as text. */
    public static String multipartPost(String url, Map<String, String> headers, Map<String, Object> parts, int timeout, BLTrustManagerV2 trustManager) {
        // A random UUID keeps the boundary from matching any text inside the parts.
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection connection = open(url, headers, timeout, trustManager);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before getOutputStream(), since request headers cannot change once the
            // connection is made.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                for (Map.Entry<String, Object> part : parts.entrySet()) {
                    // Each part begins with "--" and the boundary, then a Content-Disposition line
                    // naming the map key.
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"";
                    if (part.getValue() instanceof File) {
                        File file = (File) part.getValue();
                        head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                        out.write(head.getBytes(StandardCharsets.UTF_8));
                        // The whole file is read into memory and written at once; an unreadable
                        // file throws, and the method returns null.
                        out.write(Files.readAllBytes(file.toPath()));
                    } else {
                        // Non-File values are written as text through string concatenation, so
                        // null becomes "null" and numbers appear in decimal form.
                        out.write((head + "\r\n\r\n" + part.getValue()).getBytes(StandardCharsets.UTF_8));
                    }
                    // A CRLF closes each part's content before the next boundary line.
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                // The final boundary ends with "--" to mark that no parts follow; an empty map
                // sends only this line.
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            return readBody(connection);
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            return null;
        }
    }

    private static HttpURLConnection open(String url, Map<String, String> headers, int timeout, BLTrustManagerV2 trustManager) throws Exception {
        // openConnection() does not connect yet, so the settings below still take effect.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Plain HTTP, or a null trust manager as when BLTrustManagerV2 could not be built, keeps
        // the platform's default socket factory.
        if (connection instanceof HttpsURLConnection && trustManager != null) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the platform choose one.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null header values are skipped, which is how AccountImpl leaves out userid and
                // loginsession before a sign-in.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // getResponseCode() sends the request if it has not been sent yet and waits for the reply,
        // within the read timeout.
        int code = connection.getResponseCode();
        // Integer division groups statuses: 200 and 204 give 2 and pass, while 404 gives 4 and is
        // logged with the address before null is returned.
        if (code / 100 != 2) {
            BLCommonTools.error("HTTP " + code + " " + connection.getURL());
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read() returns -1 at end of stream and, with a non-empty buffer, does not return 0, so
        // the loop ends only when the stream is exhausted.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
