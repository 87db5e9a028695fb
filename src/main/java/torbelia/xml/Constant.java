/*
 * Shared string constants for XML handling: the markup pieces used to build or scan tags and a
 * DOCTYPE ... SYSTEM declaration, a newline, and Spanish texts for errors and status.
 */
package torbelia.xml;

public class Constant
{
    /**
     * Tag delimiters: "<", ">" and the "/" of a closing or self-closing tag.
     */
    public static final String OPEN_ELEMENT           = "<";
    public static final String    CLOSE_ELEMENT           = ">";
    public static final String CLOSE_FINAL_ELEMENT     = "/";

    /**
     * Keywords of a document type declaration such as <!DOCTYPE root SYSTEM "file.dtd">.
     */
    public static final String    DOCTYPE                = "DOCTYPE";
    public static final String    SYSTEM                 = "SYSTEM";

    public static final String    CARRY_RETURN           = "\n";

    /**
     * User-facing messages in Spanish, covering a bad XML file or path, a missing file, a null
     * line, an invalid element or start position, and failed validation.
     */
    public static final String     ERROR_FILE_XML_INCORRECT = "El fichero XML inicial es incorrecto";
    public static final String     ERROR_INVALID_ELEMENT    = "El elemento indicado no es valido";
    public static final String     ERROR_ELEMENT_INIT_ZERO  = "El elemento inicial no puede ser igual o menor de 0";
    public static final String     ERROR_ELEMENT_INIT_INVALID = "El numero del elemento inicial es mayor que el numero del elemento final";
    public static final String     ERROR_URL_INCORRECT       = "La ruta del fichero XML es incorrecta";
    public static final String     ERROR_URL_FILE            = "El sistema no puede encontrar el fichero";
    public static final String     ERROR_LINE_NULL           = "La linea es null";
    public static final String     ERROR_ELEMENT_POSITION    = "Elemento incorrecto, o posicion inicial incorrecta";
    public static final String     ERROR_PARSER              = "Fallo Validacion";
    public static final String     ERROR_MAIN_ELEMENT_INCORRECT = "La definicion del elemento principal del XML es incorrecto";
    public static final String     ERROR_ELEMENT_INCORRECT = "El elemento a buscar no puede coincidir con el elemento principal del XML";
    public static final String     ERROR_DOCUMENT = "No se encuentra la definicion del documento XML";
    /**
     * Status texts for deleting a file and for a document that passed validation.
     */
    public static final String     DELETE_FILE = "Borrando fichero";
    public static final String     VALIDATE_XML = "Valido";


}
