package com.syrerio.snmp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * The systems and users that the SNMP API knows, read from the files systems and users (one name a
 * line) of the configuration folder, when it names one.
 */
public class InitialConfig {
	final Table systems = new Table();
	final Table users = new Table();

	public InitialConfig(String configDir) throws IOException {
		File dir = new File(configDir);
		if (!dir.isDirectory()) return;
		for (String name : lines(new File(dir, "systems"))) systems.addEntry(new SystemDef(name));
		for (String name : lines(new File(dir, "users"))) users.addEntry(new Def(name));
	}

	private static String[] lines(File file) throws IOException {
		if (!file.isFile()) return new String[0];
		return Files.readAllLines(file.toPath()).stream().map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}

	/** Definitions by name. */
	static class Table {
		private final Hashtable entries = new Hashtable();

		void addEntry(Def def) {
			entries.put(def.getName(), def);
		}

		Def findEntry(String name) {
			return (Def) entries.get(name);
		}
	}
}
