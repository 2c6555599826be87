package com.syrerio.core.ipconfig;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

/**
 * This class implements the ICliBundle interface for IpConfig
 */
public class IpConfigCli implements ICliBundle
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)91 1.4 snmp/src/com/syrerio/core/ipconfig/IpConfigCli.java, mm_snmp, tks_2.1 01/04/02 14:51:13 $";

	/**
	 * Usage lines printed by list(), one per command. Each name must match a public method below,
	 * and the argument text must match that method's usage string.
	 */
	private static String[] commands =
	{
		"list",
		"addNAT <natname>",
		"removeNAT <natname>",
		"listNATs",
		"dumpNAT [<natname> | <natid>] [-detail]",
		"addNodeEntry <ipaddress> <key>=<value>",
		"removeNodeEntry <ipaddress> <key>",
		"dumpNode <ipaddress>",
		"createSecGroup <groupName> <groupOwner>",
		"deleteSecGroup <groupName>",
		"listSecGroups",
		"findValue <ipaddress> <key>"
	};

	/**
	 * Gateway security context, cached after the first successful login in getPrivilegedSecCtxt
	 * and then reused by every instance of this class. It stays null while login keeps failing.
	 */
	private static ISecurityContext sctxt = null;



	/**
		Add a NetworkAddressTranslater(NAT) table to the ipconfig subsystem
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int addNAT(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{

		// Return codes used by every command: 0 for success, 1 for a usage error, 5 when an
		// exception was caught.
		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig addNAT <natname>\n";
		try
		{
			// The length is tested before args[0] is read, so an empty array gives the usage text
			// instead of an ArrayIndexOutOfBoundsException.
			if ((args.length == 0) || (args[0].equalsIgnoreCase("-h")) || (args.length > 1))
			{
				msg = msg + usage;
				rv = 1;
			}
			else
			{
			    IIpConfig ipconfig = getIpConfig(out);
				ipconfig.addNAT(args[0]);

			}

		}
		catch (Exception e)
		{
			// If the exception has no message, getMessage() returns null and the text "null" is
			// appended.
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			// The write is in finally so the usage or error text reaches the caller on every path.
			// An exception thrown by out.write itself still propagates.
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Add a Node entry to the Node list
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int addNodeEntry(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;
		String msg = "\n";
		String usage =
			"wcmd ipConfig addNodeEntry <ipaddress> <key>=<value>\n";
		try
		{
			if ((args.length < 2) || (args[0].equalsIgnoreCase("-h")) || (args.length > 2))
			{
				msg = msg + usage;
				rv = 1;
			}

			else
			{
				// The argument is split at the first '=' only. For example, "a=b=c" gives key "a"
				// and value "b=c", and "=x" gives an empty key.
				int index = args[1].indexOf('=');

				if (index == -1)
				{
					msg = msg + usage;
					rv = 1;
				}
				else
				{
					String key = args[1].substring(0, index);
					String value = args[1].substring(index + 1);

                    IIpConfig ipconfig = getIpConfig(out);
					ipconfig.addNodeEntry(args[0], key, value);
				}
			}

		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Create a device security group
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int createSecGroup(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig createSecGroup <groupName> <groupOwner>\n";
		try
		{
			// "-h" gets no special handling here. Any two arguments are passed on as group name
			// and owner.
			if (args.length != 2)
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            {
                IIpConfig ipconfig = getIpConfig(out);
				ipconfig.createDeviceSecurityGroup(args[0], args[1]);
            }
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Delete a device security group
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int deleteSecGroup(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig deleteSecGroup <groupName>\n";
		try
		{
			if (args.length != 1)
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            {
                IIpConfig ipconfig = getIpConfig(out);
				ipconfig.deleteDeviceSecurityGroup(args[0]);
            }
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Dumps the <natname> NAT table or it dumps default NAT table if no <natname> is specified
		or it dumps the NAT table indicated by the <natid> that is passed in as an argument
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int dumpNAT(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;
		int level = 0;
		// This name is used when no NAT is given, including when "-detail" is the only argument.
		String nat = IIpConfig.DEFAULT_NAT;

		String msg = "\n";
		String usage =
			"wcmd ipConfig dumpNAT [<natname> | <natid>] [-detail]\n";
		try
		{
		    // The service is obtained before the arguments are checked, so a login or lookup
		    // failure returns 5 even for "-h" or too many arguments.
		    IIpConfig ipconfig = getIpConfig(out);

			if (args.length > 2)
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            if (args.length == 0)
			{
				// use the default
			}
			else
			if (args.length == 1)
			{
				if (args[0].equalsIgnoreCase("-h"))
				{
					msg = msg + usage;
					rv = 1;
				}
				else
				if (args[0].equalsIgnoreCase("-detail"))
				{
					level = 1;
				}
				else
				{
					try
					{
						// A numeric argument is treated as a NAT id and mapped to its name;
						// anything else is used as the name. For example, "3" looks up id 3 and
						// "lab" is used as is, so a name made only of digits cannot be addressed
						// by name.
						int i = Integer.parseInt(args[0]);
						nat = ipconfig.getNATName(i);
					}
					catch (NumberFormatException e)
					{
						nat = args[0];
					}
					catch (NATNotFoundException e)
					{
						// Rethrown so the outer catch reports it with return code 5.
						throw e;
					}
				}
			}
			else
			{
			    // args length = 2 for this case
			    if (!args[1].equalsIgnoreCase("-detail"))
			    {
					// With two arguments, the second must be "-detail". The order "-detail
					// <natname>" is rejected.
					msg = msg + usage;
					rv = 1;
				}
				else
				{
					try
					{
						int i = Integer.parseInt(args[0]);
						nat = ipconfig.getNATName(i);
					}
					catch (NumberFormatException e)
					{
						nat = args[0];
					}
					catch (NATNotFoundException e)
					{
						throw e;
					}
					level = 1;
				}
			}

			// Dumps only if argument checking left rv at 0.
			if (rv == 0)
			{
				msg += ipconfig.dumpNAT(nat, level);
			}
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Dumps the Node Entry
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int dumpNode(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig dumpNode <ipaddress>\n";
		try
		{
			if (args.length != 1)
			{
				msg = msg + usage;
				rv = 1;
			}
			else
			if (args[0].equalsIgnoreCase("-h"))
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            {
                IIpConfig ipconfig = getIpConfig(out);
				msg += ipconfig.dumpNode(args[0]);
            }
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Find value for a key
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int findValue(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{

		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig findValue <ipaddress> <key>\n";
		try
		{
			if ((args.length < 2) || (args[0].equalsIgnoreCase("-h")) || (args.length > 2))
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            {
                IIpConfig ipconfig = getIpConfig(out);
				String value = ipconfig.findAddressValue(args[0], args[1]);
				// A missing value is printed as the literal "NULL" and still returns 0.
				if (value != null)
				{
					msg += value;
				}
				else
				{
					msg += "NULL";
				}
            }
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}


	/**
		This private method will return the IP configuration
		object, and it will be running in a privileged
		security context.
		@param out Writer
		@return IIpConfig
		@exception Exception
	*/
	private IIpConfig getIpConfig(Writer out)
		throws Exception
	{
		IIpConfig config = null;
		ISecurityContext saved_sctxt = null;
		ISecurityContext priv_sctxt = null;

		// The privileged context is current only while the service is looked up. Methods called
		// later on the returned object are not wrapped in it here.
		try
		{
			// get the current security context
			// and set the privileged security context
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
			priv_sctxt = getPrivilegedSecCtxt();
			SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);

			// Get the Access Manager and from it
			// the IP configuration service
			IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
			config = (IIpConfig) sm.getService(IIpConfig.SERVICE_NAME, null);
		}
		finally
		{
			// Restores the caller's context even when login, lookup or getService throws.
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}
		return config;
	}



	 /**
		This private method gets the Gateway's
		security context so that methods in the Ipconfig class
		can be run under an elevated priviledge level
		@return ISecurityContext
		@exception Exception
	*/
	private ISecurityContext getPrivilegedSecCtxt()
		throws java.lang.Exception
	{
		// Once a login has succeeded, no further login is attempted.
		if(sctxt != null)
		{
			return sctxt;
		}

		String ownName = null;
		try
		{
			ownName = "system/services/principals/gateway/Gateway";
			AuthenticationContext actxt = new AuthenticationContext();
    		AcnInitializeAction acn_action = new AcnInitializeAction(actxt, ownName);
    		AccessController.doPrivileged(acn_action);
    		actxt.login();
			// sctxt is assigned only after login() succeeds, so a failed attempt leaves it null
			// and the next call tries again.
			sctxt = actxt.getSecurityContext();
		}
		catch(Exception e)
		{
			Exception ex = e;
			// Unwraps PrivilegedActionException so callers see the underlying exception rather
			// than the wrapper.
			if (e instanceof PrivilegedActionException )
				ex = ((PrivilegedActionException)e).getException();
			throw ex;
		}

		return sctxt;
	}

	/**
		List the commands for this module
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int list(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;
		String msg = "\n";
		// Any arguments are ignored, and this always returns 0.
		for (int i = 0; i < commands.length; i++)
		{
			msg += commands[i].concat("\n");
		}

		out.write(msg);
		out.flush();
		return rv;
	}

	/**
		List the NetworkAddressTranslater(NAT) tables that were added to the ipconfig subsystem
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int listNATs(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{

		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig listNATs\n";
		try
		{
			// Any argument, including "-h", prints the usage text and returns 1.
			if (args.length > 0)
			{
				msg = msg + usage;
				rv = 1;
			}
			else
			{
			    IIpConfig ipconfig = getIpConfig(out);
				ArrayList nats = ipconfig.listNATs();

				for (int i = 0; i < nats.size(); i++)
				{
					msg += (String)nats.get(i);
					msg += "\n";
				}

			}

		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		List the device security groups
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int listSecGroups(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig listSecGroups\n";

		Vector devices = null;
		try
		{
			if (args.length != 0)
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            {
                IIpConfig ipconfig = getIpConfig(out);
			    devices = ipconfig.listDeviceSecurityGroups();
            }
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			// Groups are appended only when the service returned a list. On error devices stays
			// null and only the message is written.
			if (devices != null)
			{
				for(int i=0; i<devices.size(); i++)
				{
					String device = (String)devices.elementAt(i);
					msg += device;
					msg += "\n";
				}
			}

			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Remove a NetworkAddressTranslater(NAT) table from the ipconfig subsystem
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int removeNAT(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{

		int rv = 0;

		String msg = "\n";
		String usage =
			"wcmd ipConfig removeNAT <natname>\n";
		try
		{
			if ((args.length == 0) || (args[0].equalsIgnoreCase("-h")) || (args.length > 1))
			{
				msg = msg + usage;
				rv = 1;
			}
			else
			{
			    IIpConfig ipconfig = getIpConfig(out);
				ipconfig.removeNAT(args[0]);

			}

		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
		Remove a Node entry from the Node list
		@param locale Locale
		@param args String[]
		@param in Reader
		@param out Writer
		@param err Writer
		@exception Exception
	*/
	public int removeNodeEntry(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int rv = 0;
		String msg = "\n";
		String usage =
			"wcmd ipConfig removeNodeEntry <ipaddress> <key>\n";
		try
		{
			// The key is passed exactly as given, with no '=' splitting as in addNodeEntry.
			if ((args.length < 2) || (args[0].equalsIgnoreCase("-h")) || (args.length > 2))
			{
				msg = msg + usage;
				rv = 1;
			}
			else
            {
                IIpConfig ipconfig = getIpConfig(out);
				ipconfig.removeNodeEntry(args[0], args[1]);
            }
		}
		catch (Exception e)
		{
			msg += e.getMessage();
			msg += "\n";
			rv = 5;
		}
		finally
		{
			out.write(msg);
			out.flush();
		}
		return rv;
	}
}
