/*
 * Tests XML helpers against files built in a temporary folder. They cover flattening a document
 * into dotted Properties keys, cutting a range of repeated elements out of a file into a new
 * document, escaping text, and validating the cut piece against a DTD. Before each test, an AREA
 * file with four PLAYA elements and its DTD are written. The third PLAYA breaks the DTD, so the
 * validation outcome depends on which range is cut. Error cases check the Salida flag, the message
 * prefix, and that no output file is left behind.
 */
package torbelia.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import torbelia.util.out.Salida;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class XmlTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private File area;
	private File trozo;

	/**
	 * Writes the text as UTF-8 to match the encoding declared in the generated XML header, and
	 * returns the file so callers can use its path.
	 */
	private File escribir(String nombre, String texto) throws Exception {
		File fichero = new File(carpeta.getRoot(), nombre);
		Files.write(fichero.toPath(), texto.getBytes("UTF-8"));
		return fichero;
	}

	@Before
	public void crearArea() throws Exception {
		// The DOCTYPE names area.dtd as a relative system id, so the DTD written below must sit in
		// the same folder as area.xml.
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE AREA SYSTEM \"area.dtd\">\n<AREA>\n");
		String[] nombres = { "Uno", "Dos", "Tres", "Cuatro" };
		for (int i = 0; i < nombres.length; i++) {
			// La tercera playa no cumple la DTD
			String hijo = i == 2 ? "OTRO" : "NOMBRE";
			xml.append("<PLAYA>\n<").append(hijo).append(">").append(nombres[i]).append("</").append(hijo).append(">\n</PLAYA>\n");
		}
		area = escribir("area.xml", xml.append("</AREA>\n").toString());
		escribir("area.dtd", "<!ELEMENT AREA (PLAYA+)>\n<!ELEMENT PLAYA (NOMBRE)>\n<!ELEMENT NOMBRE (#PCDATA)>\n");
		// Only a path, not yet created, so tests can assert that the file exists only after a
		// successful cut.
		trozo = new File(carpeta.getRoot(), "trozo.xml");
	}

	@Test
	public void recorreArbolAplanaEnClavesConPuntos() throws Exception {
		String xml = "<mensaje id=\"7\"><usuario><nombre>Ana</nombre></usuario><usuario><nombre>Eva</nombre></usuario>"
				+ "<usuario><nombre>Sol</nombre></usuario></mensaje>";
		RecorreArbol arbol = new RecorreArbol(xml);
		Properties datos = arbol.recorrer();
		// Attributes are flattened under an attr segment after their element's path.
		assertEquals("7", datos.get("mensaje.attr.id"));
		assertEquals("Ana", datos.get("mensaje.usuario.nombre"));
		// Repeated siblings are numbered from the second one on: the first keeps the bare name,
		// and later ones get 1, 2 and so on.
		assertEquals("Eva", datos.get("mensaje.usuario1.nombre"));
		assertEquals("Sol", datos.get("mensaje.usuario2.nombre"));
		assertTrue(arbol.existeNodo("mensaje.usuario2"));
		// There are only three usuario elements, so the suffix 3 names no node.
		assertFalse(arbol.existeNodo("mensaje.usuario3"));

		Properties deFichero = new RecorreArbol().recorrerFichero(escribir("m.xml", xml).getPath());
		// Reading the same text from a file must yield an identical map.
		assertEquals(datos, deFichero);

		// A document with no text and no attributes is expected to give null rather than an empty
		// Properties.
		assertNull(new RecorreArbol("<vacio><nada/></vacio>").recorrer());
	}

	@Test
	public void getPieceXmlSacaLosElementosPedidos() throws Exception {
		// Positions are 1-based and the end is inclusive: 1..2 picks Uno and Dos.
		Salida salida = XmlHelpers.getPieceXml(area.getPath(), trozo.getPath(), "PLAYA", 1, 2);
		assertFalse(salida.getMsg(), salida.getError());
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(trozo).getDocumentElement();
		// The piece keeps the source root name and wraps only the chosen PLAYA elements.
		assertEquals("AREA", raiz.getNodeName());
		assertEquals(2, raiz.getElementsByTagName("PLAYA").getLength());
		// Whitespace is stripped so only the concatenated names are compared.
		assertEquals("UnoDos", raiz.getTextContent().replaceAll("\\s", ""));

		// A second cut overwrites trozo; range 2..3 includes the third PLAYA, whose text sits in
		// OTRO.
		XmlHelpers.getPieceXml(area.getPath(), trozo.getPath(), "PLAYA", 2, 3);
		raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(trozo).getDocumentElement();
		assertEquals("DosTres", raiz.getTextContent().replaceAll("\\s", ""));

		// DOCTYPE con identificador publico, y raiz con atributos
		String texto = new String(Files.readAllBytes(area.toPath()), "UTF-8");
		// Two variants the cut must still handle: a PUBLIC identifier placed before the system id,
		// and a root start tag carrying a namespace declaration.
		String[][] cambios = { { "SYSTEM", "PUBLIC \"-//T//DTD Area//ES\"" }, { "<AREA>", "<AREA xmlns:t=\"urn:t\">" } };
		for (int i = 0; i < cambios.length; i++) {
			File otro = escribir("otro" + i + ".xml", texto.replace(cambios[i][0], cambios[i][1]));
			salida = XmlHelpers.getPieceXml(otro.getPath(), trozo.getPath(), "PLAYA", 1, 2);
			assertFalse(salida.getMsg(), salida.getError());
			raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(trozo).getDocumentElement();
			assertEquals("UnoDos", raiz.getTextContent().replaceAll("\\s", ""));
		}
	}

	/**
	 * Shared check for a rejected cut: the error flag is set, the message starts with the expected
	 * constant (details may follow), and no trozo file is written.
	 */
	private void comprobarError(String elemento, int inicial, int fin, String fichero, String mensaje) {
		Salida salida = XmlHelpers.getPieceXml(fichero, trozo.getPath(), elemento, inicial, fin);
		assertTrue(mensaje, salida.getError());
		assertTrue(salida.getMsg(), salida.getMsg().startsWith(mensaje));
		assertFalse(trozo.exists());
	}

	@Test
	public void getPieceXmlErrores() throws Exception {
		// Cases in order: empty element name, start position zero, start after end, missing source
		// file, and a range beyond the four PLAYA elements.
		comprobarError("", 1, 2, area.getPath(), Constant.ERROR_INVALID_ELEMENT);
		comprobarError("PLAYA", 0, 2, area.getPath(), Constant.ERROR_ELEMENT_INIT_ZERO);
		comprobarError("PLAYA", 3, 2, area.getPath(), Constant.ERROR_ELEMENT_INIT_INVALID);
		comprobarError("PLAYA", 1, 2, new File(carpeta.getRoot(), "no_existe.xml").getPath(), Constant.ERROR_URL_FILE);
		comprobarError("PLAYA", 5, 6, area.getPath(), Constant.ERROR_ELEMENT_POSITION);
	}

	@Test
	public void getTextoEscapaLosSimbolos() {
		// All five XML special characters are replaced by their predefined entities.
		assertEquals("a&lt;b&amp;c&gt;&quot;d&apos;", XmlHelpers.getTexto("a<b&c>\"d'"));
	}

	@Test
	public void managerXmlValidaContraLaDtd() throws Exception {
		// With validation on, range 1..2 holds only valid PLAYA elements, so the result passes and
		// the message is the success constant.
		Salida salida = new ManagerXml().getXml(area.getPath(), true, trozo.getPath(), "PLAYA", 1, 2);
		assertFalse(salida.getError());
		assertEquals(Constant.VALIDATE_XML, salida.getMsg());
		assertTrue(trozo.exists());

		// Range 2..3 takes in the OTRO element, so validation fails, and trozo, written by the
		// previous call, must no longer exist afterwards.
		salida = new ManagerXml().getXml(area.getPath(), true, trozo.getPath(), "PLAYA", 2, 3);
		assertTrue(salida.getError());
		assertEquals(Constant.ERROR_PARSER, salida.getMsg());
		assertFalse(trozo.exists());
	}
}
