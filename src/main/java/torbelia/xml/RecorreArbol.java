/*
 * Parses XML, from a file path or from a string given to the constructor, and flattens it into
 * Properties whose keys are dot-joined element paths such as mensaje.usuario.nombre, mapped to
 * trimmed text, with attributes under path.attr.name. recorrerXml walks the DOM depth first,
 * filling datosXml and recording each element path in nodoElements, which existeNodo then
 * searches. Neither field is ever cleared, so a second parse on the same instance finds .mensaje
 * taken and files everything under mensaje1.
 */
package torbelia.xml;

import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;


public class RecorreArbol {

    /**
     * Flattened result; a later write to the same key overwrites the earlier value.
     */
    private Properties datosXml = new Properties();
    /**
     * Element paths in document order, each the parent path plus "." plus the possibly suffixed
     * name.
     */
    private Vector nodoElements = new Vector();
    private String docXml = "";

    public RecorreArbol(String docXml){
        this.docXml = docXml;
    }
    public RecorreArbol(){
    }

    /**
     * Exact match against the recorded element paths, e.g. "mensaje.usuario"; only the root's
     * path starts with a dot, ".mensaje".
     */
    public boolean existeNodo(String nodo) {
        boolean existe = false;
        if (nodoElements.indexOf(nodo) != -1){
            existe = true;
        }
        return existe;
    }
    /**
     * With one argument, flattens and lists that file; then it always runs a built-in sample whose
     * three usuario elements are stored as usuario, usuario1 and usuario2.
     */
    public static void main(String args[]) throws Exception{
        System.out.println("argumentos -> " + args.length);
        if (args.length == 1){
            RecorreArbol arbol = new RecorreArbol();
            Properties xmlArb = arbol.recorrerFichero(args[0]);
            // null when the file holds no text or attributes
            if (xmlArb != null) {
                xmlArb.list(System.out);
            }
        }

        String xml = "<mensaje>"+
        "\ufffd<usuario>"+
        "\ufffd<nombre>miNombre1</nombre>"+
        "\ufffd<apellido1>miApellido1</apellido1>"+
        "\ufffd</usuario>"+
        "\ufffd<usuario>"+
        "\ufffd<nombre>miNombre2</nombre>"+
        "\ufffd<apellido1></apellido1>"+
        "\ufffd</usuario>"+
        " <usuario>"+
        "\ufffd<nombre>miNombre3</nombre>"+
        "\ufffd<apellido1>miApellido3</apellido1>"+
        "\ufffd</usuario>"+
        "</mensaje>";
        RecorreArbol arbol2 = new RecorreArbol(xml);
        Properties xmlArb2 = arbol2.recorrer();
        xmlArb2.list(System.out);
        System.out.println("mensaje.usuario3: " + arbol2.existeNodo("mensaje.usuario3"));
        System.out.println("mensaje.usuario2: " + arbol2.existeNodo("mensaje.usuario2"));
        System.out.println("mensaje.usuario1: " + arbol2.existeNodo("mensaje.usuario1"));
        System.out.println("mensaje.usuario: " + arbol2.existeNodo("mensaje.usuario"));
        // Unsuffixed keys reach only the first usuario, here miNombre1.
        System.out.println("El nombre es: " + xmlArb2.get("mensaje.usuario.nombre"));
        System.out.println("El apellido1 es: " + xmlArb2.get("mensaje.usuario.apellido1"));

        int contador = 0;
        String indice = "";
        // Tries indices "", "1", "2" and stops at "3", the first path existeNodo doesn't find.
        while (arbol2.existeNodo("mensaje.usuario" + indice)){
            System.out.println("nombre -> " + xmlArb2.get("mensaje.usuario" + indice + ".nombre"));
            contador++;
            indice = Integer.toString(contador);
        }
    }
    public Properties recorrerFichero(String fichero) throws SAXParseException, SAXException,
                                                          ParserConfigurationException, IOException
    {
        Document doc = null;
        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
        // No external entities or DTDs are resolved
        fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
        fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = fact.newDocumentBuilder();
        // With a character stream the parser uses FileReader's platform default charset, not the
        // encoding in the XML declaration.
        doc = db.parse(new InputSource(new FileReader(fichero)));
        recorrerXml(doc, 0,"");
        if (!datosXml.isEmpty()){
            return datosXml;
        } else {
            return null;
        }
    }
    public Properties recorrer() throws SAXParseException, SAXException, ParserConfigurationException, IOException{
        Document doc = null;
        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
        // No external entities or DTDs are resolved
        fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
        fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = fact.newDocumentBuilder();
        StringReader sRd = new StringReader(docXml);
        InputSource ib = new InputSource(sRd);
        doc = db.parse(ib);
        recorrerXml(doc, 0,"");
        if (!datosXml.isEmpty()){
            return datosXml;
        } else {
            return null;
        }
    }
    /**
     * Maps a DOM node type constant to its name; ENTITY_REFERENCE_NODE and any value not listed
     * give UNKNOWN.
     */
    private static String getNodeTypeByName(int n) {
        if (n == Node.ELEMENT_NODE){return "ELEMENT_NODE";}
        else if (n == Node.ATTRIBUTE_NODE){return "ATTRIBUTE_NODE";}
        else if (n == Node.TEXT_NODE){return "TEXT_NODE";}
        else if (n == Node.CDATA_SECTION_NODE){return "CDATA_SECTION_NODE";}
        else if (n == Node.ENTITY_NODE){return "ENTITY_NODE";}
        else if (n == Node.PROCESSING_INSTRUCTION_NODE){return "PROCESSING_INSTRUCTION_NODE";}
        else if (n == Node.COMMENT_NODE){return "COMMENT_NODE";}
        else if (n == Node.DOCUMENT_NODE){return "DOCUMENT_NODE";}
        else if (n == Node.DOCUMENT_TYPE_NODE){return "DOCUMENT_TYPE_NODE";}
        else if (n == Node.DOCUMENT_FRAGMENT_NODE){return "DOCUMENT_FRAGMENT_NODE";}
        else if (n == Node.NOTATION_NODE){return "NOTATION_NODE";}
        else {return "UNKNOWN";}
    }
	/**
	 * nodos is the path of n's enclosing elements, "" at the document node, and nivel the depth, 0
	 * there; text and CDATA children inherit their element's path because their nombreNodo is
	 * empty.
	 */
	private void recorrerXml(Node n, int nivel, String nodos){
        String nombreNodo = "";
        String nombreNodoActual = "";
        // A nonblank text or CDATA value is stored under its parent element's path, so
        // <nombre>miNombre1</nombre> gives mensaje.usuario.nombre=miNombre1; whitespace-only text
        // is not stored.
        if (n.getNodeType() != Node.COMMENT_NODE) {
            if ((n.getNodeValue() != null) && (!n.getNodeValue().trim().equals(""))) {
                datosXml.setProperty(nodos,n.getNodeValue().trim());
            }
        }
        NodeList nl = n.getChildNodes();
        if (n.getNodeType() == Node.ELEMENT_NODE){
            nombreNodoActual = n.getNodeName();
            int contador = 1;
            boolean salir = false;
            String nombreNodoActualOrig = nombreNodoActual;
            // Repeated sibling names get a numeric suffix: usuario, usuario1, usuario2...
            while(!salir){
                // Third usuario: mensaje.usuario is taken, so usuario1 is tried and contador
                // becomes 2; that is taken too, so usuario2 is tried, found free and recorded.
                if (nodoElements.indexOf(nodos + "." + nombreNodoActual) == -1){
                    nodoElements.addElement(nodos + "." + nombreNodoActual);
                    salir = true;
                } else {
                    nombreNodoActual = nombreNodoActualOrig + contador;
                }
                contador ++;
            }
            // Children of the root thus see nodos = "mensaje", matching the recorded
            // mensaje.usuario.
            if (nodos.equals("")){nombreNodo = nombreNodoActual;}
            else {nombreNodo = "." + nombreNodoActual;}
        } else{
            nombreNodo = "";
        }
        // Only elements give a non-null attribute map here; <usuario id="7"> as the second usuario
        // stores mensaje.usuario1.attr.id=7.
        NamedNodeMap nodoMap = n.getAttributes();
        if (nodoMap != null){
            for(int i = 0; i < nodoMap.getLength(); i++){
                datosXml.setProperty(nodos + nombreNodo + ".attr." + nodoMap.item(i).getNodeName(), nodoMap.item(i).getNodeValue().trim());
            }
        }
        // Document order decides which repeated sibling keeps the bare name and which get 1, 2 and
        // so on.
        for(int i = 0; i < nl.getLength(); i++) {
            recorrerXml(nl.item(i), nivel+1,nodos + nombreNodo);
        }
    }
}
