// Stand-in for the framework's localized exception: the message is the bundle's text for the key,
// formatted by java.text.MessageFormat with the substitutions.
package com.syrerio.util.ex;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedException extends Exception {
	private final String key;
	private final String bundle;
	private final Object[] substitutions;

	public LocalizedException(String key, String bundle, Exception cause) {
		this(key, bundle, new Object[0], cause);
	}

	public LocalizedException(String key, String bundle, Object p1, Exception cause) {
		this(key, bundle, new Object[] { p1 }, cause);
	}

	public LocalizedException(String key, String bundle, Object p1, Object p2, Exception cause) {
		this(key, bundle, new Object[] { p1, p2 }, cause);
	}

	public LocalizedException(String key, String bundle, Object[] substitutions, Exception cause) {
		super(key, cause);
		this.key = key;
		this.bundle = bundle;
		this.substitutions = substitutions;
	}

	public String getMessage() {
		return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), substitutions);
	}
}
