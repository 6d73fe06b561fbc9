/*
 * Copies the running device's OS release, API level and hardware identity from android.os.Build
 * into package-private constants, read once when the class is first initialized.
 */
package co.ixbenia.sdk.internal;

import android.os.Build;

class BuildInfo {

	static final String RELEASE = Build.VERSION.RELEASE;
	/**
	 * Takes the name of the VERSION_CODES field whose index equals the API level.
	 */
	static final String SDK_NAME = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
	static final int SDK_INT = Build.VERSION.SDK_INT;
	static final String MODEL = Build.MODEL;
	static final String PRODUCT = Build.PRODUCT;
	static final String MANUFACTURER = Build.MANUFACTURER;
	static final String DEVICE = Build.DEVICE;
	static final String HARDWARE = Build.HARDWARE;
	static final String FINGERPRINT = Build.FINGERPRINT;
	static final String TAGS = Build.TAGS;

}
