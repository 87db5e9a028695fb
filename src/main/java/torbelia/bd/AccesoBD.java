package torbelia.bd;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * AccesoBD
 * 
 * Envoltura de acceso a la base de datos sobre AccesoGenericoBD.
 */
public class AccesoBD extends AccesoGenericoBD {

	/**
	 * Retorna el logger de esta clase
	 * 
	 * @return el logger
	 */
	protected Logger getLogger()
	{
		// Returns the static logger shared by every instance of this class.
		return logger;
	}
	
	/**
	 * El logger de la clase
	 */
	static Logger logger=Logger.getLogger(AccesoBD.class);

	/**
	 * Constructor con Connection
	 * 
	 * @param conexion la conexion en Connection
	 */
	public AccesoBD(Connection conexion) {
		super(conexion);
	}

	/**
	 * Constructor con Datasource
	 * 
	 * @param dataSource la coneccion en Datasource
	 * @throws java.sql.SQLException Error de SQL
	 */
	public AccesoBD(DataSource dataSource) throws java.sql.SQLException {
		super(dataSource);
	}

	/**
	 * Constructor con dataSource y url
	 * 
	 * @param datasource el dataSource de la conexion
	 * @param url la url de la conexion
	 */
	public AccesoBD(String datasource, String url) {
		super(datasource, url);
	}

	/**
	 * Constructor con String
	 * 
	 * @param datasource la conexion en String
	 */
	public AccesoBD(String datasource) {
		super(datasource);
	}

	/**
	 * Constructor con parametros
	 * 
	 * @param ip
	 *            IP del servidor donde reside la Base de Datos
	 * @param puerto
	 *            Puerto del servidor donde reside la Base de Datos
	 * @param sid
	 *            Nombre de la Base de Datos
	 * @param usuario
	 *            Usuario de la Base de Datos
	 * @param clave
	 *            Clave del Usuario
	 */
	public AccesoBD(String ip, String puerto, String sid, String usuario,
			String clave) {
		super(ip,puerto,sid,usuario,clave);
	}

	/**
	 * metodo que genera la sentencia de sql de un insert para una tabla en particular
	 * 
	 * @param TABLA el nombre de la tabla de la cual se quiere generar el insert
	 * @return la sentencia de sql del insert
	 * @throws java.sql.SQLException error de SQL
	 */
	public String generarInsert(String TABLA) throws java.sql.SQLException {
		try {
			// A NamingException is only printed to standard error and the method returns null, so
			// callers must check for null; a SQLException still reaches the caller.
			return super.generarInsert(TABLA);
		} catch (NamingException ne) {
			ne.printStackTrace();
		}
		return null;
	}

	/**
	 * Método que genera los datos de un insert para una tabla en particular
	 * 
	 * @param TABLA el nombre de la tabla de la cual se quiere obtener la data del insert
	 * @param normalizar si se normalizan los datos
	 * @return la sentencia de sql del insert
	 * @throws java.sql.SQLException error de SQL
	 */
	public String generarDatosInsert(String TABLA, boolean normalizar) throws java.sql.SQLException {
		try {
			// As in generarInsert, a NamingException ends up as a null return value instead of an
			// exception.
			return super.generarDatosInsert(TABLA, normalizar);
		} catch (NamingException ne) {
			ne.printStackTrace();
		}
		return null;
	}

	/**
	 * generarBean devuelve el codigo java del Bean para una tabla o consulta
	 * 
	 * @param nombreBean el nombre del Bean(puede ser diferente)
	 * @param query la tabla o consulta de la que se obtienen los atributos
	 * @param esTabla si la query es una tabla
	 * @param normalizar si se normalizan los nombres
	 * @param nombreSecuencia el nombre de la secuencia
	 * @return codigo java del Bean
	 * @throws java.sql.SQLException error de SQL
	 */
	public String generarBean(	String nombreBean, String query,
								boolean esTabla, boolean normalizar,
								String nombreSecuencia) throws java.sql.SQLException {
		try {
			// The generated code comes from super; on a NamingException the caller gets null with
			// no exception.
			return super.generarBean(nombreBean, query, esTabla, normalizar, nombreSecuencia);
		} catch (NamingException ne) {
			ne.printStackTrace();
		}
		return null;
	}

	/**
	 * Realiza una actualización de la BD sin commit
	 * 
	 * @param sql sentencia de sql a insertar
	 * @param htParametros el hashmap de parametros a manejar
	 * @return Vector con el resultado de la actualizacion
	 * @throws java.sql.SQLException error SQL
	 */
	public Vector actualizaSinCommit(String sql, HashMap htParametros) throws java.sql.SQLException {
		// Runs with commit set to false, so the change stays pending until the caller commits on
		// the same connection.
		return actualiza(sql, htParametros, false);
	}

