/*
 * Holds scratch routines run from main. main removes the DOCTYPE declaration from an embedded XML
 * message, then shows the message with the first xmlns attribute after <mensaje cut out, printing
 * each before and after, and exits with status -1 at the first System.exit call.
 * getFechaConFormato checks a date string against a yyyy/mm/dd style mask through a lenient
 * Calendar and uses rellenarIzq to zero-pad the read-back fields before comparing them with the
 * input text.
 */
package torbelia.test;

import torbelia.bd.AccesoBD;
import torbelia.bd.Columna;
import torbelia.bd.Columnas;
import torbelia.util.Misc;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

public class Test {

	/**
	 * Picks the exception by code: 0 gives IOException, 1 SQLException, 2 SAXException and 3 a
	 * plain Exception; any other value returns without throwing.
	 */
	public static void pruebaException(int tipo) throws Exception {
		if (tipo == 0) {
			throw new IOException("IOException");
		} else if (tipo == 1) {
			throw new SQLException("SQLException");
		} else if (tipo == 2) {
			throw new SAXException("SAXException");
		} else if (tipo == 3) {
			throw new Exception("Exception");
		}
	}

	public static void main(String[] args) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><!DOCTYPE mensaje SYSTEM \"./FC001.dtd\"><mensaje id=\"CM001\" key=\"0000000000006391\" fecha=\"2006-06-27-12-53-46\" xmlns=\"http://www.msc.es/cmbd/CM001\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><origen><agente>0</agente><comunidad_autonoma>0</comunidad_autonoma></origen><cmbd><centro><hospital>220015</hospital><ccaa></ccaa></centro><paciente><historia>9447664</historia><fecnac>18-05-1936</fecnac><sexo>1</sexo><reside>22142</reside><codServicio>MIR</codServicio><idPersonal><![CDATA[<![CDATA[LLO0360518008&JO]]>]]></idPersonal></paciente><financiacion><regfin>1</regfin></financiacion><ingreso><fecing>22-11-2004</fecing><tiping>1</tiping></ingreso><alta><fecalt>18-02-2005</fecalt><tipalt>1</tipalt><fecint></fecint></alta><morfologias></morfologias><asistencia><diagnosticos><diag_principal><cod_diagnostico>807.09</cod_diagnostico></diag_principal><diag_secundarios><cod_diagnostico>810.00</cod_diagnostico><cod_diagnostico>481</cod_diagnostico><cod_diagnostico>518.81</cod_diagnostico><cod_diagnostico>491.21</cod_diagnostico><cod_diagnostico>998.0</cod_diagnostico><cod_diagnostico>519.8</cod_diagnostico><cod_diagnostico>041.19</cod_diagnostico><cod_diagnostico>112.4</cod_diagnostico><cod_diagnostico>599.0</cod_diagnostico><cod_diagnostico>041.89</cod_diagnostico><cod_diagnostico>996.62</cod_diagnostico><cod_diagnostico>790.7</cod_diagnostico></diag_secundarios></diagnosticos><procedimientos><cod_procedimiento>87.41</cod_procedimiento><cod_procedimiento>87.44</cod_procedimiento><cod_procedimiento>88.19</cod_procedimiento><cod_procedimiento>87.43</cod_procedimiento><cod_procedimiento>88.21</cod_procedimiento><cod_procedimiento>33.22</cod_procedimiento><cod_procedimiento>93.08</cod_procedimiento><cod_procedimiento>90.52</cod_procedimiento><cod_procedimiento>90.42</cod_procedimiento><cod_procedimiento>91.32</cod_procedimiento><cod_procedimiento>88.38</cod_procedimiento><cod_procedimiento>87.41</cod_procedimiento><cod_procedimiento>89.52</cod_procedimiento><cod_procedimiento>96.04</cod_procedimiento><cod_procedimiento>96.72</cod_procedimiento><cod_procedimiento>31.1</cod_procedimiento><cod_procedimiento>89.65</cod_procedimiento><cod_procedimiento>89.14</cod_procedimiento><cod_procedimiento>99.04</cod_procedimiento><cod_procedimiento>99.04</cod_procedimiento></procedimientos></asistencia></cmbd></mensaje>";
		// When no DOCTYPE is found, xml is left as it is and only NO HAY is printed.
		int indiceDocType = xml.indexOf("<!DOCTYPE");
		if (indiceDocType == -1) {
			System.out.println("NO HAY");
		} else {
			String primeraParte = xml.substring(0, indiceDocType);
			// The declaration is taken to end at the first > after <!DOCTYPE; the text before it
			// and the text after that > are joined, so for the sample the result runs straight
			// from the XML declaration to <mensaje.
			int indiceFinDoctype = xml.indexOf(">", indiceDocType);
			String segundaParte = xml
					.substring(indiceFinDoctype + 1, xml.length());
			System.out.println(xml);
			System.out
					.println("**************************************************************");
			System.out.println(primeraParte + segundaParte);
			xml = primeraParte + segundaParte;
		}
		// indexOf with a start of -1 searches from the beginning, so a > can be found even with no
		// <mensaje; the test below needs both indexes before any cutting.
		int indiceMensajeMenor = xml.indexOf("<mensaje");
		int indiceMensajeMayor = xml.indexOf(">", indiceMensajeMenor);
		if (indiceMensajeMenor != -1 && indiceMensajeMayor != -1) {
			// The search starts at <mensaje but is not bounded by the tag's closing >, so the
			// first xmlns anywhere after it is taken; in the sample that is the default namespace,
			// which comes before xmlns:xsi.
			int indiceXnls = xml.indexOf("xmlns", indiceMensajeMenor);
			if (indiceXnls != -1) {
				int primeraComilla = xml.indexOf("\"", indiceXnls);
				int segundaComilla = xml.indexOf("\"", primeraComilla + 1);
				// Cuts from the x of xmlns through the quote that closes its value; the xmlns:xsi
				// attribute that follows stays, and the joined text is only printed, not stored
				// back into xml.
				String primeraParte = xml.substring(0, indiceXnls);
				String segundaParte = xml.substring(segundaComilla + 1, xml
						.length());
				System.out.println(xml);
				System.out
						.println("**************************************************************");
				System.out.println(primeraParte + segundaParte);
			}
		}
		System.exit(-1);
		String xml2 = "<nombreNodo>getInfoEntidadFicheroByCodFichero</nombreNodo>  <reintentos>10</reintentos>";
		String palabra1 = "<reintentos>";
		String palabra2 = "</reintentos>";
		int indice1 = xml2.indexOf(palabra1);
		int indice2 = xml2.indexOf(palabra2);
		System.out.println("<reintentos> -> " + indice1);
		System.out.println("</reintentos> -> " + indice2);
		// Keeps the text up to and including <reintentos>, appends 0 and resumes at </reintentos>,
		// so the value 10 between the tags becomes 0; indexOf gives the first occurrence of each
		// tag.
		String xml3 = xml2.substring(0, indice1 + palabra1.length()) + "0"
				+ xml2.substring(indice2);
		System.out.println(xml2);
		System.out.println(xml3);
		System.exit(-1);
		System.out.println(new Date(Misc.getFechaConFormato("", "yyyy-mm-dd",
				"-")));
		AccesoBD accesoBd = new AccesoBD("203.0.113.10", "1528", "DBDESAR",
				"usuario_bd", "PASSWORD_PLACEHOLDER");
		Columnas cs = accesoBd.getEstructura("SEXO");
		int numberOfColumns = cs.getNumeroDeColumnas();
		for (int i = 0; i < numberOfColumns; i++) {
			Columna c = cs.getColumna(i); 
			System.out
					.println("-------------------------------------------------------------------------------------");
			System.out.println("columna [" + i + "] " + c);
		}
		System.exit(-1);
		ArrayList cA = cs.getColumnasPK();
		for (int i = 0; i < cA.size(); i++) {
			Columna c = (Columna) cA.get(i);
			System.out
					.println("****************************************************************");
			System.out.println("rsmd.getCatalogName: " + c.getCatalogName());
			System.out.println("rsmd.getColumnClassName: "
					+ c.getColumnClassName());
			System.out.println("rsmd.getColumnDisplaySize: "
					+ c.getColumnDisplaySize());
			System.out.println("rsmd.getColumnLabel: " + c.getColumnLabel());
			System.out.println("rsmd.getColumnName: " + c.getColumnName());
			System.out.println("rsmd.getColumnType: " + c.getColumnType());
			System.out.println("rsmd.getColumnTypeName: "
					+ c.getColumnTypeName());
			System.out.println("rsmd.getPrecision: " + c.getPrecision());
			System.out.println("rsmd.getScale: " + c.getScale());
			System.out.println("rsmd.getSchemaName: " + c.getSchemaName());
			System.out.println("rsmd.getTableName: " + c.getTableName());
			System.out
					.println("rsmd.isAutoIncrement: " + c.isAutoIncrement());
			System.out.println("rsmd.isCaseSensitive: " + c.isCaseSensitive());
			System.out.println("rsmd.isCurrency: " + c.isCurrency());
			System.out.println("rsmd.isDefinitelyWritable: "
					+ c.isDefinitelyWritable());
			System.out.println("rsmd.isNullable: " + c.isNullable());
			System.out.println("rsmd.isReadOnly: " + c.isReadOnly());
			System.out.println("rsmd.isSearchable: " + c.isSearchable());
			System.out.println("rsmd.isSigned: " + c.isSigned());
			System.out.println("rsmd.isWritable: " + c.isWritable());
			System.out.println("rsmd.isPrimaryKey: " + c.isPrimaryKey());
			System.out.println("rsmd.getPosPrimaryKey: "
					+ c.getPosPrimaryKey());
		}
		System.exit(-1);
		String query = "select dp.*,dd.*,id.*, u.FECHA_ALTA_REG, u.FECHA_ULT_ACTUALIZACION, dc.NAF, (dc.COD_TITULO ||'-'|| (select desc_titulo from titulos where cod_titulo=dc.cod_titulo)) cod_titulo_des,(u.cod_estado ||'-'|| (select DESC_ESTADO from estados  where cod_estado=u.cod_estado)) cod_estado, (dc.COD_TITULO_HEREDABLE ||'-'||(select desc_titulo from titulos  where cod_titulo=dc.COD_TITULO_HEREDABLE)) cod_titulo_heredable, (dc.COD_SITUACION||'-'||(select desc_situacion from situaciones  where cod_situacion=dc.COD_SITUACION)) cod_situacion_des,(u.COD_PRESTACION_SERVICIO||'-'||(select desc_servicio_salud from ca_prestacion_servicio  where cod_prestacion_servicio = u.COD_PRESTACION_SERVICIO )) cod_prestacion_servicio,u.COD_ORIGEN_ALTA ,(dc.COD_ASEGURADORA ||'-'|| (select desc_aseguradora  from aseguradoras where cod_aseguradora = dc.COD_ASEGURADORA) ) cod_aseguradora,(dc.COD_GESTORA ||'-'|| (select desc_gestora from gestoras  where cod_gestora = dc.COD_GESTORA)) cod_gestora,(dc.COD_COLABORADORA ||'-'|| (select desc_colaboradora from colaboradoras  where cod_colaboradora = dc.COD_COLABORADORA)) COD_COLABORADORA,(dc.COD_PROVEEDOR ||'-'|| (select desc_proveedor from proveedores  where cod_proveedor = dc.COD_PROVEEDOR))COD_PROVEEDOR,(dp.cod_comunidad ||'-'||(select desc_comunidad from comunidades_autonomas  where cod_comunidad = dp.cod_comunidad)) cod_comunidad_desc,(dp.cod_sexo ||'-'||(select desc_sexo from sexo  where cod_sexo = dp.cod_sexo)) cod_sexo_desc, (dp.cod_pais ||'-'||(select desc_pais from pais  where cod_pais = dp.cod_pais)) cod_pais_desc,(dd.cod_municipio ||'-'||(select desc_municipio from municipios  where cod_municipio = dd.cod_municipio)) cod_municipio_desc,(dd.cod_provincia ||'-'||(select desc_provincia from provincias where cod_provincia = dd.cod_provincia)) cod_provincia_desc,dc.COD_TITULO,dc.COD_SITUACION from usuarios u, datos_cobertura dc, datos_personales dp, datos_domicilio dd, identificadores_usuario id where  u.COD_USUARIO_SNS='BBBBBBBBBB000001' and u.COD_USUARIO_SNS=dp.COD_USUARIO_SNS and dp.COD_USUARIO_SNS=dc.COD_USUARIO_SNS and dc.COD_USUARIO_SNS=dd.COD_USUARIO_SNS and dd.COD_USUARIO_SNS=id.COD_USUARIO_SNS(+)";
		System.out.println(accesoBd.generarBean("ControlBloqueoBean",
				"CONTROL_BLOQUEO", true));
		accesoBd.cerrar();
		new Test();
		System.out.println(Misc.campoCapitalized("e"));

	}

	/**
	 * Appends to the caller's StringBuffer, so the caller sees the added text after the call
	 * returns.
	 */
	private void pruebaStringBuffer(StringBuffer s) {
		s.append("dentro del metodo");

		try {
			new HashMap();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the year, month and day fields of fechaIn, paired with the mask parts
	 * by position, read back from the Calendar unchanged and with the same zero padding. Both
	 * strings must split into exactly three tokens on separador, otherwise false; a non-numeric
	 * field makes Integer.parseInt throw NumberFormatException, which is not caught. Each compared
	 * pair is printed to standard output.
	 */
	public static boolean getFechaConFormato(String fechaIn, String mascara,
			String separador) {

		// The Calendar starts cleared, not at the current date, and is lenient, so out-of-range
		// values roll over and are not rejected.
		Calendar c = Calendar.getInstance();
		c.clear();
		String[] fecha = new String[3];
		boolean anioOk = false;
		boolean diaOk = false;
		boolean mesOk = false;

		StringTokenizer fechaC = new StringTokenizer(fechaIn, separador);
		// Tokens split on any character of separador and empty fields between adjacent separators
		// are skipped, so 05--03-2006 still yields three tokens.
		if (fechaC.countTokens() != 3)
			return false;

		int posicionF = 0;
		String trozo = "";
		while (fechaC.hasMoreTokens()) {
			trozo = fechaC.nextToken();
			// fecha[i] lines up with the i-th mask token, which is how both loops below pair each
			// value with its yy, mm or dd part.
			fecha[posicionF] = trozo;
			posicionF++;
		}

		StringTokenizer cadena = new StringTokenizer(mascara, separador);

		if (cadena.countTokens() != 3) {
			return false;
		}

		// Every part is set before any is read back, so a day given before its month and year is
		// checked against them and not against the cleared Calendar's January 1970.
		StringTokenizer partes = new StringTokenizer(mascara, separador);
		for (int i = 0; partes.hasMoreTokens(); i++) {
			trozo = partes.nextToken().toLowerCase();
			if (trozo.startsWith("yy")) {
				c.set(Calendar.YEAR, Integer.parseInt(fecha[i]));
			} else if (trozo.startsWith("mm")) {
				// Calendar months run from 0, so 02 is stored as 1 here and 1 is added back before
				// comparing below.
				c.set(Calendar.MONTH, Integer.parseInt(fecha[i]) - 1);
			} else if (trozo.startsWith("dd")) {
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fecha[i]));
			}
		}

		// A mask token starting with none of yy, mm or dd leaves its flag false, so such a mask
		// always gives false; tokens are compared in lower case, so YYYY and MM work as well.
		int posicion = 0;
		while (cadena.hasMoreTokens()) {
			trozo = cadena.nextToken();
			if (trozo.toLowerCase().startsWith("yy")) {
				c.set(Calendar.YEAR, Integer.parseInt(fecha[posicion]));
				String anioAux = rellenarIzq("" + c.get(Calendar.YEAR), "0", 4);
				// The year is padded to four digits, so a two-digit year is rejected: 06 reads
				// back as 6, pads to 0006 and does not equal 06.
				anioOk = fecha[posicion].equals(anioAux);
				System.out.println(fecha[posicion] + " - " + anioAux);
			}
			if (trozo.toLowerCase().startsWith("mm")) {
				c.set(Calendar.MONTH, Integer.parseInt(fecha[posicion]) - 1);
				String mesAux = rellenarIzq(
						"" + (c.get(Calendar.MONTH) + 1), "0", 2);
				mesOk = fecha[posicion].equals(mesAux);
				System.out.println(fecha[posicion] + " - " + mesAux);
			}
			if (trozo.toLowerCase().startsWith("dd")) {
				// Fields are checked in mask order. The day is normalised against the month and
				// year already set above.
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fecha[posicion]));
				String diaAux = rellenarIzq("" + c.get(Calendar.DAY_OF_MONTH),
						"0", 2);
				// With mask dd-mm-yyyy, 31-02-2005 rolls over to 3 March, giving 03 against 31, so
				// the result is false; 05-03-2006 gives 05, 03 and 2006, all equal, so it is true,
				// while 5-3-2006 fails because the padded 05 differs from 5.
				diaOk = fecha[posicion].equals(diaAux);
				System.out.println(fecha[posicion] + " - " + diaAux);
			}
			posicion++;
		}
		return anioOk && mesOk && diaOk;
	}

	/**
	 * Pads cadena on the left with caracterRelleno until it is num characters long, for example 7
	 * with 0 and 2 gives 07; null becomes the empty string, so null with 0 and 4 gives 0000. A
	 * string already num or more long is returned unchanged, and a multi-character filler is added
	 * whole each time, so the result can run past num.
	 */
	public static String rellenarIzq(String cadena, String caracterRelleno,
			int num) {
		if (cadena == null || cadena.equals("")) {
			cadena = "";
		}
		String result = cadena;

		for (int i = 0; i < num - cadena.length(); i++) {
			result = caracterRelleno + result;
		}

		return result;
	}

}
