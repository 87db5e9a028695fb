/*
 * Adds a TRACE log4j level with integer value 9900 and level parsers that recognise it by name or
 * by number before falling back to log4j's own lookup.
 */
package torbelia.logging;

import org.apache.log4j.Level;

public class XLevel extends org.apache.log4j.Level
{
  public static final int    TRACE_INT   = 9900;
  public static final String TRACE_STR   = "TRACE";
  public static final XLevel TRACE       = new XLevel(TRACE_INT, TRACE_STR, 7);

  protected XLevel(int level, String strLevel, int syslogEquiv)
  {
    super(level, strLevel, syslogEquiv);
  }


  public static Level toLevel(String name, Level defaultLevel)
  {
    if (name == null)
      return defaultLevel;

    String upperName = name.toUpperCase();
    // The name is upper-cased first, so "trace" or "Trace" also yields TRACE.
    if (upperName.equals(TRACE_STR))
      return TRACE;


    return org.apache.log4j.Level.toLevel(name, defaultLevel);
  }

  /**
   * Unlike log4j's own lookup, an unrecognised name resolves to TRACE here.
   */
  public static Level toLevel(String name)
  {
    return toLevel(name, TRACE);
  }

  public static Level toLevel(int val)
  {
    return toLevel(val, TRACE);
  }


  public static Level toLevel(int val, Level defaultLevel)
  {
    Level level;
    if (val == TRACE_INT)
      level = TRACE;
    else
      level = org.apache.log4j.Level.toLevel(val, defaultLevel);


    return level;
  }
}
