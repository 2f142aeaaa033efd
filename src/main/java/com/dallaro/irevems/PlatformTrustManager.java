/*
 * Wraps the platform's default X509 trust manager and forwards each certificate check and issuer
 * query to it. That manager is looked up once per instance, when the object is built.
 */
package com.dallaro.irevems;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that hands every check to the platform's default X509TrustManager, so a chain the
 * system trust store does not accept is refused with a CertificateException.
 */
class PlatformTrustManager implements X509TrustManager {
 	private final X509TrustManager platform = platformTrustManager();

 	/**
 	 * Initialising the factory with a null KeyStore makes it load the system's default trust
 	 * anchors; the first X509TrustManager it returns is the one used.
 	 */
 	private static X509TrustManager platformTrustManager() {
 		try {
 			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
 			factory.init((KeyStore) null);
 			for (TrustManager manager : factory.getTrustManagers()) {
 				if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
 			}
 		} catch (GeneralSecurityException e) {
 			// Failures while finding the manager surface as IllegalStateException from the
 			// constructor, so no instance exists without a delegate.
 			throw new IllegalStateException(e);
 		}
 		throw new IllegalStateException("no default X509TrustManager");
 	}

 	public X509Certificate[] getAcceptedIssuers() { return platform.getAcceptedIssuers(); }
 	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException { platform.checkClientTrusted(certs, authType); }
 	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException { platform.checkServerTrusted(certs, authType); }
}
