package torbelia.io;

import torbelia.util.out.Salida;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Gestor de ficheros zip
 */
public class Zip {

	private static final int BUFFER = 2048;

	public static void main(String[] args) {

		Zip zip = new Zip();
		zip.zip(
				"C:/aplicaciones/cmbd/ficheros/CMBD_INT_2000_19_001a.xml",
				"C:/aplicaciones/cmbd/ficheros/CMBD_INT_2000_19_001a.zip");

	}

	/**
	 * Descomprime el fichero
	 * 
	 * @param ficheroIn - Fichero zip de donde se parte para descomprimir
	 * @param directorioDest - Directorio donde se descomprimen los ficheros
	 * @return Salida con la lista de ficheros descomprimidos
	 */
	public Salida unZip(String ficheroIn, String directorioDest) {

		Salida salida = new Salida();
		
		//buffer donde se guardaran los ficheros
		BufferedOutputStream dest = null;
		
		//buffer donde se cargara el zip
		BufferedInputStream is = null;

		ZipFile zipfile = null;

		try {
			ZipEntry entry = null;
			// Leemos el fichero zip conforme a la clase ZipFile
			// la cual permite la lectura de ficheros zip
			zipfile = new ZipFile(ficheroIn);

			// Enumeration a lo largo de todas las entradas del fichero
			// zip
			Enumeration e = zipfile.entries();

			ArrayList alFicherosUnzip = new ArrayList();

			while (e.hasMoreElements()) {

				entry = (ZipEntry) e.nextElement();

				// Se obtiene el entry: descompresor, y se imprime el nombre
				System.out.println("Extracting: " + entry);
				// Se obtiene el stream de referencia del fichero zip
				is = new BufferedInputStream(zipfile.getInputStream(entry));

				// Se reserva un buffer temporal de tamaño BUFFER
				byte data[] = new byte[BUFFER];

				// No se permite escribir fuera del directorio destino
				String destino = directorioDest + "/" + entry.getName();
				// Both paths are made canonical so that entries with ".." or absolute names cannot
				// escape the destination; the trailing separator stops a sibling such as "dest2"
				// from passing as "dest". Such an entry aborts the whole extraction, leaving files
				// already written in place.
				if (!new File(destino).getCanonicalPath().startsWith(
						new File(directorioDest).getCanonicalPath() + File.separator)) {
					throw new IOException("Entrada fuera del directorio destino: "
							+ entry.getName());
				}

				// Una carpeta solo se crea; un fichero crea antes las carpetas que lo contienen
				if (entry.isDirectory()) {
					new File(destino).mkdirs();
					is.close();
					is = null;
					continue;
				}
				new File(destino).getParentFile().mkdirs();

				// fileoutputstream dest nos permite guardar en un fichero
				FileOutputStream fos = new FileOutputStream(destino);

				// The name is recorded before the data is written, so the list reflects entries
				// opened, not only ones fully extracted.
				alFicherosUnzip.add(entry.getName());

				dest = new BufferedOutputStream(fos, BUFFER);
				int count;

				// Descomprimimos el fichero zip
				while ((count = is.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}

				// Closing each entry's stream here, and setting it to null, keeps the finally
				// block from closing it a second time. The ZipFile is closed there.
				dest.flush();
				dest.close();
				dest = null;
				is.close();
				is = null;

				System.out.println("Fin extracting: " + entry);
			}

			salida.setOk();
			salida.setValor(alFicherosUnzip);

		} catch (Exception ec) {
			salida.setError(true);
			salida.setMsg("No se ha podido descomprimir el fichero: "
					+ ficheroIn);
			salida.setMsgException(ec.getMessage() + " - " + ec.toString());
			ec.printStackTrace();

		} finally {
			try {
				if (dest != null) {
					// Cerramos los dest tanto de salida como de lectura
					dest.flush();
					dest.close();
				}

				if (is != null) {
					is.close();
				}

				if (zipfile != null) {
					zipfile.close();
				}

			} catch (IOException io) {

			}
		}

		return salida;
	}

	/**
	 * Comprime el fichero
	 * 
	 * @param ficheroIn -Fichero que se comprime
	 * @param ficheroOut - Fichero comprimido (zip)
	 * @return Salida 
	 */
	public Salida zip(String ficheroIn, String ficheroOut) {

		Salida salida = new Salida();
		
		ZipOutputStream out = null;
		BufferedInputStream origin = null;
		
		try {
			// Stream donde sera guardado
			FileOutputStream dest = new FileOutputStream(ficheroOut);

			out = new ZipOutputStream(new BufferedOutputStream(dest));

			// Buffer de tamaño BUFFER
			byte data[] = new byte[BUFFER];

			System.out.println("Adding: " + ficheroIn);
			// Origen
			FileInputStream fi = new FileInputStream(ficheroIn);

			origin = new BufferedInputStream(fi, BUFFER);

			// Only the part after the last File.separator is kept as the entry name, so the zip
			// holds a flat file without folders. On Windows a path written with "/" is not split
			// and keeps its full path as the name.
			StringTokenizer tokenizer = new StringTokenizer(ficheroIn,
					File.separator);

			int ult = tokenizer.countTokens();

			for (int i = 1; i < ult; i++) {
				tokenizer.nextToken();
			}

			String fichAux = tokenizer.nextToken();

			// Entry
			ZipEntry entry = new ZipEntry(fichAux);

			// Se lee del fichero origen y se escribe en el destino, haciendo
			// el efecto de compresión
			out.putNextEntry(entry);
			int count;

			while ((count = origin.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}

			salida.setOk();

		}

		catch (Exception e) {
			salida.setError(true);
			salida.setMsg("No se ha podido comprimir el fichero: "
					+ ficheroIn);
			salida.setMsgException(e.getMessage() + " - " + e.toString());
			e.printStackTrace();
		} finally {
			try {

				// The source is closed before the zip stream, and closing the zip stream writes
				// the central directory; an archive left unclosed would be unreadable.
				if (origin != null) {
					origin.close();
				}

				// Cerramos el resto de origin y dest
				if (out != null) {
					out.flush();
					out.close();
				}

			} catch (IOException io) {
				// Sin cerrar el zip no queda escrito su directorio y el fichero no se puede leer
				salida.setError(true);
				salida.setMsg("No se ha podido comprimir el fichero: "
						+ ficheroIn);
				salida.setMsgException(io.getMessage() + " - " + io.toString());
			}
		}

		return salida;
	}

}
