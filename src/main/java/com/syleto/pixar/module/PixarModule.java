/*
 * Keeps one process-wide PixarModule holding the StringsProvider it depends on. initialize must
 * run before getInstance, which otherwise throws IllegalStateException. Both static methods
 * synchronize on the class, so a later initialize replaces the instance for every following
 * getInstance call.
 */
package com.syleto.pixar.module;

import androidx.annotation.NonNull;

import com.syleto.android_commons.translation.StringsProvider;

public class PixarModule {

	// required dependencies
	@NonNull
	private final StringsProvider stringsProvider;

	private static PixarModule instance = null;

	// constructor is private to make sure nobody instantiates it
	private PixarModule(@NonNull StringsProvider stringsProvider) {
		this.stringsProvider = stringsProvider;
	}

	public static synchronized PixarModule getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"PixarModule cannot be accessed before it has been initialized. "
							+ "Have you called initialize() first ?");
		}
		return instance;
	}

	public static synchronized void initialize(@NonNull StringsProvider stringsProvider) {
		instance = new PixarModule(stringsProvider);
	}

	@NonNull
	public StringsProvider getStringsProvider() {
		return stringsProvider;
	}

}
