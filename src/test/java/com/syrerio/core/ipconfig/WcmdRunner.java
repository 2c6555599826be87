package com.syrerio.core.ipconfig;

import com.syrerio.core.cli.Wcmd;

import java.io.StringReader;
import java.io.StringWriter;

/** Runs one wcmd line in this process, as bin/wcmd does, and keeps what it printed. */
public class WcmdRunner {
	public int rc;
	public String out;
	public String err;

	public static WcmdRunner run(String... words) throws Exception {
		WcmdRunner r = new WcmdRunner();
		StringWriter out = new StringWriter(), err = new StringWriter();
		r.rc = Wcmd.run(words, new StringReader(""), out, err);
		r.out = out.toString();
		r.err = err.toString();
		return r;
	}
}
