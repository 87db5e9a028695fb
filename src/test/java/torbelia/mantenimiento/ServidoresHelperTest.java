/*
 * Tests ServidoresHelper against local JDK HTTP servers that answer on /contexto/init.jsp. The
 * Helper subclass records the local init call instead of doing it. The URL list is split on "|"
 * and each server is called with ipOrigen and servidorOrigen as the query; the servers echo that
 * query so the tests can check it. Every server started is stopped in parar.
 */
package torbelia.mantenimiento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * ServidoresHelper contra servidores HTTP del JDK en loopback, que hacen de los servidores a
 * actualizar.
 */
public class ServidoresHelperTest {

	/**
	 * Holds each server started by levantar so that parar can stop them all, even after a failed
	 * assertion.
	 */
	private ArrayList servidores = new ArrayList();

	/**
	 * Como sus llamadores, la subclase pone el init local y el log.
	 */
	static class Helper extends ServidoresHelper {
		/**
		 * Stays null unless init runs, which shows whether the local update happened.
		 */
		String initLocal;

		Helper(String urls) {
			// Context and page combine into the path /contexto/init.jsp that levantar serves.
			super(urls, "contexto", "init.jsp");
		}

		protected void init(String ip, String servidorOrigen) {
			initLocal = ip + " " + servidorOrigen;
		}

		protected void log(String mensaje, boolean detalle) {
		}
	}

	/**
	 * Levanta un servidor que responde con el estado dado y la consulta recibida
	 */
	private String levantar(final int estado) throws Exception {
		// Port 0 picks a free port; the method returns host:port, ready for the "|" list.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/contexto/init.jsp", new HttpHandler() {
			public void handle(HttpExchange intercambio) throws java.io.IOException {
				// The page echoes the query string, so the response shows which parameters were
				// sent.
				byte[] pagina = ("pagina " + intercambio.getRequestURI().getQuery()).getBytes();
				intercambio.sendResponseHeaders(estado, pagina.length);
				OutputStream out = intercambio.getResponseBody();
				out.write(pagina);
				out.close();
			}
		});
		servidor.start();
		servidores.add(servidor);
		return "127.0.0.1:" + servidor.getAddress().getPort();
	}

	@After
	public void parar() {
		for (int i = 0; i < servidores.size(); i++) {
			((HttpServer) servidores.get(i)).stop(0);
		}
	}

	@Test
	public void actualizaCadaServidorDeLaLista() throws Exception {
		Helper helper = new Helper(levantar(200) + "|" + levantar(200));
		String respuesta = helper.actualizarConfig("10.1.1.1", "origen");
		// Both responses are joined with no separator, and init is not called while the list has
		// servers.
		assertEquals("pagina ipOrigen=10.1.1.1&servidorOrigen=origen" + "pagina ipOrigen=10.1.1.1&servidorOrigen=origen", respuesta);
		assertEquals(2, helper.getServidoresActivos().size());
		assertEquals(null, helper.initLocal);
	}

	@Test
	public void servidorConErrorOCerradoNoSeActualiza() throws Exception {
		// Opening and closing a socket yields a port with nothing listening on it.
		ServerSocket libre = new ServerSocket(0);
		String cerrado = "127.0.0.1:" + libre.getLocalPort();
		libre.close();
		String conError = levantar(500);

		String respuesta = new Helper(conError + "|" + cerrado).actualizarConfig("ip", "origen");
		// A 500 reply is reported with its status, while a refused connection gets only the start
		// of the message.
		assertTrue(respuesta, respuesta.startsWith("Servidor [http://" + conError + "] NO se ha actualizado correctamente [status -> 500] <br>"));
		assertTrue(respuesta, respuesta.indexOf("Servidor [http://" + cerrado + "] NO se ha actualizado correctamente [") != -1);
	}

	@Test
	public void sinListaActualizaSoloElLocal() throws Exception {
		// With an empty list only init runs, getting the IP and the source server, and
		// getServidoresActivos throws.
		Helper helper = new Helper("");
		assertTrue(helper.actualizarConfig("ip", "origen").endsWith("actualizado correctamente"));
		assertEquals("ip origen", helper.initLocal);
		try {
			helper.getServidoresActivos();
			fail("sin lista no hay servidores activos");
		} catch (Exception e) {
		}
	}
}
