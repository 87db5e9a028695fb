package torbelia.xml;

import torbelia.util.out.Salida;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Obtiene un trozo de un XML y, si se pide, lo valida contra la DTD que nombra su DOCTYPE.
 */
public class ManagerXml {

	/**
	 * Corta los elementos initialElement a finalElement del XML en urlDestDirFile y lo valida
	 * 
	 * @param urlDirFileXml ruta del fichero XML
	 * @param validar si se valida el trozo contra su DTD
	 * @param urlDestDirFile ruta del fichero de salida
	 * @param element elemento a buscar dentro del XML
	 * @param initialElement posicion del primer elemento
	 * @param finalElement posicion del ultimo elemento
	 * @return Salida informacion del proceso
	 */
	public Salida getXml(String urlDirFileXml, boolean validar, String urlDestDirFile,
			String element, int initialElement, int finalElement) {

		// Writes the fragment to urlDestDirFile. Validation below reads that file, not the source.
		Salida salida = XmlHelpers.getPieceXml(urlDirFileXml, urlDestDirFile, element,
				initialElement, finalElement);

		if (!salida.getError() && validar) {

			try {

				DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
				// Checks the document against the DTD named in its DOCTYPE. Without this only
				// well-formedness is checked.
				fact.setValidating(true);
				DocumentBuilder db = fact.newDocumentBuilder();
				// Cualquier error de validacion corta el analisis
				db.setErrorHandler(new ErrorHandler() {
					// Warnings do not fail the validation.
					public void warning(SAXParseException e) {
					}
					// Validity errors are otherwise only reported and parsing goes on. Rethrowing
					// sends them to the catch below.
					public void error(SAXParseException e) throws SAXException {
						throw e;
					}
					public void fatalError(SAXParseException e) throws SAXException {
						throw e;
					}
				});
				// La DTD se busca junto al fichero de salida
				db.parse(new File(urlDestDirFile));
				salida.setMsg(Constant.VALIDATE_XML);

			} catch (Exception e) {

				salida.setError(true);
				salida.setMsg(Constant.ERROR_PARSER);
				salida.setExcepcion(e);
				// After a failed validation the fragment file is removed.
				new File(urlDestDirFile).delete();

			}

		}

		return salida;

	}

}
