/*
 * Runs ManagerXml.getXml once with fixed input and output paths, the flag true, the string PLAYA
 * and the bounds 1 and 15, then prints the returned Salida's error and message between INICIO and
 * FIN.
 */
package torbelia.test;

import torbelia.util.out.Salida;
import torbelia.xml.ManagerXml;

public class PruebaXml {

	public static void main(String[] args) {
		Salida salida = new Salida();
		try {
			System.out.println("INICIO");
			String urlDirFileXml = "C:/Documents and Settings/usuario/Escritorio/ficheros_entrega_xml/areaPeriplayera_ejemplo.xml";
			String urlDirFileTxt = "C:/Documents and Settings/usuario/Escritorio/ficheros_entrega_xml/prueba.xml";
			int initialElement = 1;
			int finalElement = 15;
			salida = new ManagerXml().getXml(urlDirFileXml, true,
					urlDirFileTxt, "PLAYA", initialElement, finalElement);
			// Reached only when getXml returns normally; an exception skips these prints and FIN.
			System.out.println("Error: " + salida.getError());
			System.out.println("Msg: " + salida.getMsg());
			System.out.println("FIN");
		} catch (Exception e) {
			System.out.println("PartirXml.main(): Exception: " + e.getMessage());
		}

	}

}
