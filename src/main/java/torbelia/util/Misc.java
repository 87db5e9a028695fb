package torbelia.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Utilidades estaticas de cadenas y fechas.
 */
public final class Misc {

	/**
	 * Retorna el texto del valor, o "" si es null
	 * 
	 * @param valor el valor
	 * @return el texto del valor
	 */
	public static String nz(Object valor) {
		if (valor == null) {
			return "";
		}
		return valor.toString();
	}

	/**
	 * Indica si la cadena es null o solo tiene blancos
	 * 
	 * @param cadena la cadena
	 * @return true si esta vacia
	 */
	public static boolean esVacio(String cadena) {
		// Trim also strips tabs and line breaks, so text made only of them counts as empty.
		return cadena == null || cadena.trim().equals("");
	}

	/**
	 * Remplaza cada aparicion literal de buscar por nuevo; el texto nuevo no se vuelve a examinar
	 * 
	 * @param texto el texto original
	 * @param buscar la cadena a buscar
	 * @param nuevo la cadena que la sustituye
	 * @return el texto remplazado
	 */
	public static String remplazar(String texto, String buscar, String nuevo) {
		// An empty buscar puts nuevo before every character and at the end, as String.replace
		// does. Any null argument throws NullPointerException.
		return texto.replace(buscar, nuevo);
	}

	/**
	 * Nombre de columna como nombre de campo java: COD_USUARIO_SNS da codUsuarioSns
	 * 
	 * @param nombre el nombre de la columna
	 * @return el nombre del campo
	 */
	public static String campoCapitalized(String nombre) {
		StringBuffer campo = new StringBuffer();
		// An underscore sets this so the next letter is upper-cased. Repeated or trailing
		// underscores leave nothing: "A__B_" gives "aB". A null name gives "".
		boolean mayuscula = false;
		String minusculas = nz(nombre).toLowerCase();
		for (int i = 0; i < minusculas.length(); i++) {
			char c = minusculas.charAt(i);
			if (c == '_') {
				mayuscula = true;
			} else {
				campo.append(mayuscula ? Character.toUpperCase(c) : c);
				mayuscula = false;
			}
		}
		return campo.toString();
	}

	/**
	 * Como campoCapitalized con la primera letra en mayuscula: CodUsuarioSns
	 * 
	 * @param nombre el nombre de la columna
	 * @return el sufijo de los metodos get y set
	 */
	public static String capitalized(String nombre) {
		String campo = campoCapitalized(nombre);
		// Empty when the name is null, empty or only underscores.
		if (campo.length() == 0) {
			return campo;
		}
		return Character.toUpperCase(campo.charAt(0)) + campo.substring(1);
	}

	/**
	 * Retorna los milisegundos de la fecha escrita segun la mascara (partes yy, mm y dd separadas
	 * por separador). Los campos que la fecha no trae quedan con los valores de hoy.
	 * 
	 * @param fecha la fecha
	 * @param mascara la mascara, por ejemplo yyyy-mm-dd
	 * @param separador el separador de las partes
	 * @return los milisegundos de la fecha
	 */
	public static long getFechaConFormato(String fecha, String mascara, String separador) {
		// Starts from now, so fields the mask lacks, and the time of day, keep the current values.
		Calendar c = Calendar.getInstance();
		StringTokenizer partesFecha = new StringTokenizer(fecha, separador);
		StringTokenizer partesMascara = new StringTokenizer(mascara, separador);
		while (partesFecha.hasMoreTokens() && partesMascara.hasMoreTokens()) {
			// A part that is not a number throws NumberFormatException. Extra parts in either
			// string are ignored.
			int valor = Integer.parseInt(partesFecha.nextToken());
			String parte = partesMascara.nextToken().toLowerCase();
			// Only the start of each mask part is checked, and the value is used as written: a yy
			// part with 24 sets year 24.
			if (parte.startsWith("yy")) {
				c.set(Calendar.YEAR, valor);
			} else if (parte.startsWith("mm")) {
				// Los meses de Calendar empiezan en 0
				c.set(Calendar.MONTH, valor - 1);
			} else if (parte.startsWith("dd")) {
				c.set(Calendar.DAY_OF_MONTH, valor);
			}
		}
		// Calendar is lenient by default, so out-of-range values roll over: month 13 becomes
		// January of the next year.
		return c.getTimeInMillis();
	}
}
