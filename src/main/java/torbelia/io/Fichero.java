package torbelia.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class Fichero {
	private File file = null;
	
	public File getFile() {
		return file;
	}

	public Fichero(String pathNameSource) {
		file = new File(pathNameSource);
	}
	
	public Fichero(File source){
		file = source;
	}
	

	public static void main(String[] args) {

		Fichero file = new Fichero(
				"D:/servidor/nohup_MyServer_2003_04_14_07_50_36.log");
		file.trocear(100000, "d:/servidor/");


	}

	public boolean copy(String pathNameTarget) {
		return copy(new File(pathNameTarget));
	}
	
	
	/**
	 * Returns false on any failure and prints the trace; a partly written target may remain. The
	 * target is opened first, so a missing source still creates or truncates the target.
	 */
	public boolean copy(File target) {
		OutputStream fout = null;
		InputStream fin = null;
		boolean copiado = false;

		try {

			fout = new FileOutputStream(target);
			fin = new FileInputStream(this.file);

			// Transfer bytes from in to out
			byte[] buffer = new byte[1024];
			int numBuffer = -1;

			while ((numBuffer = fin.read(buffer)) != -1)
				fout.write(buffer, 0, numBuffer);

			copiado = true;

		} catch (Exception e) {
			e.printStackTrace();
			copiado = false;
		} finally {
			try {
				if (fout != null) {
					fout.flush();
					fout.close();
				}
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e1) {

			}
		}

		return copiado;

	}

	/**
	 * Any read error is printed and the count reached so far is returned, so a missing file gives
	 * 0.
	 */
	public long getNumLineas() {
		long linea = 0;

		BufferedReader br = null;

		try {

			br = new BufferedReader(new FileReader(file));

			String entrada = "";
			while ((entrada = br.readLine()) != null) {
				linea++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {

				}
			}
		}
		return linea;
	}

	/**
	 * The caller owns fout: only the file input is closed here, and fout is neither flushed nor
	 * closed.
	 */
	public boolean copy(OutputStream fout) {
		InputStream fin = null;
		boolean copiado = false;

		try {

			fin = new FileInputStream(file);

			// Transfer bytes from in to out
			byte[] buffer = new byte[1024];
			int numBuffer = -1;

			while ((numBuffer = fin.read(buffer)) != -1)
				fout.write(buffer, 0, numBuffer);

			copiado = true;

		} catch (Exception e) {
			e.printStackTrace();
			copiado = false;
		} finally {
			try {

				if (fin != null) {
					fin.close();
				}
			} catch (Exception e1) {

			}
		}

		return copiado;

	}

	/**
	 * Trocea el fichero indicado en un directorio que se le pasa como
	 * parametros. Este ficheros se troceara en n, teniendo cada uno el numero
	 * de lineas indicado
	 * 
	 * @param numLineas
	 *            - Numero de lineas
	 * @param directorioDestino
	 *            - Donde se guardaran todos los ficheros troceados
	 * @param extension
	 *            - Extension de los ficheros troceados
	 * @return - Verdadero si se ha troceado correctamente
	 */
	public boolean trocear(long numLineas, String directorioDestino,
			String extension) {
		PrintWriter out = null;
		BufferedReader br = null;
		boolean resp = false;

		try {

			// The reader is closed in the finally block.
			br = new BufferedReader(new FileReader(this.file));
			// The first piece is created before any line is read, so an empty source still leaves
			// an empty troc1 file behind.
			out = new PrintWriter(new FileWriter(directorioDestino + "/troc1."
					+ extension));

			String entrada = "";
			long linea = 0;
			long contFich = 1;

			while ((entrada = br.readLine()) != null) {

				// A new piece is opened before writing line k*numLineas, so each piece holds
				// numLineas lines; with 250 lines and numLineas 100 the pieces hold 100, 100 and
				// 50. A numLineas of zero makes the modulo throw ArithmeticException on the second
				// line, which is caught and returns false.
				if ((linea != 0) && ((linea % numLineas) == 0)) {

					contFich++;
					out.flush();
					// PrintWriter hides write errors, such as a full disk, until checkError
					if (out.checkError()) {
						throw new IOException("No se ha podido escribir el trozo " + (contFich - 1));
					}
					out.close();
					out = null;
					out = new PrintWriter(new FileWriter(directorioDestino
							+ "/troc" + contFich + "." + extension));
				}

				out.println(entrada);
				linea++;
			}

			if (out.checkError()) {
				throw new IOException("No se ha podido escribir el trozo " + contFich);
			}
			resp = true;

		} catch (Exception e) {
			e.printStackTrace();
			resp = false;
		} finally {

			if (out != null) {
				out.flush();
				out.close();
			}

			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}

		}

		return resp;
	}

	/**
	 * Trocea el fichero indicado en un directorio que se le pasa como
	 * parametros. Este ficheros se troceara en n, teniendo cada uno el numero
	 * de lineas indicado
	 * 
	 * @param numLineas
	 *            - Numero de lineas
	 * @param directorioDestino
	 *            - Donde se guardaran todos los ficheros troceados
	 * @return - Verdadero si se ha troceado correctamente
	 */
	public boolean trocear(long numLineas, String directorioDestino) {

		// Defaults the piece extension to "dat", giving names like troc1.dat.
		return trocear(numLineas, directorioDestino, "dat");

	}

	/**
	 * Añade un fichero ya existente al final del fichero
	 * 
	 * @param ficheroIn
	 *            - Path del fichero que se añade
	 * @throws Exception
	 */
	public void juntar(String ficheroIn) throws Exception {

		RandomAccessFile raf = null;
		InputStream inFich = null;

		try {

			// Mode "rw" creates this file if it does not exist, so appending to a missing file
			// starts it from empty.
			raf = new RandomAccessFile(this.file, "rw");
			long pos = raf.length();
			// Seeking to the current length makes every write land after the existing bytes
			// instead of overwriting them.
			raf.seek(pos);

			boolean copiado = false;

			inFich = new FileInputStream(ficheroIn);
			byte[] buffer = new byte[1024];
			int numBuffer = -1;

			while ((numBuffer = inFich.read(buffer)) != -1)
				raf.write(buffer, 0, numBuffer);

		} finally {
			if (inFich != null) {
				inFich.close();
				inFich = null;
			}

			if (raf != null) {
				raf.close();
				raf = null;
			}
		}

	}
}
