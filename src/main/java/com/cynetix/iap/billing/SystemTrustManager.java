/*
 * An X.509 trust manager that forwards client and server certificate checks to the first
 * X509TrustManager from the platform's default TrustManagerFactory. If none can be found, every
 * check throws CertificateException and no issuers are accepted. A missing platform manager
 * therefore rejects connections rather than allowing them.
 */
package com.cynetix.iap.billing;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SystemTrustManager implements X509TrustManager {

	// Certificate checks are delegated to the platform's default trust store
	private final X509TrustManager platform = findPlatformManager();

	/**
	 * A null KeyStore makes the factory load the system's default trust anchors. This returns null
	 * when the factory fails or offers no X509 manager.
	 */
	private static X509TrustManager findPlatformManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (platform == null) {
			throw new CertificateException("No platform trust manager");
		}
		platform.checkClientTrusted(chain, authType);
	}

	public final void checkServerTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		if (platform == null) {
			throw new CertificateException("No platform trust manager");
		}
		platform.checkServerTrusted(chain, authType);
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return platform != null ? platform.getAcceptedIssuers() : new X509Certificate[0];
	}
}
