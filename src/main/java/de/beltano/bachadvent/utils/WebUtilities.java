package de.beltano.bachadvent.utils;

import android.content.Context;

import de.beltano.bachadvent.Constants;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP downloads of the data files and pictures, with Constants.HTTP_TIMEOUT.
 */
public class WebUtilities {

    /**
     * GETs the url, sending If-Modified-Since when lastModified is given, and stores the
     * response's Last-Modified in the app's preferences under prefKey.
     *
     * @return the body, or "" when the server answers 304 (not modified)
     * @throws IOException on any other failure
     */
    public String executeHttpGet(Context context, String url, String lastModified, String prefKey) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            if (lastModified != null) {
                connection.setRequestProperty("If-Modified-Since", lastModified);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return "";
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
            String newLastModified = connection.getHeaderField("Last-Modified");
            if (newLastModified != null) {
                context.getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE)
                        .edit().putString(prefKey, newLastModified).apply();
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Saves the picture at url to fileName.
     *
     * @return whether the picture was saved
     */
    public boolean downloadImage(String url, String fileName) {
        HttpURLConnection connection = null;
        File file = new File(fileName);
        try {
            connection = open(url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(in, out);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(Constants.HTTP_TIMEOUT);
        connection.setReadTimeout(Constants.HTTP_TIMEOUT);
        return connection;
    }
}
