/*
 * Declares three log levels, each taking a message alone or a message with an accompanying
 * exception.
 */
package torbelia.logging;

public interface LoggerInterface {

	void info(String msg);
	void info(String msg, Throwable exception);
	
	void debug(String msg);
	void debug(String msg, Throwable exception);
	
	void error(String msg);
	void error(String msg, Throwable exception);
	
}
