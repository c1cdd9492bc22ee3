package vn.com.elmevik.loader.data;

import android.util.Log;

import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import vn.com.elmevik.util.Util;

/**
 * Blocking requests: call them off the main thread. Each returns null on any failure.
 */
public class DataLoader {
    private static final String TAG = "DataLoader";
    private static final String HEX = "0123456789ABCDEF";
    private static final String UNSAFE = " \"<>\\^`{|}";

    public static <T> T loadData(String url, Class<T> cls) {
        return request(url, "GET", "", cls);
    }

    public static <T> T postData(String url, Class<T> cls) {
        return request(url, "POST", "", cls);
    }

    /**
     * A POST whose form parameters (name=value&..., as UrlBuilder writes them) go in the request
     * body instead of the URL.
     */
    public static <T> T postData(String url, String form, Class<T> cls) {
        return request(url, "POST", form, cls);
    }

    private static <T> T request(String url, String method, String form, Class<T> cls) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = openConnection(url, method, form);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, method + " " + url.trim() + ": HTTP " + conn.getResponseCode());
                return null;
            }
            String body = new String(readAll(conn.getInputStream()), Charset.forName("UTF-8"));
            return Util.getGSON().fromJson(body, cls);
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, method + " " + url.trim() + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Opens the trimmed URL. UrlBuilder leaves values unencoded, so only the characters a request
     * line cannot carry are percent-encoded (UTF-8); everything else, '%' included, goes as given.
     * A POST sends the given form as its body, escaped the same way (empty for a POST that carries
     * its parameters in the query string).
     */
    public static HttpURLConnection openConnection(String url, String method, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url.trim())).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        if ("POST".equals(method)) {
            byte[] bytes = escape(form).getBytes(Charset.forName("UTF-8"));
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
        }
        return conn;
    }

    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || UNSAFE.indexOf(c) >= 0) {
                sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
