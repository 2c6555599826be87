/*
 * Command bundle for snmp commands. list, help and usage print the command names, while get,
 * getVars, makeSession and trace look up the SNMP service and hand their arguments to it. The one
 * shared state is a static security context obtained once by logging in as the gateway principal.
 * getSnmpService installs that context on the current thread only while it looks up the
 * AccessManager in the Directory and asks it for SnmpService, then puts back whatever context was
 * there before. Commands return 0 on success and 5 for usage errors and reported failures.
 */
package com.syrerio.snmp;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.snmp.data.Null;
import com.syrerio.snmp.data.OID;

import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.util.Locale;
import java.util.Vector;

/*
 * Snmp cli utility
 *
 */

public class SnmpCli implements ICliBundle
{

    private static final String COPYRIGHT =
        "\n" +
            "Licensed Materials - Property of Example Systems\n" +
            "\n" +
            "5698-TKS\n" +
            "\n" +
            "Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Example Systems.\n";

    private static final String sClassRevision =
        "$Revision: @(#)28 1.1 snmp/src/com/syrerio/snmp/SnmpCli.java, mm_snmp, tks_2.1 00/12/11 21:30:37 $";

    /**
     * Printed by list in this order; every name matches a public command method of this class.
     */
    private static String[] commands = {
        "list",
        "help",
        "usage",
        "getVars",
        "get",
        "makeSession",
        "trace" };

    // Security context
    private static ISecurityContext sctxt;
    
    /**
     * Runs once when the class loads, so all commands share one login. doPrivileged runs the
     * initialize action with this class's permissions rather than the caller's.
     */
    static
    {
        // authenticate as the gateway principal
        try {
            String princ = "system/services/principals/gateway/Gateway";
            AuthenticationContext actxt = new AuthenticationContext();
            AccessController.doPrivileged(new AcnInitializeAction(actxt, princ));
            actxt.login();
            sctxt = actxt.getSecurityContext();
        }
        catch (Exception ex) {
            // login failed: sctxt stays null
        }
    }

    /**
     * Usage is get <sessionid> <OID>+. The service lookup happens before the argument check, so
     * even -h needs a reachable service. Exceptions from OID parsing or the get are not caught and
     * pass to the caller.
     */
    public int get(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rv = 0;
        String msg = "\n";
        /*
         * get <sessionid> <OID>+
         */
        ISnmpService snmpInt = getSnmpService(out);
        if (snmpInt == null) {
            msg += "Snmp Service not found.\n";
            out.write(msg);
            out.flush();
            return 5;
        }

          // One argument alone is rejected, because at least one OID must follow the session id.
          if ( (args.length < 2) || args[0].equals("-h") ) {
             msg += "Please enter a session id and OID(s).\n";
             out.write(msg);
             rv = 5;
          } else {
            /*
             * build SnmpVarBind out of the rest of the args
             */
             String id = args[0];
             Vector v = new Vector();
             for (int i=1; i<args.length; i++) {
               String oi = args[i];
               // The variable binding carries only the OID, unlike getVars, which pairs each OID
               // with a Null value.
               SnmpVarBind vb = new SnmpVarBind(new OID(oi));
               v.addElement(vb);
             }
             Vector result = snmpInt.get(id, v);
             // The result is printed with Vector.toString, which gives the form [e1, e2] built
             // from each element's own toString.
             out.write(result.toString());
          }
          
          return rv;
    }

    /**
     * Returns null after writing a message when no AccessManager is registered. Any exception is
     * reported on out and rethrown, and the finally block restores the previous security context
     * on every path.
     */
    private ISnmpService getSnmpService(Writer out)
       throws Exception {

       ISnmpService svc = null;
       ISecurityContext saved_sctxt = null;
       String msg = "\n";
       try {
           // Set the Security Context.
           saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
           // The saved context is read first, so the finally block can put it back even if a later
           // step throws.
           SecurityContextUtils.setCurrentSecurityContext(sctxt);

           IAccessManager sm =  (IAccessManager) Directory.lookup("AccessManager");
           if (sm == null) {
              msg += "AccessManager not found.\n\n";
              out.write(msg);
           } else {
              svc =  (ISnmpService) sm.getService("SnmpService", null);
           }
       } catch(Exception e) {
          out.write("Could not get Snmp Service.\n");
          out.flush();
          throw e;
       } finally {
          // Restore the original Security Context.
          SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
      }
      return svc;
   }


