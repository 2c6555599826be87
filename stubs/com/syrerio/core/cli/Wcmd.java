// Stand-in for the framework's wcmd command: `wcmd <bundle> <command> [args...]` calls the command
// method of the bundle registered in components.properties (bundle.<name>=<class>) and exits with the
// int it returns. With no arguments it runs such lines from standard input, all in one process.
package com.syrerio.core.cli;

import com.syrerio.core.directory.AccessManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Wcmd {
	private static final Map<String, Object> bundles = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Reader in = new InputStreamReader(System.in);
		Writer out = new OutputStreamWriter(System.out);
		Writer err = new OutputStreamWriter(System.err);
		int rc = 0;
		if (args.length > 0) {
			rc = run(args, in, out, err);
		} else {
			BufferedReader lines = new BufferedReader(in);
			for (String line; (line = lines.readLine()) != null; ) {
				String[] words = line.trim().split("\\s+");
				if (words[0].length() > 0) rc = run(words, lines, out, err);
			}
		}
		System.exit(rc);
	}

	public static int run(String[] words, Reader in, Writer out, Writer err) throws Exception {
		try {
			String className = AccessManager.components().getProperty("bundle." + words[0]);
			if (className == null) return fail(err, "wcmd: unknown bundle " + words[0]);
			if (words.length < 2) return fail(err, "wcmd: usage: wcmd " + words[0] + " <command> [args...]");
			Class<?> bundleClass = Class.forName(className);
			Method command;
			try {
				command = bundleClass.getMethod(words[1],
					Locale.class, String[].class, Reader.class, Writer.class, Writer.class);
			} catch (NoSuchMethodException e) {
				return fail(err, "wcmd: unknown command " + words[0] + " " + words[1]);
			}
			Object bundle = bundles.get(className);
			if (bundle == null) bundles.put(className, bundle = bundleClass.getDeclaredConstructor().newInstance());
			return (Integer) command.invoke(bundle,
				Locale.getDefault(), Arrays.copyOfRange(words, 2, words.length), in, out, err);
		} catch (InvocationTargetException e) {
			return fail(err, "wcmd: " + words[0] + " " + words[1] + " failed: " + e.getCause());
		} finally {
			out.flush();
			err.flush();
		}
	}

	private static int fail(Writer err, String line) throws java.io.IOException {
		err.write(line + "\n");
		return 1;
	}
}
