package com.obrorix.custom;

import com.obrorix.CommercialBreakSDKUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the SDK's API; they must run off the UI thread, as MyAsyncHttpClient runs
 * them. An I/O failure throws.
 */
public class WebService {

    public static WebServiceResponse getAPIResponse(String url, String paramString) throws IOException
    {
        return callAPI("GET", url, paramString);
    }

    /**
     * paramString is sent as a form body, not in the URL.
     */
    public static WebServiceResponse postAPIResponse(String url, String paramString) throws IOException
    {
        return callAPI("POST", url, paramString);
    }

    public static WebServiceResponse deleteAPIResponse(String url, String paramString) throws IOException
    {
        return callAPI("DELETE", url, paramString);
    }

    private static WebServiceResponse callAPI(String method, String _url, String paramString) throws IOException
    {
        boolean bIsPost = method.equals("POST");
        // The key comes from memory or, if empty, from SharedPreferences, as in postEvent.
        String urlString = _url + "?api_key=" + CommercialBreakSDKUtils.getAPIKey(CommercialBreakSDKUtils.m_context);
        if (!bIsPost && paramString.length() > 0)
        {
            urlString += "&" + paramString;
        }
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Device-Info", CommercialBreakSDKUtils.getDeviceInfo());
        urlConnection.setRequestMethod(method);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        if (bIsPost)
        {
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setDoOutput(true);
            OutputStream os = urlConnection.getOutputStream();
            Writer writer = new OutputStreamWriter(os, "UTF-8");
            writer.write(paramString);
            writer.close();
        }

        WebServiceResponse response = new WebServiceResponse();
        response.responseStatusCode = urlConnection.getResponseCode();

        InputStream inStream;
        try
        {
            inStream = urlConnection.getInputStream();
        }
        catch (IOException ioe)
        {
            // On an HTTP error status getInputStream throws, so the error body is read instead;
            // it is null when the server sent no body.
            inStream = urlConnection.getErrorStream();
        }

        if (inStream != null)
        {
            Reader inReader = new InputStreamReader(inStream, "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int nRead;
            while ((nRead = inReader.read(buffer)) != -1)
            {
                sb.append(buffer, 0, nRead);
            }
            inReader.close();
            response.responseString = sb.toString();
        }
        return response;
    }
}
