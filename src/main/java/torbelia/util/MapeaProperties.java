/*
 * Turns a properties file into Java source lines: the file is loaded and, for each key, a String
 * declaration that reads that key from a variable named defaultProps is written to an output text
 * file. main takes the input path, prefix and output path from the command line and runs procesar
 * once.
 */
package torbelia.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class MapeaProperties {
    private String fichero = "";
    private String prefijo = "";    
    private String ficheroOut = "";
    public MapeaProperties(String fichero, String prefijo, String ficheroOut) {
        this.prefijo = prefijo;
        this.fichero = fichero;
        this.ficheroOut = ficheroOut;
    }
    public static void main(String[] args) throws Exception {
        // Any argument count other than three prints the usage line and exits with status 1.
        if (args.length != 3) {
            System.out.println("uso: java cgey.util.MapeaProperties fichero.properties prefijo ficheroSalida.txt");
            System.exit(1);    
        }
        MapeaProperties mapea = new MapeaProperties(args[0], args[1], args[2]);
        mapea.procesar();
    }
    public void procesar() throws FileNotFoundException, IOException  {
        Properties defaultProps = new Properties();
        // The input is closed in the finally block, also when the output can't be opened or the
        // load fails.
        InputStream defaultStream = new FileInputStream(fichero);
        PrintWriter out = null;
        try {
            // FileWriter truncates an existing output file before writing.
            out = new PrintWriter(new FileWriter(this.ficheroOut));
            defaultProps.load(defaultStream);
            // Keys come in Hashtable order, not the order of the file.
            Enumeration claves = defaultProps.keys();
            String clave = "";
            while (claves.hasMoreElements()) {
                clave = (String)claves.nextElement();
                // With prefijo "cfg_" and key url this writes: String
                // cfg_url=defaultProps.getProperty("url");
                out.println("String " + prefijo + clave + "=defaultProps.getProperty(\"" + clave + "\");");

            }
        } finally {
            defaultStream.close();
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }
}
