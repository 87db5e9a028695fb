/*
 * Tests the torbelia.io classes on real files in a temporary folder. Fichero copies, counts lines,
 * splits and appends files; FileSystem lists a folder; Zip compresses and extracts, reporting
 * through Salida. The helpers escribir and leer write and read raw bytes, so each assertion
 * compares exact content.
 */
package torbelia.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import torbelia.util.out.Salida;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Writes UTF-8 bytes under the temporary folder and returns the File, ready to wrap in a
	 * Fichero.
	 */
	private File escribir(String nombre, String texto) throws Exception {
		File fichero = new File(carpeta.getRoot(), nombre);
		Files.write(fichero.toPath(), texto.getBytes("UTF-8"));
		return fichero;
	}

	private byte[] leer(File fichero) throws Exception {
		return Files.readAllBytes(fichero.toPath());
	}

	@Test
	public void ficheroCopiaCuentaTroceaYJunta() throws Exception {
		// 250 numbered lines, so that splitting by 100 leaves an uneven last piece.
		StringBuffer lineas = new StringBuffer();
		for (int i = 1; i <= 250; i++) {
			lineas.append("linea ").append(i).append("\n");
		}
		File origen = escribir("origen.log", lineas.toString());
		Fichero fichero = new Fichero(origen.getPath());

		File copia = new File(carpeta.getRoot(), "copia.log");
		// copy is checked in three forms: to a path, to a File and to an OutputStream, each byte
		// for byte against the source.
		assertTrue(fichero.copy(copia.getPath()));
		assertArrayEquals(leer(origen), leer(copia));
		File copia2 = new File(carpeta.getRoot(), "copia2.log");
		assertTrue(new Fichero(origen).copy(copia2));
		assertArrayEquals(leer(origen), leer(copia2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(fichero.copy(out));
		assertArrayEquals(leer(origen), out.toByteArray());

		assertEquals(250, fichero.getNumLineas());
		// A missing file counts as 0 lines instead of throwing.
		assertEquals(0, new Fichero(new File(carpeta.getRoot(), "no_existe")).getNumLineas());

		File trozos = carpeta.newFolder("trozos");
		assertTrue(fichero.trocear(100, trozos.getPath(), "txt"));
		assertEquals(3, trozos.list().length);
		assertEquals(100, new Fichero(new File(trozos, "troc1.txt")).getNumLineas());
		assertEquals(100, new Fichero(new File(trozos, "troc2.txt")).getNumLineas());
		assertEquals(50, new Fichero(new File(trozos, "troc3.txt")).getNumLineas());
		assertEquals("linea 201", Files.readAllLines(new File(trozos, "troc3.txt").toPath()).get(0));

		Fichero junto = new Fichero(escribir("junto.txt", "primero\n"));
		// juntar appends the other file to the end of this one, keeping both newlines.
		junto.juntar(escribir("otro.txt", "segundo\n").getPath());
		assertEquals("primero\nsegundo\n", new String(leer(junto.getFile()), "UTF-8"));
	}

	@Test
	public void fileSystemSeparaCarpetasYFicheros() throws Exception {
		carpeta.newFolder("sub");
		carpeta.newFile("a.txt");
		// listar returns two Vectors: folders at index 0 and files at index 1.
		Vector listado = new FileSystem(carpeta.getRoot().getPath()).listar();
		Vector carpetas = (Vector) listado.elementAt(0);
		Vector ficheros = (Vector) listado.elementAt(1);
		assertEquals(1, carpetas.size());
		assertEquals("sub", ((File) carpetas.elementAt(0)).getName());
		assertEquals(1, ficheros.size());
		assertEquals("a.txt", ((File) ficheros.elementAt(0)).getName());

		// A folder that does not exist gives two empty lists, not an error.
		listado = new FileSystem(new File(carpeta.getRoot(), "no_existe").getPath()).listar();
		assertTrue(((Vector) listado.elementAt(0)).isEmpty());
		assertTrue(((Vector) listado.elementAt(1)).isEmpty());
	}

	@Test
	public void zipYUnZipDevuelvenLosMismosBytes() throws Exception {
		File datos = escribir("datos.txt", "contenido del fichero comprimido");
		File zip = new File(carpeta.getRoot(), "datos.zip");
		Zip zipper = new Zip();
		assertFalse(zipper.zip(datos.getPath(), zip.getPath()).getError());

		File destino = carpeta.newFolder("destino");
		Salida salida = zipper.unZip(zip.getPath(), destino.getPath());
		assertFalse(salida.getError());
		// On success, getValor holds the names of the extracted entries.
		ArrayList entradas = (ArrayList) salida.getValor();
		assertEquals(1, entradas.size());
		assertEquals("datos.txt", entradas.get(0));
		assertArrayEquals(leer(datos), leer(new File(destino, "datos.txt")));

		// Un zip que no se puede cerrar, en un disco lleno, es un error
		if (new File("/dev/full").exists()) {
			// Runs only where /dev/full exists; writing there fails, and zip must report it
			// through getError.
			assertTrue(zipper.zip(datos.getPath(), "/dev/full").getError());
		}
	}

	@Test
	public void unZipCreaLasCarpetas() throws Exception {
		File zip = new File(carpeta.getRoot(), "carpetas.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// An explicit directory entry for sub/ is followed by otra/b.txt, which has none, so unZip
		// must create the parent folders itself.
		out.putNextEntry(new ZipEntry("sub/"));
		out.putNextEntry(new ZipEntry("sub/a.txt"));
		out.write("a".getBytes());
		out.putNextEntry(new ZipEntry("otra/b.txt"));
		out.write("b".getBytes());
		out.close();

		File destino = carpeta.newFolder("destino");
		Salida salida = new Zip().unZip(zip.getPath(), destino.getPath());
		assertFalse(salida.getError());
		assertEquals("a", new String(leer(new File(destino, "sub/a.txt"))));
		assertEquals("b", new String(leer(new File(destino, "otra/b.txt"))));
	}

	@Test
	public void unZipRechazaEntradasQueSalenDeLaCarpeta() throws Exception {
		File zip = new File(carpeta.getRoot(), "malo.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name climbs out of the destination folder; unZip must flag an error and write
		// nothing into the parent folder.
		out.putNextEntry(new ZipEntry("../fuera.txt"));
		out.write("fuera".getBytes());
		out.close();

		File destino = carpeta.newFolder("destino");
		Salida salida = new Zip().unZip(zip.getPath(), destino.getPath());
		assertTrue(salida.getError());
		assertFalse(new File(carpeta.getRoot(), "fuera.txt").exists());
	}
}