    /**
     * Usage: getVars <ipaddr> <communityName> <OID>*. Zero OIDs is allowed and sends an empty
     * list. The method opens a session for this call and closes it after the get, also when the get
     * fails. Errors from the get become return code 5 instead of an exception.
     */
    public int getVars(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rv = 0;

        ISnmpService service = null;
        String sess = null;
        String msg = "\n";
        
        String usage = "wcmd snmp getVars <ipaddr> <communityName> <OID>*";

        try
        {


            // When the usage text is chosen here, it is only stored in msg; the finally block does
            // the writing.
            if ( (args.length == 0) || (args[0].equals("-h")) || (args.length < 2) ) {
               msg += usage;
               rv = 5;
            } else {
                service = getSnmpService(out);
                if (service != null) {
                    sess = service.makeSession(args[0], args[1]);
                    Vector v = new Vector();
                    for(int i =2; i<args.length; i++) {
                        v.addElement(new SnmpVarBind(new OID(args[i]),new Null()));
                    }
                // call get
                    v = service.get(sess, v);
                    // A null result counts as a failure, but the session is still closed on the
                    // next step.
                    if (v != null) {
                        msg += v.toString();
                    }
                    else {
                        msg += "Error in get processing";
                        rv = 5;
                    }
                    service.closeSession(sess);
                }
                else {
                    msg += "Snmp Service not found.\n";
                    return 5;
                }
            }

        }
        catch (Exception e)
        {
            // If makeSession itself threw, sess is still null and there is nothing to close.
            msg += "Error in get processing";
            rv = 5;
            // a get that threw left the session open
            if (sess != null) service.closeSession(sess);
        }
        finally
        {
            // the message is always written here, also on early return
            out.write(msg);
            out.flush();
        }

        return rv;
    }

    public int help(Locale locale, String[] args, Reader in, Writer out, Writer err)
        throws Exception {
        return list(locale, args, in, out, err);
    }

    /**
     * The arguments are ignored. The text is the header, one command per line and a closing hint
     * about -h.
     */
    public int list(Locale locale, String[] args, Reader in, Writer out, Writer err)
        throws Exception {
        int rv = 0;
        
        String msg = "Available commands: \n\n";
        for (int i=0; i<commands.length; i++)
        {
          msg += commands[i].concat("\n");
        }

        msg += "\nwcmd snmp <command> -h for usage help\n";
        out.write(msg);
        out.flush();
        return rv;
    }

    public int makeSession(Locale locale, String[] args, Reader in, Writer out, Writer err)
        throws Exception {
        int rv = 0;
        String msg = "\n";
        
        String usage = "wcmd snmp makeSession <ipaddr> [communityName]";
        
        ISnmpService snmpInt = getSnmpService(out);
        if (snmpInt == null) {
            msg += "Snmp Service not found.\n";
            out.write(msg);
            out.flush();
            return 5;
        }

        // One or two arguments are accepted; -h is not treated specially, so it would be passed to
        // the service as the address.
        if ( (args.length == 0) || (args.length > 2)) {
            out.write(usage);
            out.flush();
            rv = 5;
        } else {
            String id = null;

            try
            {
                if (args.length == 1) {
                   id = snmpInt.makeSession(args[0]);
                } else {
                   id = snmpInt.makeSession(args[0], args[1]);
                }
                // The service signals failure either by returning a null id or by throwing. Both
                // cases give the same message and return code 5.
                if (id != null) {
                  msg += "Session ID is "+id+".\n";
                } else {
                  msg += "Session not made.\n";
                  rv = 5;
                }
                out.write(msg);
                out.flush();
            }
            catch (Exception e)
            {
                msg += "Session not made.\n";
                rv = 5;
                out.write(msg);
                out.flush();
            }
        }
        return rv;
    }

    public int trace(Locale locale, String[] args, Reader in, Writer out, Writer err)
        throws Exception {
        int rv = 0;
        String msg = "\n";
        
        String usage = "wcmd snmp trace [start|stop]";
        
        // Exactly one argument other than -h is required. Its value is passed unchanged to the
        // service, and start or stop is not checked here.
        if ( (args.length != 1) || ("-h".equals(args[0])) ) {
            rv = 5;
            out.write(usage);
            out.flush();
            return rv;
        }
            ISnmpService snmpInt = getSnmpService(out);
            if (snmpInt == null) {
                msg += "Snmp Service not found.\n";
                out.write(msg);
                out.flush();
                return 5;
            }
            
            // The service's reply is appended after the leading newline and written as is.
            msg += snmpInt.trace(args[0]);
            out.write(msg);
            out.flush();
        return rv;
    }

    /**
     * Same as help: the command list serves as the usage text.
     */
    public int usage(Locale locale, String[] args, Reader in, Writer out, Writer err)
        throws Exception {
        return list(locale, args, in, out, err);
    }
}
