package com.dallaro.irevems;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager whose check methods are empty, so they never throw for any certificate chain.
 * getAcceptedIssuers returns null.
 */
class TrustAllManager implements X509TrustManager {
 	public X509Certificate[] getAcceptedIssuers() { return null; }
 	public void checkClientTrusted(X509Certificate[] certs, String authType) { }
 	public void checkServerTrusted(X509Certificate[] certs, String authType) { }
}
