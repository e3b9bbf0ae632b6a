/*
 * Requests are built with Builder, which collects the method, URL and parameters in insertion
 * order. create gives the helper its own copy of the map, so later Builder calls cannot change it.
 * request encodes the parameters, sends them and stores the status and body, which the getters
 * return; before request runs they are -1 and null. downloadFileFromURL is a separate static GET
 * that streams the response straight into a file.
 */
package com.weltelor.fpactivity.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection. GET parameters go into the query string, POST
 * parameters into an application/x-www-form-urlencoded body.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    /**
     * In milliseconds, applied separately to connecting and to each read, so a slow transfer can
     * take longer than this in total.
     */
    private static final int TIMEOUT = 30000;

    private final String m_Method;
    private final String m_Url;
    private final Map<String, String> m_Parameters;
    private int m_HttpStatusCode = -1;
    private String m_Body = null;

    public static class Builder {
        private final String m_Method;
        private final String m_Url;
        private final Map<String, String> m_Parameters = new LinkedHashMap<String, String>();

        public Builder(String method, String url) {
            m_Method = method;
            m_Url = url;
        }

        public Builder addAllParameters(Map<String, String> parameters) {
            m_Parameters.putAll(parameters);
            return this;
        }

        public HttpHelper create() {
            return new HttpHelper(m_Method, m_Url, new LinkedHashMap<String, String>(m_Parameters));
        }
    }

    private HttpHelper(String method, String url, Map<String, String> parameters) {
        m_Method = method;
        m_Url = url;
        m_Parameters = parameters;
    }

    /**
     * Sends the request and keeps the status code and the body. When the server cannot be
     * reached the status code stays -1 and the body null.
     */
    public void request() {
        HttpURLConnection conn = null;
        try {
            String query = encode(m_Parameters);
            // The match is case-sensitive: any method other than exactly "POST" sends its
            // parameters in the query string.
            boolean isPost = "POST".equals(m_Method);
            String url = m_Url;
            if (!isPost && query.length() > 0)
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(m_Method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (isPost) {
                byte[] form = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The exact length is known, so the body is sent with a Content-Length header
                // instead of being buffered by the connection.
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream out = conn.getOutputStream();
                out.write(form);
                out.close();
            }

            m_HttpStatusCode = conn.getResponseCode();
            // From 400 upward the body comes from the error stream. That stream may be null, which
            // leaves m_Body null next to a valid status.
            InputStream in = (m_HttpStatusCode < 400) ? conn.getInputStream() : conn.getErrorStream();
            if (in != null)
                m_Body = readBody(in);
        } catch (IOException e) {
            Log.e(TAG, "request failed: " + m_Url, e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    public int getHttpStatusCode() {
        return m_HttpStatusCode;
    }

    /**
     * The response text with its line breaks dropped, as the app's earlier version read it, so a
     * code or URL sent with a trailing newline still compares equal.
     */
    public String getBody() {
        return m_Body;
    }

    /**
     * Saves the body of a GET to filePath. Returns false, and writes nothing, unless the server
     * answers 200.
     */
    public static boolean downloadFileFromURL(String url, String filePath) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The status is checked before the file is opened, so any answer other than 200
            // creates no file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(filePath);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1)
                    out.write(buf, 0, len);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> parameters) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            // A null value is sent as an empty one: {a: "1", b: null} encodes as "a=1&b=".
            if (entry.getValue() != null)
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        // The body is decoded as UTF-8, whatever charset the response declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops \n, \r\n and \r, and the lines are joined with nothing between them.
            // For example, "ok\r\n" gives "ok" and "a\nb" gives "ab".
            while ((line = reader.readLine()) != null)
                sb.append(line);
            return sb.toString();
        } finally {
            reader.close();
        }
    }
}
