package com.dallavan.hospital.nhfe.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.BaseApplication;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.nhfe.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the hospital API server. Each call posts form fields (UTF-8) to the base URL + path,
 * with the stored "token" and "sn" as headers, and reads the reply
 * {"statue": int, "message": String, "data": object | array}. Models are filled by their public
 * fields (fastjson). Every call returns null when the request fails. Call it off the main thread.
 * The base is Constants.HttpApiUrl, unless the system property "hospital.api.url" is set.
 */
public class HttpApi {
    private static HttpApi instance;

    private HttpApi() {
    }

    public static synchronized HttpApi getInstance() {
        if (instance == null) {
            instance = new HttpApi();
        }
        return instance;
    }

    /** The API base URL, e.g. "http://host:port/api/". */
    public static String getBaseUrl() {
        return System.getProperty("hospital.api.url", Constants.HttpApiUrl);
    }

    /** The reply's "data" object as T in data. */
    public <T> ResultModel<T> parserData(Class<T> clazz, String path, BsoftNameValuePair... params) {
        String text = post(path, params);
        if (text == null) {
            return null;
        }
        try {
            JSONObject reply = JSON.parseObject(text);
            ResultModel<T> result = new ResultModel<>();
            result.statue = reply.getIntValue("statue");
            result.message = reply.getString("message");
            String data = reply.getString("data");
            if (data != null) {
                result.data = JSON.parseObject(data, clazz);
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The reply's "data" array as an ArrayList of T in list. */
    public <T> ResultModel<ArrayList<T>> parserArray(Class<T> clazz, String path, BsoftNameValuePair... params) {
        String text = post(path, params);
        if (text == null) {
            return null;
        }
        try {
            JSONObject reply = JSON.parseObject(text);
            ResultModel<ArrayList<T>> result = new ResultModel<>();
            result.statue = reply.getIntValue("statue");
            result.message = reply.getString("message");
            String data = reply.getString("data");
            if (data != null) {
                result.list = new ArrayList<>(JSON.parseArray(data, clazz));
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Posts the fields and returns the reply text, or null when the request fails or is not 200. */
    public String post(String path, BsoftNameValuePair... params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (BsoftNameValuePair param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String token = TPreferences.getInstance().getStringData("token");
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            String sn = TPreferences.getInstance().getStringData("sn");
            if (sn != null) {
                connection.setRequestProperty("sn", sn);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, count);
                }
            }
            return reply.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The URL of an image on the server: an absolute http(s) URL is returned unchanged, a path is
     * put after the server's root with the wanted size as a query.
     */
    public static String getImageUrl(String path, int size) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String root = URI.create(getBaseUrl()).resolve("/").toString();
        return root + (path.startsWith("/") ? path.substring(1) : path) + "?size=" + size;
    }

    /** The size suffix of a picture as wide as the screen, e.g. "_1080x0" (the grid uses "_360x0"). */
    public static String getImageSuffix() {
        return "_" + BaseApplication.getWidthPixels() + "x0";
    }
}
