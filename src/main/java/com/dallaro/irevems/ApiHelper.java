package com.dallaro.irevems;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Static helper that runs a blocking HTTP GET and returns the response body as one string.
 */
public class ApiHelper {
	
	/**
	 * Reads lines and joins them with the line breaks dropped. The stream is closed here and not
	 * by the caller, also when a read fails. An empty body gives "".
	 */
	private static String readStream(InputStream is) throws IOException {
    	  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	  String data = "";
    	  try {
    	    while (true) {
    	      String line = reader.readLine();
    	      if (line == null) break;
    	      data += line;
    	    }
    	  } finally {
    	    is.close();
    	  }
    	  return data;
    	}
    /**
     * Returns the body text. On any exception, or when no content stream comes back, it returns
     * the literal "Exception", which callers test for.
     */
    public static String fetchUrl(String urlText) {

  		InputStream inputStream = null;
  		String errorString = "Exception";
  		String result = "";
  		try {
  			installPlatformSsl();
  			HttpGet httpGet = new HttpGet(urlText);
  			HttpParams httpParameters = new BasicHttpParams();
  			// Both the connect timeout and the read timeout are 20000 ms, so one call can block
  			// for about 20 s at each stage.
  			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
  			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
  		    HttpClient httpclient = new DefaultHttpClient(httpParameters);
  		    HttpResponse httpResponse = httpclient.execute(httpGet);
  		    System.out.println("Hello");
  			inputStream = httpResponse.getEntity().getContent();
  			if(inputStream != null)
  				result = readStream(inputStream);
  			else
  				result = errorString;
  			
  		} catch (Exception e) {
  			// getLocalizedMessage can be null, so it is logged as text.
  			Log.d("InputStream", "" + e.getLocalizedMessage());
  			result = errorString;
  		}
  		return result;
  	}

    /** Installs a TLS socket factory that checks SSL certificates against the platform trust store */
    private static void installPlatformSsl() {
        try { 
            // Passing null key and trust managers makes init use the platform defaults. The
            // factory is set only on HttpsURLConnection, not on the Apache client used above.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
