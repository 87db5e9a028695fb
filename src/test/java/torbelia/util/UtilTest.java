/*
 * Exercises three utilities. JNDI lookups under java:comp/env run against Spring's in-memory
 * naming context, and a generic object pool is subclassed here to count creations. A generator
 * turns a properties file into Java declaration lines. The pool test depends on call order: it
 * fills, borrows past capacity and returns, then waits beyond the expiry time before borrowing
 * again.
 */
package torbelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import torbelia.logging.LoggerInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Arrays;

import javax.naming.NamingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

public class UtilTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void envEntriesLeeDeJavaCompEnv() throws Exception {
		// emptyActivatedContextBuilder installs the mock as the JNDI initial context, so a lookup
		// by the bare name servidor is expected to resolve to this prefixed binding.
		SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		builder.bind("java:comp/env/servidor", "produccion");
		assertEquals("produccion", EnvEntries.getEnvEntryString("servidor"));
		try {
			EnvEntries.getEnvEntryObject("no_existe");
			fail("un nombre sin enlazar deberia lanzar NamingException");
		} catch (NamingException e) {
		}
	}

	/**
	 * Pool de objetos simples; los que se crean quedan en creados
	 */
	static class Pool extends PoolGenerico {
		int creados = 0;

		Pool() {
			// Logger that ignores every message, so pool logging produces no output during the
			// test.
			setLogger(new LoggerInterface() {
				public void info(String msg) {}
				public void info(String msg, Throwable exception) {}
				public void debug(String msg) {}
				public void debug(String msg, Throwable exception) {}
				public void error(String msg) {}
				public void error(String msg, Throwable exception) {}
			});
		}

		/**
		 * Called by the pool when it needs a new object; numbering each StringBuffer gives
		 * distinct instances and lets the test count creations through creados.
		 */
		protected Object crear() {
			creados++;
			return new StringBuffer("objeto" + creados);
		}
	}

	@Test
	public void poolPrestaDevuelveCreceYCaduca() throws Exception {
		Pool pool = new Pool();
		// A short expiry against the 100 ms sleep below is what lets a returned object expire
		// before the second round of checkOut.
		pool.tiempoExpiracion = 20;
		pool.setNumInitialPool(1);
		assertEquals(1, pool.getNumNoBloqueados());

		Object inicial = pool.checkOut();
		assertEquals(1, pool.getNumBloqueados());
		// Sin objetos libres el pool crece
		Object nuevo = pool.checkOut();
		assertNotSame(inicial, nuevo);
		assertEquals(2, pool.getNumBloqueados());
		pool.checkIn(inicial);
		pool.checkIn(nuevo);
		assertEquals(2, pool.getNumNoBloqueados());

		// Wait well past tiempoExpiracion so expiry applies on the next checkOut.
		Thread.sleep(100);
		// El objeto devuelto hace mas de tiempoExpiracion se descarta; el inicial no caduca
		Object primero = pool.checkOut();
		Object segundo = pool.checkOut();
		assertSame(inicial, primero);
		assertNotSame(nuevo, segundo);
		// Three creations: one for the initial fill, one when the pool grew, and one replacing the
		// expired object, while the pool still holds two.
		assertEquals(3, pool.creados);
		assertEquals(2, pool.getNumPool());
	}

	@Test
	public void mapeaPropertiesEscribeUnaLineaPorClave() throws Exception {
		File entrada = carpeta.newFile("config.properties");
		Files.write(entrada.toPath(), "host=localhost\npuerto=25\n".getBytes());
		File salida = new File(carpeta.getRoot(), "salida.txt");

		// The prefix cfg goes before each key in the variable name, while the getProperty argument
		// keeps the plain key.
		new MapeaProperties(entrada.getPath(), "cfg", salida.getPath()).procesar();
		// Compared as sets because Properties is a Hashtable whose iteration order, and so the
		// output line order, is not fixed.
		assertEquals(new HashSet(Arrays.asList(new String[] {
				"String cfghost=defaultProps.getProperty(\"host\");",
				"String cfgpuerto=defaultProps.getProperty(\"puerto\");" })),
				new HashSet(Files.readAllLines(salida.toPath())));
	}
}
