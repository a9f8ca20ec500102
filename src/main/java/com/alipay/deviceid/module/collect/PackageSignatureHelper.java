/*
 * Reads package data from PackageManager: the signing certificate of a named installed package,
 * the public key inside that certificate, and the calling app's version name. Every method is
 * static, so the singleton instance holds no state, and each method returns a fixed fallback on
 * failure instead of throwing.
 */
package com.alipay.deviceid.module.collect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public final class PackageSignatureHelper {

	private static PackageSignatureHelper instance = new PackageSignatureHelper();

	private PackageSignatureHelper() {
	}

	public static PackageSignatureHelper getInstance() {
		return instance;
	}

    private static byte[] findSignature(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            final int getPackagesFlags = PackageManager.GET_SIGNATURES;
            // Scans the full installed list instead of looking the package up by name; it returns
            // only the first signature of the matching package, and null when none matches or
            // anything throws.
            List<PackageInfo> packages = packageManager.getInstalledPackages(getPackagesFlags);
            for (PackageInfo pi : packages) {
                if (pi.packageName.equals(packageName)) {
                    return pi.signatures[0].toByteArray();
                }
            }
		} catch (Exception e) {
		}
		return null;
	}
	
	public static byte[] getPublicKey(Context context, String packageName) {
		try {
			byte[] signatureByteArray = findSignature(context, packageName);
			CertificateFactory x509 = CertificateFactory.getInstance("X.509");
			// If findSignature returned null, this constructor throws NullPointerException, which
			// is caught below, so the method returns null.
			InputStream inputStream = new ByteArrayInputStream(signatureByteArray);
			X509Certificate cert = (X509Certificate) x509.generateCertificate(inputStream);
			return cert.getPublicKey().getEncoded();
		} catch (Exception e) {
		}
		return null;
	}

	public static String getVersionName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			return packInfo.versionName;
		} catch (Exception e) {
			return "0.0.0";
		}
	}

}
