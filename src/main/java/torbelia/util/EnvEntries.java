/*
 * Reads environment entries bound under the JNDI name java:comp/env, returning the bound object or
 * that value cast to String.
 */
package torbelia.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;


public final class EnvEntries {

    /**
     * A ClassCastException is thrown if the entry holds a non-String value, such as an Integer.
     */
    public static String getEnvEntryString(String var) throws NamingException  {
        return (String) getEnvEntryObject(var);
    }
    
    
    public static Object getEnvEntryObject(String var) throws NamingException {
        Object ret = null;

        Context ictx = null;
        Context ectx = null;

        try {
            ictx = new InitialContext();
            ectx = (Context) ictx.lookup("java:comp/env");
            ret = ectx.lookup(var);
        } finally {
            // Close failures are swallowed, so a NamingException from the lookup is the one that
            // propagates.
            try {
                if (ictx != null)
                    ictx.close();
            } catch (NamingException e) {
            }
            try {
                if (ectx != null)
                    ectx.close();
            } catch (NamingException e) {
            }
        }
        return ret;
    }
}
