/*
 * Size-rolling log4j appender that passes each file path to FileAppender.Helper.makePath before
 * handing it to log4j.
 */
package torbelia.logging.appender;

public class RollingFileAppender extends org.apache.log4j.RollingFileAppender{
	
	  public void setFile(String file)
	  {
	    FileAppender.Helper.makePath(file);	
	    super.setFile(file);
	  } 
}
