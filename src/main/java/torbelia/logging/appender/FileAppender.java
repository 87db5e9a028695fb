package torbelia.logging.appender;

import java.io.File;

/**
 * Log4j file appender that creates the missing folders of the log path before the file is opened.
 */
public class FileAppender extends org.apache.log4j.FileAppender{
	
	  public void setFile(String file)
	  {
	    // Runs before log4j takes the file name, so the path is ready first.
	    FileAppender.Helper.makePath(file);	
	    super.setFile(file);
	  } 

	  /**
	   * Crea las carpetas que faltan en la ruta del fichero de log.
	   */
	  public static class Helper
	  {
	    public static void makePath(String file)
	    {
	      File carpeta = new File(file).getParentFile();
	      // A bare file name has no parent folder, so there is nothing to create.
	      if (carpeta != null) {
	        carpeta.mkdirs();
	      }
	    }
	  }
}
