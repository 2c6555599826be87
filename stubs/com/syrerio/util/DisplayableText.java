// Stand-in for the framework's localizable text: the key's text from the bundle, else the default.
package com.syrerio.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DisplayableText {
	private final String bundle;
	private final String key;
	private final String defaultText;

	public DisplayableText(String bundle, String key, String defaultText) {
		this.bundle = bundle;
		this.key = key;
		this.defaultText = defaultText;
	}

	public String toString() {
		try {
			return ResourceBundle.getBundle(bundle).getString(key);
		} catch (MissingResourceException e) {
			return defaultText;
		}
	}
}