	/**
	 * Realiza una actualización de la BD con commit
	 * 
	 * @param sql sentencia de sql a insertar
	 * @param htParametros el hashmap de parametros a manejar
	 * @return Vector con el resultado de la actualizacion
	 * @throws java.sql.SQLException error SQL
	 */
	public Vector actualizaConCommit(String sql, HashMap htParametros) throws java.sql.SQLException {
		// Runs with commit set to true.
		return actualiza(sql, htParametros, true);
	}

	/**
	 * Realiza una actualización de la BD
	 * 
	 * @param sql sentencia de sql a insertar
	 * @param htParametros el hashmap de parametros a manejar
	 * @param commit realizar el commit o no
	 * @return Vector con el resultado de la actualizacion
	 * @throws java.sql.SQLException error SQL
	 */
	public Vector actualiza(	String sql, HashMap htParametros,
								boolean commit) throws java.sql.SQLException {
		try {
			// The row count returned by super is wrapped as the only element of a new Vector, so
			// callers read element 0 as an Integer.
			int respuesta = super.actualizar(sql, htParametros, commit);
			Vector vResp = new Vector();
			vResp.add(new Integer(respuesta));
			return vResp;
		} catch (IOException e) {
			// IOException and NamingException are logged and turned into a null return value; a
			// SQLException still reaches the caller.
			logger.error("Error actualizando", e);
		} catch (NamingException e) {
			logger.error("Error actualizando", e);
		}
		return null;
	}


	/**
	 * Realiza una consulta sin parametros a la BD(modo HashMap)
	 * 
	 * @param sql sentencia de sql a consultar
	 * @return HashMap con el resultado de la consulta 
	 * @throws java.sql.SQLException error SQL
	 */
	public HashMap consultaRaw(String sql) throws java.sql.SQLException {
		// A null parameter map is passed to the overload that takes parameters.
		return consultaRaw(sql, null);
	}

	/**
	 * Realiza una consulta con parametros a la BD(modo HashMap)
	 * 
	 * @param sql sentencia de sql a consultar
	 * @param hParam HashMap con los parametros 
	 * @return HashMap con el resultado de la consulta 
	 * @throws java.sql.SQLException error SQL
	 */
	public HashMap consultaRaw(String sql, HashMap hParam) throws java.sql.SQLException {

		try {
			// A SQLException is rethrown unchanged, while a NamingException or
			// NullPointerException is logged and the method returns null.
			HashMap hmap = super.consultaRaw(sql, hParam);
			return hmap;
		} catch (NamingException e) {
			logger.error("Error consulta", e);
		} catch (java.sql.SQLException sqle)
		{
			throw sqle;
		} catch (NullPointerException npe) {
			logger.error("Error consulta", npe);
		}
		return null;
	}
	
	/**
	 * Realiza una consulta sin parametros a la BD(modo Vector)
	 * 
	 * @param sql sentencia de sql a consultar
	 * @return Vector con el resultado de la consulta 
	 * @throws java.sql.SQLException error SQL
	 */
	public Vector consulta(String sql) throws java.sql.SQLException {
		// A null parameter map is passed to the overload that takes parameters.
		return consulta(sql, null);
	}

	/**
	 * Devuelve el siguiente codigo de la secuencia
	 * 
	 * @param nombreSecuencia nombre de la secuencia a buscar
	 * @return siguiente codigo de la secuencia
	 * @throws java.sql.SQLException error SQL
	 */
	public BigDecimal getNextCodigoSecuencia(String nombreSecuencia) throws java.sql.SQLException {

		try {
			// A NamingException is logged and the method returns null instead of a sequence value.
			BigDecimal resultado = super.getNextCodigoSecuencia(nombreSecuencia);
			return resultado;
		} catch (NamingException e) {
			logger.error("Error generando el siguiente codigo", e);
		}
		return null;
	}

	/**
	 * Realiza una consulta con parametros a la BD(modo Vector)
	 * 
	 * @param sql sentencia de sql a consultar
	 * @param hParam HashMap con los parametros 
	 * @return Vector con el resultado de la consulta 
	 * @throws java.sql.SQLException error SQL
	 */
	public Vector consulta(String sql, HashMap hParam) throws java.sql.SQLException {

		try {
			// The result from super is copied into a new Vector. If super returns null, the
			// constructor throws a NullPointerException, which is caught below and ends in a null
			// return value.
			Vector vector = new Vector(super.consultar(sql, hParam));
			return vector;
		} catch (NamingException e) {
			logger.error("Error consulta", e);
		} catch (java.sql.SQLException sqle)
		{
			// Only SQLException reaches the caller; the other listed failures are logged and give
			// null.
			throw sqle;
		} catch (NullPointerException e) {
			logger.error("Error consulta", e);
		}
		return null;
	}
}
