/*
 * Checks three helpers of the test package: date validation against a pattern and separator, and
 * two line-oriented file tools run on files in a JUnit temporary folder. Each file test writes its
 * input, calls the tool with plain paths and compares the whole output file line by line. Both the
 * order of the lines and the absence of extra lines therefore matter.
 */
package torbelia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PaqueteTestTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void getFechaConFormatoAceptaSoloFechasReales() {
		// Fechas que fallaban al empezar el Calendar en un dia 30 o 31
		assertTrue(torbelia.test.Test.getFechaConFormato("2024-02-29", "yyyy-mm-dd", "-"));
		assertTrue(torbelia.test.Test.getFechaConFormato("2024-02-10", "yyyy-mm-dd", "-"));
		assertTrue(torbelia.test.Test.getFechaConFormato("2023-04-30", "yyyy-mm-dd", "-"));
		// 2023 is not a leap year, so 29 February must be rejected rather than rolled over into
		// March.
		assertFalse(torbelia.test.Test.getFechaConFormato("2023-02-29", "yyyy-mm-dd", "-"));
		// El dia antes que el mes y el anio
		assertTrue(torbelia.test.Test.getFechaConFormato("29-02-2024", "dd-mm-yyyy", "-"));
		assertFalse(torbelia.test.Test.getFechaConFormato("29-02-2023", "dd-mm-yyyy", "-"));
		// Only two fields for a three-part pattern must be rejected, not read with a missing day.
		assertFalse(torbelia.test.Test.getFechaConFormato("2024-02", "yyyy-mm-dd", "-"));
	}

	@Test
	public void tramitarEscribeLasClavesCortas() throws Exception {
		File entrada = carpeta.newFile("entrada.txt");
		// Only lines with a key attribute should produce output: the second line is skipped, and
		// the leading zeros of the long key must survive as text.
		Files.write(entrada.toPath(), Arrays.asList(new String[] { "<m key=\"12\"/>", "sin clave", "<m key=\"0000000000006391\" fecha=\"x\">" }));
		File salida = new File(carpeta.getRoot(), "salida.txt");

		new TestLeerEscribirFichero().tramitar(entrada.getPath(), salida.getPath());
		assertEquals(Arrays.asList(new String[] { "12", "0000000000006391" }), Files.readAllLines(salida.toPath()));
	}

	@Test
	public void extraerXmlEscribeLasLineasDeLasClaves() throws Exception {
		File keys = carpeta.newFile("keys.txt");
		// Key 9999 has no matching line and yields nothing, and the assertion expects the keys
		// file order (0001 before 0002), not the order of the xmls file.
		Files.write(keys.toPath(), Arrays.asList(new String[] { "0001", "9999", "0002" }));
		File xmls = carpeta.newFile("xmls.txt");
		// The expected output keeps each line from its opening tag on, so the nine-character
		// prefix must be dropped.
		Files.write(xmls.toPath(), Arrays.asList(new String[] {
				"123456789<m key=\"0002\">dos</m>", "otra linea", "123456789<m key=\"0001\">uno</m>" }));
		File salida = new File(carpeta.getRoot(), "salida.txt");

		new TestLeerEscribirFichero().extraerXml(keys.getPath(), xmls.getPath(), salida.getPath());
		assertEquals(Arrays.asList(new String[] { "<m key=\"0001\">uno</m>", "<m key=\"0002\">dos</m>" }),
				Files.readAllLines(salida.toPath()));
	}
}
