/*
 * Pools reusable objects made by the subclass's crear, keeping two tables that map each object to
 * a timestamp: nobloqueados holds idle objects and bloqueados those handed out. checkOut and
 * checkIn, both synchronized on the pool, move objects between them. Initial-pool objects carry
 * time 0 and are never dropped; others get a millisecond time and, once idle longer than
 * tiempoExpiracion, are discarded by the next checkOut. setLogger must precede setNumInitialPool
 * or checkOut, which log through logger.
 */
package torbelia.util;

import torbelia.logging.LoggerInterface;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class PoolGenerico
{
    /**
     * Milliseconds an idle non-initial object may wait before checkOut drops it.
     */
    protected long           tiempoExpiracion = 30000;
    protected Hashtable      bloqueados = new Hashtable();
    protected Hashtable      nobloqueados = new Hashtable();
    protected int            numInitialPool;
    protected LoggerInterface logger;
    /**
     * After this the tables are null, so neither the counters nor checkOut and checkIn can be
     * used.
     */
    public void destroy(){
        bloqueados = null;
        nobloqueados = null;
    }
    public void setLogger(LoggerInterface logger){
        this.logger = logger;
    }
    public int getNumPool() {
        return this.bloqueados.size() + this.nobloqueados.size();
    }
    public int getNumBloqueados() {
        return this.bloqueados.size();
    }
    public int getNumNoBloqueados() {
        return this.nobloqueados.size();
    }
    public int getNumInitialPool() {
        return this.numInitialPool;
    }
    /**
     * From an empty pool, each of the numInitialPool calls creates one idle object with time 0;
     * for example 3 leaves three idle objects.
     */
    public void setNumInitialPool(int numInitialPool) throws Exception {
        this.numInitialPool = numInitialPool;
        for (int i=0; i<numInitialPool; i++) {
            checkOut();
        }
    }
    protected abstract Object crear() throws Exception; 
    protected synchronized Object checkOut() throws Exception {
        long ahora = System.currentTimeMillis();
        Object o = null;

        int totalObjetos = nobloqueados.size() + bloqueados.size();
        if (totalObjetos < this.numInitialPool) {
            logger.debug("Creando " + (totalObjetos+1) + " de " + this.numInitialPool + " objetos");
            o = this.crear();
            nobloqueados.put(o, new Long(0));
            return o;
        }
        if (nobloqueados.size() > 0) {
            Enumeration e = nobloqueados.keys();
            while (e.hasMoreElements()) {
                try {
                    o = e.nextElement();
                    long tiempoObjeto = ((Long)nobloqueados.get(o)).longValue();
                    // Returned at 1000 and requested at 32000: 31000 > 30000, so the object is
                    // dropped and the scan goes on.
                    if ((tiempoObjeto != 0) && (ahora - tiempoObjeto > (this.tiempoExpiracion)) ) {
                        nobloqueados.remove(o);
                        o = null;
                    } else {
                        // Objects of the initial pool keep time 0 and never expire
                        if (tiempoObjeto == 0) { ahora = tiempoObjeto; }
                        nobloqueados.remove(o);
                        bloqueados.put(o, new Long(ahora));
                        return o;
                    }
                } catch (Exception exp) {
                    logger.error("ERROR obteniendo el objeto [" + o + "] ", exp);
                    logger.error(nobloqueados.toString());
                    logger.error("objeto [" + o + "] contenido [" + nobloqueados.get(o) + "]");
                    throw exp;
                }
            }
        }
        // Reached when nothing was idle or every idle object had expired; the new object gets the
        // current time, so it can expire after its return.
        o = this.crear();
        bloqueados.put(o, new Long(ahora));
        return (o);
    }
    /**
     * Time 0 stays 0; any other object is stamped with the return time, which starts its idle
     * expiry.
     */
    protected synchronized void checkIn(Object o) {
        long tiempoObjeto = ((Long)bloqueados.get(o)).longValue();
        bloqueados.remove(o);
        if (tiempoObjeto != 0) {
            tiempoObjeto = System.currentTimeMillis();
        }
        nobloqueados.put(o, new Long(tiempoObjeto));
    }
}
