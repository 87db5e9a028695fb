package torbelia.xml;

import torbelia.util.Misc;
import torbelia.util.out.Salida;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * <p>
 * Titulo: Clase XmlHelpers
 * </p>
 * <p>
 * Descripcion: Utilidades para la gestion de los XML.
 * </p>
 * 
 */
public class XmlHelpers {

  /**
   * Arrays de los caracteres especiales dentro del XML.
   */
  private static String[] SIMBOLOS = { "&", "<", ">", "\"", "'" };

  /**
   * Arrays las traducciones de los caracteres especiales dentro del XML.
   */
  private static String[] TRADUCCIONES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };

  /**
   * Funcion para la obtencion de los elementos requeridos desde un XML.
   * 
   * @param urlDirFileXml
   *          Ruta del fichero XML.
   * @param urlDestDirFile
   *          Ruta del fichero de salida.
   * @param element
   *          Elemento a buscar dentro del XML.
   * @param initialElement
   *          Posici&oacute;n del elemento a buscar dentro del XML.
   * @param finalElement
   *          Posici&oacute;n del &uacute;ltimo elemento que se escribe en el
   *          fichero de salida.
   * @return Salida informaci&oacute;n del proceso.
   */
  public static Salida getPieceXml(final String urlDirFileXml, final String urlDestDirFile,
      final String element, final int initialElement, final int finalElement) {

    boolean lastElement = false;
    boolean closeLastElement = false;
    boolean isLastElement = false;
    boolean lineCut = false;
    int numElementos = 0;
    int elementosInFile = 0;
    String mainElement;
    String initElement;
    String endElement;
    String endMainElement;
    String initMainElement;
    String beforeLine = "";
    String afterLine = "";
    String line = null;
    String line2 = "";

    FileInputStream fileInputStream = null;
    BufferedInputStream bufferedInputStream = null;
    BufferedReader bufferedReader = null;
    FileWriter writer = null;

    Salida result = new Salida();

    File file;

    // si el elemento indicado es correcto continuo con las comprobaciones de
    // las variables de entrada, en caso contrario notifico del error.

    try {

      // elemento a buscar en el XML.
      // *********************************************************************
      if (Misc.nz(element).equals("")) {

        result.setError(true);
        result.setMsg(Constant.ERROR_INVALID_ELEMENT);

        return result;

      }
      // *********************************************************************

      // posicion del elemento inicial (mayor que 0)
      // *********************************************************************
      if (initialElement <= 0) {

        result.setError(true);
        result.setMsg(Constant.ERROR_ELEMENT_INIT_ZERO);

        return result;

      }
      // *********************************************************************

      // el elemento inicial no puede ser posterior al elemento final
      // *********************************************************************

      if (initialElement > finalElement) {

        result.setError(true);
        result.setMsg(Constant.ERROR_ELEMENT_INIT_INVALID);

        return result;

      }
      // *********************************************************************

      // ruta del fichero XML.
      // *********************************************************************
      if (Misc.nz(urlDirFileXml).equals("")) {

        result.setError(true);
        result.setMsg(Constant.ERROR_URL_INCORRECT);

        return result;

      }

      file = new File(urlDirFileXml);

      if (!file.isFile()) {

        result.setError(true);
        result.setMsg(Constant.ERROR_URL_FILE + " en: " + urlDirFileXml);

        return result;

      }

      // Any existing output file is deleted because the writer below opens in append mode, and
      // appending would mix old and new content.
      file = new File(urlDestDirFile);

      if (file.isFile()) {
        file.delete();
      }

      fileInputStream = new FileInputStream(urlDirFileXml);
      bufferedInputStream = new BufferedInputStream(fileInputStream);

      bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));

      // declaro el fichero de salida.
      writer = new FileWriter(urlDestDirFile, true);

      // guardo el posible encabezado {?xml ... } del fichero.

      // cargo los elementos de inicio y fin.
      initElement = "<" + element + ">";
      endElement = "</" + element + ">";
      mainElement = "";

      line = bufferedReader.readLine();

      // copio las cabeceras y busco el DocType
      while (line.indexOf(Constant.DOCTYPE) == -1) {

        writer.write(line + "\n");
        writer.flush();

        line = bufferedReader.readLine();

        if (line == null) {
          throw new Exception(Constant.ERROR_DOCUMENT);
        }
      }

      // una vez que tengo la linea de DOCTYPE la trato: el nombre acaba en el primer espacio, '['
      // o '>', tenga la declaracion SYSTEM, PUBLIC o un subconjunto interno.
      mainElement = line.substring(line.lastIndexOf(Constant.DOCTYPE) + 8).trim().split("[\\s\\[>]")[0];

      // compruebo que el elemento del fichero se ha obtenido.
      if (Misc.nz(mainElement).equals("")) {
        throw new Exception(Constant.ERROR_MAIN_ELEMENT_INCORRECT);
      }

      // compruebo que el elemento a buscar no es el elemento principal de los
      // xml.
      if (mainElement.equals(element)) {
        throw new Exception(Constant.ERROR_ELEMENT_INCORRECT);
      }

      // cargo los elementos de inicio y final; el de inicio va sin '>' porque puede llevar
      // atributos, como una declaracion xmlns.
      initMainElement = "<" + mainElement;
      endMainElement = "</" + mainElement + ">";

      // divido la linea si es necesario.
      result = cutLine(line, initMainElement, false);

      if (result.getValor() != null) {

        final String[] vString = (String[]) result.getValor();

        beforeLine = vString[0];
        afterLine = vString[1];

        lineCut = true;

      }

      if (lineCut) {

        line = beforeLine;

        writer.write(line + "\n");
        writer.flush();

        line = afterLine;

        lineCut = false;

      } else {

        // guardo la linea en el fichero.
        writer.write(line + "\n");
        writer.flush();

        line = bufferedReader.readLine();

      }

      // Lines are copied until the root start tag appears. A file that ends first throws, and the
      // partial output is then deleted in the finally block.
      while (line.indexOf(initMainElement) == -1) {

        writer.write(line + "\n");
        writer.flush();

        line = bufferedReader.readLine();

        if (line == null) {
          throw new Exception(Constant.ERROR_LINE_NULL);
        }

      }

      // divido la linea si es necesario.
      result = cutLine(line, initElement, false);

      if (result.getValor() != null) {

        final String[] vString = (String[]) result.getValor();

        beforeLine = vString[0];
        afterLine = vString[1];

        lineCut = true;

      }

      if (lineCut) {

        line = beforeLine;

        writer.write(line + "\n");
        writer.flush();

        line = afterLine;

        lineCut = false;

      } else {

        // guardo la linea en el fichero.
        writer.write(line + "\n");
        writer.flush();

        line = bufferedReader.readLine();

      }

      // salto los elementos anteriores al elemento inicial.
      if (initialElement != 1) {

        // Elements before initialElement are skipped without being written. A skipped element is
        // counted only when its end tag is seen on the line.
        while (line != null && (numElementos + 1) < initialElement) {

          // divido la linea si es necesario.
          result = cutLine(line, endElement, true);

          if (result.getValor() != null) {

            final String[] vString = (String[]) result.getValor();

            afterLine = vString[1];

            lineCut = true;

          }

          if (lineCut) {

            if (line.indexOf(endElement) != -1) {
              numElementos++;
            }

            line = afterLine;

            lineCut = false;

          } else {

            if (line.indexOf(endElement) != -1) {
              numElementos++;
            }

            line = bufferedReader.readLine();

          }

        }

      }

      // proceso el fichero; mientras contiene el elemento, escribo en el
      // fichero de destino.
      while (line != null && (numElementos < finalElement || !lastElement)) {

        line2 = "";

        // divido la linea si es necesario.
        result = cutLine(line, endElement, true);

        if (result.getValor() != null) {

          final String[] vString = (String[]) result.getValor();

          beforeLine = vString[0];
          afterLine = vString[1];

          lineCut = true;

        }

        if (lineCut) {

          line = beforeLine;

          // isLastElement stops the counting once finalElement is reached, so numElementos never
          // goes past finalElement in this branch.
          if (line.indexOf(initElement) != -1 && !isLastElement) {

            // cuento el elemento encontrado.
            numElementos++;
            elementosInFile++;

          }

          // compruebo si he alcanzado el elemento final.
          if (numElementos == finalElement) {

            isLastElement = true;

          }

          // Lines holding the original closing root tag are never copied; the method writes its
          // own closing tag instead.
          if (line.indexOf(endMainElement) == -1) {

            if (!isLastElement) {

              // guardo la linea en el fichero.
              writer.write(line + "\n");
              writer.flush();

            }

          }

          line = afterLine;
          line2 = beforeLine;

          lineCut = false;

        } else {

          // compruebo si he alcanzado el elemento final.
          if (numElementos == finalElement) {

            isLastElement = true;

          }

          if (line.indexOf(initElement) != -1 && !isLastElement) {

            // cuento el elemento encontrado.
            numElementos++;
            elementosInFile++;

          }

          if (numElementos <= finalElement) {

            if (line.indexOf(endMainElement) == -1) {

              // guardo la linea en el fichero.
              writer.write(line + "\n");
              writer.flush();

            }

          }

          // obtengo la siguiente linea a procesar.
          line = bufferedReader.readLine();

          // At end of input the closing root tag is written once, so the output stays well formed
          // even with fewer elements than finalElement.
          if (line == null) {

            lastElement = true;
            line2 = "";

            writer.write(endMainElement + "\n");
            writer.flush();

          } else {
            line2 = line;
          }

        }

        // Once the last element is reached, its end tag is written on a line of its own. Any text
        // before the end tag on that line is written first.
        if (line2.trim().indexOf(endElement) != -1) {

          if (isLastElement) {

            writer.write(line2.substring(0, line2.indexOf(endElement)) + "\n");
            writer.write(endElement + "\n");
            writer.flush();

            closeLastElement = true;

          }

        }

        // This branch writes only if the block above did not already close the last element, so
        // the end tag is not written twice.
        if (line2.trim().equals(endElement)) {

          if (isLastElement && !closeLastElement) {
            writer.write(line2.substring(0, line2.indexOf(endElement)));
            writer.write(endElement + "\n");
            writer.flush();
          }

        }

        // After the last element is closed, the closing root tag is written and lastElement ends
        // the main loop.
        if (isLastElement && closeLastElement) {

          if (line2.trim().indexOf(endElement) != -1 || line2.trim().equals(endElement)) {

            lastElement = true;
            closeLastElement = false;

            writer.write(endMainElement + "\n");
            writer.flush();

          }

        }

      }

      // Fewer elements than initialElement means the requested range is empty. The result is
      // marked as an error, and the finally block deletes the partial output.
      if (numElementos < initialElement) {

        result.setError(true);
        result.setMsg(Constant.ERROR_ELEMENT_POSITION);

        return result;

      }

    } catch (final Exception e) {

      result.setError(true);
      result.setMsg(e.getMessage());
      result.setExcepcion(e);

    } finally {

      // cierre de los flujos.
      // *********************************************************************

      try {

        if (fileInputStream != null) {

          fileInputStream.close();

        }

      } catch (final Exception e) {

        result.setError(true);
        result.setExcepcion(e);
        result.setMsg(e.getMessage());

      }

      try {

        if (bufferedInputStream != null) {

          bufferedInputStream.close();

        }

      } catch (final Exception e) {

        result.setError(true);
        result.setExcepcion(e);
        result.setMsg(e.getMessage());

      }

      try {

        if (bufferedReader != null) {

          bufferedReader.close();

        }

      } catch (final Exception e) {

        result.setError(true);
        result.setExcepcion(e);
        result.setMsg(e.getMessage());

      }

      try {

        if (writer != null) {

          writer.close();

        }

      } catch (final Exception e) {

        result.setError(true);
        result.setExcepcion(e);
        result.setMsg(e.getMessage());

      }

      // On any error the output file is deleted, so callers never see a partial extract.
      try {

        if (result.getError()) {

          file = new File(urlDestDirFile);

          if (file.isFile()) {

            file.delete();

          }

        }

      } catch (final Exception e) {

        result.setError(true);
        result.setExcepcion(e);
        result.setMsg(e.getMessage());

      }

      // *********************************************************************

    }

    return result;

  }

  /**
   * M&eacute;todo privado para el corte de linea en el caso de contener el
   * elemento correspondiente.
   * 
   * @param line
   *          Linea que contiene el elemento a corta.
   * @param element
   *          Elemento con el que se har&aacute; el corte.
   * @param addElement
   *          Indica si se a&ntilde;ade el elemento a la primera parte de la
   *          linea.
   * @return Salida informaci&oacute;n con el proceso y la linea cortada.
   */
  private static Salida cutLine(final String line, final String element, final boolean addElement) {

    Salida result = new Salida();

    // inicializacion de las variables que contiene si el corte se realiza.
    String beforeLine = "";
    String afterLine = "";

    try {

      if (line.indexOf(element) != -1) {

        // dados los dos posibles casos en los que no incluyo el elemento en la
        // linea realizo los cortes de las lineas.
        beforeLine = line.substring(0, line.indexOf(element));
        afterLine = line.substring(line.indexOf(element), line.length());

        if (addElement) {

          // dados los dos posibles casos en los que incluyo el elemento en la
          // linea realizo los cortes de las lineas.
          beforeLine = line.substring(0, line.indexOf(element) + element.length());
          afterLine = line.substring(line.indexOf(element) + element.length(), line.length());

        } else {

          // dados los dos posibles casos en los que no incluyo el elemento en
          // la linea realizo los cortes de las lineas.
          beforeLine = line.substring(0, line.indexOf(element));
          afterLine = line.substring(line.indexOf(element), line.length());

        }

        final String[] arrayString = new String[2];
        arrayString[0] = beforeLine;
        arrayString[1] = afterLine;

        // devuelvo las dos partes de la linea en la que realizo el corte.
        result.setValor(arrayString);

      }

    } catch (final Exception e) {

      result.setError(true);
      result.setMsg(e.getMessage());
      result.setExcepcion(e);

    }

    return result;

  }

  /**
   * M&eacute;todo para la obtencion del texto formateado dentro del XML.
   * 
   * @param texto
   *          Texto a formatear.
   * @return String texto formateado.
   */
  public static String getTexto(String texto) {

    // Order matters: "&" is replaced first so the "&" inside each later translation ("&lt;",
    // "&gt;" and the rest) is not escaped a second time. For example, "a<b" becomes "a&lt;b", not
    // "a&amp;lt;b".
    for (int i = 0; i < SIMBOLOS.length; i++) {

      texto = Misc.remplazar(texto, SIMBOLOS[i], TRADUCCIONES[i]);

    }

    return texto;

  }

}
