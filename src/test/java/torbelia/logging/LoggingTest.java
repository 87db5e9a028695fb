/*
 * Tests the custom log level XLevel and the three log4j appenders in torbelia.logging.appender. A
 * log4j configuration built in code points each appender at a file whose folders do not exist yet;
 * the test then checks that those folders were created and that TRACE messages are written.
 */
package torbelia.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void toLevelDaTrace() {
		// Parsing ignores case, falls back to TRACE for unknown text or numbers, and uses the
		// given default when one is passed.
		assertSame(XLevel.TRACE, XLevel.toLevel("TrAcE"));
		assertSame(XLevel.TRACE, XLevel.toLevel("desconocido"));
		assertSame(Level.WARN, XLevel.toLevel("warn"));
		assertSame(XLevel.TRACE, XLevel.toLevel(XLevel.TRACE_INT));
		assertSame(XLevel.TRACE, XLevel.toLevel(12345));
		assertSame(Level.WARN, XLevel.toLevel(12345, Level.WARN));
	}

	@Test
	public void losAppendersCreanLasCarpetasDelFichero() throws Exception {
		String[] appenders = { "RollingFileAppender", "DailyRollingFileAppender", "FileAppender" };
		Properties config = new Properties();
		// The level#class syntax makes log4j resolve TRACE through XLevel, so the logger accepts
		// TRACE and every level above it.
		StringBuffer nombres = new StringBuffer("TRACE#torbelia.logging.XLevel");
		for (int i = 0; i < appenders.length; i++) {
			String prefijo = "log4j.appender." + appenders[i];
			config.setProperty(prefijo, "torbelia.logging.appender." + appenders[i]);
			config.setProperty(prefijo + ".File", new File(carpeta.getRoot(), appenders[i] + "/no/existe/traza.log").getPath());
			config.setProperty(prefijo + ".layout", "org.apache.log4j.PatternLayout");
			config.setProperty(prefijo + ".layout.ConversionPattern", "%p %m%n");
			nombres.append(", ").append(appenders[i]);
		}
		config.setProperty("log4j.logger.prueba", nombres.toString());
		PropertyConfigurator.configure(config);

		Logger logger = Logger.getLogger("prueba");
		logger.log(XLevel.TRACE, "mensaje de traza");
		logger.log(Level.DEBUG, "mensaje de debug");
		// Resetting closes the appenders, which flushes the files before they are read back.
		LogManager.resetConfiguration();

		for (int i = 0; i < appenders.length; i++) {
			File fichero = new File(carpeta.getRoot(), appenders[i] + "/no/existe/traza.log");
			assertEquals(appenders[i], "TRACE mensaje de traza\nDEBUG mensaje de debug\n", new String(Files.readAllBytes(fichero.toPath())));
		}
	}
}
