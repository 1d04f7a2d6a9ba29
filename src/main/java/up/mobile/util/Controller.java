/*
 * Fetches a JSON description of an image from a fixed web service and parses it into a WPImage
 * with Gson. fetchWPImage builds the URL, getReader opens the HTTP connection and wraps its
 * stream, and the reader is closed in a finally block whether parsing succeeds or throws.
 */
package up.mobile.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import up.mobile.models.WPImage;

public class Controller {

    /**
     * The path contains literal spaces, which getReader replaces with %20 before building the URL.
     */
    public static final String ROOT_URL = "http://content-host.example/UP GRUPO/UP MOBILE/portugues/";
    public static final String WPIMAGE_URL = ROOT_URL + "imagens de DEUS/";

    private static final int CONNECTION_TIMEOUT = 45000;

    private static BufferedReader getReader(String urlString) throws IOException {
        // encode the spaces in the url
        urlString = urlString.replaceAll(" ", "%20");
        // create the connection

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only the connect phase is limited, to 45 seconds; the read has no limit set here.
        conn.setConnectTimeout(CONNECTION_TIMEOUT);

        // getInputStream sends the request and throws IOException for a failed connection or an
        // HTTP error status.
        return new BufferedReader(new InputStreamReader(conn.getInputStream()));
    }

    public static WPImage fetchWPImage() throws IOException {
        String urlString = WPIMAGE_URL + "service.php";

        BufferedReader in = getReader(urlString);

        try {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(in, WPImage.class);
        } finally {
            closeReader(in);
        }
    }

    /**
     * A failure on close is swallowed so that it cannot replace the parsed result or the exception
     * from parsing.
     */
    private static void closeReader(BufferedReader in) {
        if (in != null) try {
            in.close();
        } catch (IOException e) {
            // do nothing
        }
    }
}
