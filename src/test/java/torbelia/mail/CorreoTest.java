/*
 * Sends mail through Correo to a GreenMail SMTP server on loopback, then inspects what arrived.
 * One free port is picked per class and published as a system property before any send; a fresh
 * server listens on it for each test and is stopped afterwards. The tests cover HTML and plain
 * bodies, CC and BCC copies, a renamed attachment, and the error for a missing recipient.
 */
package torbelia.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import torbelia.util.out.Salida;

import java.io.File;
import java.nio.file.Files;
import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Correo contra GreenMail en loopback, que hace de servidor SMTP.
 */
public class CorreoTest {

	/**
	 * Static because the port must be the same for every test; see the comment in fijarPuerto.
	 */
	private static int puerto;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private GreenMail servidor;

	@BeforeClass
	public static void fijarPuerto() throws Exception {
		// Port 0 asks the OS for a free port; the socket is closed at once so that GreenMail can
		// bind to it.
		ServerSocket libre = new ServerSocket(0);
		puerto = libre.getLocalPort();
		libre.close();
		// Correo toma el puerto de las propiedades del sistema, y la primera sesion se queda
		System.setProperty("mail.smtp.port", "" + puerto);
	}

	@Before
	public void arrancar() {
		servidor = new GreenMail(new ServerSetup(puerto, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		servidor.start();
	}

	@After
	public void parar() {
		servidor.stop();
	}

	@Test
	public void enviaHtmlConCopiasYFicheroYTextoPlano() throws Exception {
		File adjunto = carpeta.newFile("datos.txt");
		Files.write(adjunto.toPath(), "contenido adjunto".getBytes());

		// The last constructor argument set to true selects an HTML body; the six-argument form
		// below sends plain text.
		Correo correo = new Correo("para@torbelia.org", "de@torbelia.org", "127.0.0.1", "Asunto html", "<b>Hola</b>", false, true);
		correo.setCc("copia@torbelia.org");
		correo.setCco("oculta@torbelia.org");
		// The two arrays are parallel: the attachment appears under the name informe.txt, not
		// under its file name datos.txt.
		Salida salida = correo.enviarConFicheros(new String[] { "informe.txt" }, new String[] { adjunto.getPath() });
		assertFalse(salida.getMsgException(), salida.getError());

		// Una copia por destinatario: para, copia y oculta
		MimeMessage[] recibidos = servidor.getReceivedMessages();
		assertEquals(3, recibidos.length);
		MimeMessage mensaje = recibidos[0];
		assertEquals("Asunto html", mensaje.getSubject());
		assertEquals("para@torbelia.org", mensaje.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("copia@torbelia.org", mensaje.getRecipients(Message.RecipientType.CC)[0].toString());
		// The BCC recipient receives a copy, but no Bcc header appears in the message.
		assertEquals(null, mensaje.getHeader("Bcc"));
		MimeMultipart partes = (MimeMultipart) mensaje.getContent();
		// Body and attachment make two parts; the plain message below is still multipart, with a
		// single part.
		assertEquals(2, partes.getCount());
		assertTrue(partes.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>Hola</b>", partes.getBodyPart(0).getContent());
		assertEquals("informe.txt", partes.getBodyPart(1).getFileName());
		assertEquals("contenido adjunto", partes.getBodyPart(1).getContent());

		// Empties the mailboxes so that index 0 below is the plain message.
		servidor.purgeEmailFromAllMailboxes();
		salida = new Correo("otro@torbelia.org", "de@torbelia.org", "127.0.0.1", "Asunto plano", "Texto plano", false).enviar();
		assertFalse(salida.getError());
		mensaje = servidor.getReceivedMessages()[0];
		assertEquals("Asunto plano", mensaje.getSubject());
		partes = (MimeMultipart) mensaje.getContent();
		assertEquals(1, partes.getCount());
		assertTrue(partes.getBodyPart(0).isMimeType("text/plain"));
		assertEquals("Texto plano", partes.getBodyPart(0).getContent());
	}

	@Test
	public void sinDestinatarioDevuelveError() {
		Salida salida = new Correo("", "de@torbelia.org", "127.0.0.1", "Asunto", "Texto", false).enviar();
		assertTrue(salida.getError());
		// The error message must mention the missing recipient, and no message may reach the
		// server.
		assertTrue(salida.getMsgException(), salida.getMsgException().indexOf("recipient") != -1);
		assertEquals(0, servidor.getReceivedMessages().length);
	}
}
