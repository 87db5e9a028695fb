/*
 * Spreads a configuration refresh across a set of servers. Given a '|'-separated list of server
 * entries, it requests contextRoot/urlInit on each over HTTP, with the origin IP and server as
 * query parameters, and joins the returned pages and per-server error notes. With no list it calls
 * the subclass's init hook on the local server instead. Subclasses supply init and log, and
 * actualizarConfig is the entry point that logs and returns the resulting text. The list is parsed
 * once, in the constructor.
 */
package torbelia.mantenimiento;

import torbelia.util.Misc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class ServidoresHelper {
    /**
     * Null when the constructor got an empty list. Both inicializarServidores and
     * getServidoresActivos read null as local-only mode.
     */
    private Vector vServidoresActivos = new Vector();
    private String contextRoot;
    private String urlInit;
    
    public ServidoresHelper(String urlsWeblogic, String contextRoot, String urlInit) {
        vServidoresActivos = getVectorServidoresActivos(urlsWeblogic);
        this.contextRoot = contextRoot;
        this.urlInit = urlInit;
    }
    
    /**
     * Called only in local-only mode, when no remote servers are configured.
     */
    protected abstract void init(String ip, String servidorOrigen);
    
    /**
     * detalle is true for the per-request messages about whether authorization is sent.
     */
    protected abstract void log(String mensaje, boolean detalle);
    
    public String actualizarConfig(String ip, String servidorOrigen) {
        String msjServidoresAct = "";
        // A failure is told in the message that is logged and returned.
        try {
            msjServidoresAct += inicializarServidores(ip, servidorOrigen);
        } catch (Exception e) {
            msjServidoresAct += "Servidor [" + System.getProperty ("weblogic.Name") + "] NO se ha actualizado correctamente [" +
                                e.toString() + "]";
        }
        log(msjServidoresAct, false);
        return msjServidoresAct;
    }
    private String inicializarServidores(String ip, String servidorOrigen) throws Exception {
        URL url;
        URLConnection urlc;
        String encoding, paginaR, urlDestinoServidorCompleta, urlServidor, cabecera, status = "", protocolo = "", msgHttp = "";
        StringTokenizer tokenizer;
        // Sin servidores remotos configurados se actualiza solo el servidor local
        if (this.vServidoresActivos == null || this.vServidoresActivos.isEmpty()) {
            init(ip, servidorOrigen);
            return "Servidor [" + System.getProperty ("weblogic.Name") + "] actualizado correctamente";
        }
        paginaR = "";
        encoding = "";
        urlDestinoServidorCompleta = contextRoot + "/" + urlInit;
        if (urlDestinoServidorCompleta.indexOf("?") != -1)
            urlDestinoServidorCompleta += "&";
        else
            urlDestinoServidorCompleta += "?";
        urlDestinoServidorCompleta = urlDestinoServidorCompleta + "ipOrigen=" + ip + "&" +
                                     "servidorOrigen=" + servidorOrigen;
        for (int contServidor = 0; contServidor < this.vServidoresActivos.size();
             contServidor++) {
            urlServidor = "http://" + Misc.nz(this.vServidoresActivos.elementAt(contServidor));
            log("conectando con el servidor -> " + urlServidor + "/" +
                urlDestinoServidorCompleta, false);
            // A failure on one server is caught and noted below, so the loop still goes on to the
            // next server.
            try {
                // -- Conexion con el servidor
                url = new URL(urlServidor + "/" + urlDestinoServidorCompleta);
                urlc = url.openConnection();
                if (!Misc.esVacio(encoding)) {
                    log("Con seguridad", true);
                    urlc.setRequestProperty("Authorization",
                                            "Basic " + encoding);
                } else
                    log("Sin seguridad", true);
                // Header field 0 is the HTTP status line, such as "HTTP/1.1 200 OK", and reading
                // it sends the request. A status line of fewer than three words makes nextToken
                // throw, and the catch below reports it.
                cabecera = urlc.getHeaderField(0);
                status = "";
                protocolo = "";
                msgHttp = "";
                tokenizer = new StringTokenizer(cabecera, " ");
                protocolo = tokenizer.nextToken();
                status = tokenizer.nextToken();
                msgHttp = tokenizer.nextToken();
                // Only an exact "200" counts as success. A successful server's page body is
                // appended to paginaR with no separator, while each failure adds a note ending in
                // <br>.
                if (status.equals("200")) {
                    String inputLine;
                    BufferedReader in =
                        new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                    try {
                        while ((inputLine = in.readLine()) != null)
                            paginaR += inputLine;
                    } finally {
                        in.close();
                    }
                } else
                    paginaR += "Servidor [" + urlServidor + "] NO se ha actualizado correctamente [" + "status -> " +
                               status + "] <br>";
            } catch (Exception e) {
                paginaR += "Servidor [" + urlServidor + "] NO se ha actualizado correctamente [" +
                           e.toString() + "] <br>";
            } //FIN try-catch
        } //FIN for
        return paginaR;
    }
    /**
     * Example: "host1:7001|host2:7001" gives two entries, and the empty token between the two bars
     * in "||" is skipped. When Misc.esVacio reports the input empty, this returns null rather than
     * an empty Vector.
     */
    private Vector getVectorServidoresActivos(String urlsWeblogic) {
        StringTokenizer tokenizer;
        Vector vServidoresActivos = new Vector();
        if (!Misc.esVacio(urlsWeblogic)) {
            tokenizer = new StringTokenizer(urlsWeblogic, "|");
            while (tokenizer.hasMoreTokens())
                vServidoresActivos.addElement(tokenizer.nextToken());
            return vServidoresActivos;
        }
        return null;
    }
    
    /**
     * Throws with the message "servidor local" when there is no remote list, so callers can tell
     * local-only mode apart.
     */
    public Vector getServidoresActivos() throws Exception {
        if (this.vServidoresActivos != null)
            return this.vServidoresActivos;
        else
            throw new Exception("servidor local");
    }
}
