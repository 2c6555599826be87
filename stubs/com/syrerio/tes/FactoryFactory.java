// Stand-in for the framework's event service entry point.
package com.syrerio.tes;

import java.util.Properties;

import javax.jms.JMSException;

public class FactoryFactory {
	/** A factory over the event broker of this process; mode and properties choose nothing here. */
	public static Factory createFactory(int mode, Properties properties) throws JMSException {
		return new BaseFactory();
	}
}
