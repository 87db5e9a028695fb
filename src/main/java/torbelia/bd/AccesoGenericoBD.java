/*
 * Keeps one JDBC connection per instance and opens it on demand from one of four sources: an
 * injected Connection, a DataSource, a JNDI name looked up locally or at a WebLogic provider URL,
 * or Oracle thin host, port, SID and credentials. The query and update methods reopen that
 * connection when it is null or closed. They bind positional parameters taken from a HashMap keyed
 * "1" to "n" and return rows as lists of column-name maps or as beans built by reflection.
 * Auto-commit is turned off whenever abrirConexion runs, so writes stay pending until
 * actualizarConCommit, commit or rollback. The generar methods read table metadata and emit Java
 * source for row beans whose index constants match those parameter keys.
 */
package torbelia.bd;

import torbelia.io.StringReader;
import torbelia.util.Misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;

import org.apache.log4j.Logger;

/**
 * Subclasses only supply the logger; every other member works on the shared conn field, and
 * nothing here synchronizes access to it.
 */
public abstract class AccesoGenericoBD {

	/**
	 * The single connection all methods use; it is null until opened and is replaced by
	 * abrirConexion once it is found closed.
	 */
	private Connection	conn;

	/**
	 * JNDI name of the DataSource, read by abrirConexion only when conDatasource is true and no
	 * DataSource object was given.
	 */
	private String		strDataSource = "";
	/**
	 * The network and credential fields are used only by the direct Oracle branch of
	 * abrirConexion, where they form the thin URL plus user and password.
	 */
	private String		ip = "";
	private String		puerto = "";
	private String		sid = "";
	private String		usuario = "";
	private String		clave = "";
	/**
	 * Provider URL for the JNDI lookup; when it is empty the default InitialContext is used
	 * instead of the WebLogic factory.
	 */
	private String		url = "";
	/**
	 * Chooses the reopen path in abrirConexion: true means DataSource or JNDI, false means
	 * DriverManager with the Oracle thin URL. Only the five-argument constructor sets it false.
	 */
	private boolean		conDatasource = true;
	/**
	 * When set, reopening takes a new connection from it and skips JNDI.
	 */
	private DataSource	dataSource;

	/**
	 * Called on close failures and unmapped column types, and its result is used directly, so it
	 * must not return null.
	 */
	protected abstract Logger getLogger();

	/**
	 * Uses the caller's connection as is; auto-commit is changed only when abrirConexion runs.
	 */
	public AccesoGenericoBD(Connection conexion) {

		setConn(conexion);

	}

	/**
	 * Takes a connection at once, so a failing DataSource throws here. The DataSource is kept so
	 * abrirConexion can take another connection when this one is closed.
	 */
	public AccesoGenericoBD(DataSource dataSource) throws SQLException {

		setConn(dataSource.getConnection());
		this.dataSource = dataSource;
		conDatasource = true;

	}

	/**
	 * No connection is opened yet; the first data method call looks up the name at the given
	 * provider URL.
	 */
	public AccesoGenericoBD(String datasource, String url) {

		setConn(null);
		strDataSource = datasource;
		this.url = url;
		conDatasource = true;

	}

	/**
	 * Same as the two-argument form, but the empty url makes abrirConexion use the default
	 * InitialContext.
	 */
	public AccesoGenericoBD(String datasource) {

		setConn(null);
		strDataSource = datasource;
		url = "";
		conDatasource = true;

	}

	public AccesoGenericoBD(String ip, String puerto, String sid, String usuario, String clave) {

		setConn(null);
		conDatasource = false;
		this.ip = ip;
		this.puerto = puerto;
		this.sid = sid;
		this.usuario = usuario;
		this.clave = clave;

	}

	/**
	 * Describes a table by combining three sources: the result-set metadata of an empty query,
	 * DatabaseMetaData.getColumns and getPrimaryKeys. All three result sets and the statement are
	 * closed in the finally block right after Columnas is built, so Columnas can only read them
	 * while its constructor runs. The table name goes straight into the SQL text and into the
	 * metadata calls.
	 */
	public Columnas getEstructura(String tabla) throws java.sql.SQLException, javax.naming.NamingException {

		ResultSet 	rs = null;
		ResultSet 	rsPK = null;
		ResultSet 	rsCols = null;
		PreparedStatement ps = null;

		try {

			// The always-false condition returns no rows but still yields full column metadata.
			// consultaRaw also opens the connection if needed, which the getConn() calls below
			// rely on.
			HashMap hResp = this.consultaRaw("select * from " + tabla + " where 1=0");
			rs = (ResultSet) hResp.get("rs");
			ps = (PreparedStatement) hResp.get("ps");

			DatabaseMetaData dbMeta = null;
			// On an Oracle connection remarks reporting is switched on so getColumns fills the
			// REMARKS column with column comments; other drivers use plain metadata.
			if (getConn() instanceof OracleConnection){

				OracleConnection conOra = (OracleConnection) getConn();
				conOra.setRemarksReporting(true);
				dbMeta = conOra.getMetaData();

			} else {

				dbMeta = getConn().getMetaData();

			}

			// Catalog and schema are null, so the lookup is not narrowed to one schema; a table of
			// the same name in several visible schemas can return rows from each.
			rsPK = dbMeta.getPrimaryKeys(null, null, tabla);
			rsCols = dbMeta.getColumns(null, null, tabla, null);

			return new Columnas(rs.getMetaData(), rsCols, rsPK);

		} catch (java.sql.SQLException sqe) {

			throw sqe;

		} finally {

			if (rsPK != null) {
				rsPK.close();
				rsPK = null;
			}

			if (rsCols != null) {
				rsCols.close();
				rsCols = null;
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (ps != null) {
				ps.close();
				ps = null;
			}

		}

	}

	/**
	 * Returns an INSERT statement covering every column in metadata order with one placeholder
	 * each. For a table T with columns A and B it yields "INSERT INTO T (A,B) VALUES (?,?)".
	 * Unlike generarDatosInsert, it does not wrap XMLType columns in xmltype(?).
	 */
	public String generarInsert(String TABLA) throws java.sql.SQLException, javax.naming.NamingException {

		Statement 	stm = null;
		ResultSet 	rs = null;
		String 		querySalida = "";

		try {

			// Opening here is needed because createStatement is called directly, not through
			// consultar or consultaRaw.
			if (getConn() == null || getConn().isClosed()) {

				this.abrirConexion();

			}

			stm = getConn().createStatement();

			rs = stm.executeQuery("select * from " + TABLA + " where 1=0");
			ResultSetMetaData rsmd = rs.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			String nombreColsSql = "";
			String nombreValsSql = "";

			for(int i = 1; i <= numberOfColumns; i++) {

				if (i != 1) {

					nombreColsSql += ",";
					nombreValsSql += ",";

				}

				nombreColsSql += rsmd.getColumnName(i);
				nombreValsSql += "?";

			}

			querySalida = "INSERT INTO " + TABLA + " (" + nombreColsSql  + ") VALUES (" + nombreValsSql + ")";

		} catch (java.sql.SQLException sqle) {

			throw sqle;

		} finally {

			if (rs != null) {

				rs.close();
				rs = null;

			}

			if (stm != null) {

				stm.close();
				stm = null;

			}

		}

		return querySalida;

	}

	/**
	 * Emits Java source fragments, not SQL to run: the NOMBRE_TABLA constant, SELECT-by-PK, DELETE
	 * and UPDATE strings, one index constant per placeholder, and getParametros methods that map
	 * those constants to bean fields. The maps suit actualizar and consultar, which bind key "j"
	 * to placeholder j. Example with ID as the key and NOMBRE, EDAD as the other columns: "set
	 * NOMBRE = ?, EDAD = ? where ID = ?", with INDICE_UPDATE_NOMBRE "1", EDAD "2" and ID "3",
	 * while INDICE_DELETE_ID and INDICE_SELECT_BY_PK_ID are "1".
	 */
	public String generarDatosUpdateDelete(String TABLA, boolean normalizar)
			throws java.sql.SQLException, javax.naming.NamingException {

		StringBuffer 	querySalida = new StringBuffer();

		Columnas columnas = getEstructura(TABLA);

		ArrayList arrayPks = columnas.getColumnasPK();

		StringBuffer queryUpdate = new StringBuffer();
		StringBuffer variablesIndiceUpdate = new StringBuffer();
		StringBuffer strGetParametrosUpdate = new StringBuffer();
		strGetParametrosUpdate.append("  public java.util.HashMap getParametrosUpdate() {\n");
		strGetParametrosUpdate.append("	  java.util.HashMap hParam=new java.util.HashMap();\n");

		StringBuffer strGetParametrosDelete = new StringBuffer();
		strGetParametrosDelete.append("  public java.util.HashMap getParametrosDelete() {\n");
		strGetParametrosDelete.append("	  java.util.HashMap hParam=new java.util.HashMap();\n");

		StringBuffer strGetParametrosSelectPk = new StringBuffer();
		strGetParametrosSelectPk.append("  public java.util.HashMap getParametrosSelectByPk() {\n");
		strGetParametrosSelectPk.append("	  java.util.HashMap hParam=new java.util.HashMap();\n");

		// Running placeholder number for the UPDATE; it keeps counting across both loops so the
		// key columns in the WHERE clause follow the SET columns.
		int indiceUpdate = 0;

		ArrayList arrayColumnasNonPk = columnas.getColumnasNonPK();
		for (int i = 0; i < arrayColumnasNonPk.size(); i++) {

			indiceUpdate++;

			Columna columna = (Columna) arrayColumnasNonPk.get(i);

			if (i != 0) {

				queryUpdate.append(", ");

			} else {

				queryUpdate.append(" set ");

			}

			String nombreCol = "";

			// With normalizar the field name comes from Misc.campoCapitalized; otherwise it is the
			// lower-cased column name after Misc.nz. It must match the field names generarBean
			// emits for the same flag.
			if (normalizar) {

				nombreCol = Misc.campoCapitalized(columna.getColumnName());

			} else {

				nombreCol = Misc.nz(columna.getColumnName()).toLowerCase();

			}

			String nombreConstante = "INDICE_UPDATE_"+columna.getColumnName();

			strGetParametrosUpdate.append("	  hParam.put(").append(nombreConstante).append(","+nombreCol+");\n");
			variablesIndiceUpdate.append("  public static final String "+nombreConstante + "=\"" + (indiceUpdate) + "\";\n");

			// Oracle OPAQUE type (XMLType)
			if (columna.getColumnType() == OracleTypes.OPAQUE) {

				// XMLType columns receive their value as text and convert it in SQL, which matches
				// the String type the bean gives OPAQUE columns.
				queryUpdate.append(columna.getColumnName() + " = xmltype(?)");

			} else {

				queryUpdate.append(columna.getColumnName() + " = ?");

			}

		}

		StringBuffer queryWhere = new StringBuffer();
		StringBuffer variablesIndiceDelete = new StringBuffer();
		StringBuffer variablesIndiceSelectPk = new StringBuffer();

		// Key columns build the shared WHERE clause. Its numbering restarts at 1 for DELETE and
		// SELECT, which have no SET part, while the UPDATE numbering continues.
		for (int i = 0; i < arrayPks.size(); i++) {

			indiceUpdate++;
			Columna pk = (Columna) arrayPks.get(i);

			if (i != 0) {

				queryWhere.append(" and ");

			} else {

				queryWhere.append(" where ");

			}

			String nombreCol = "";

			if (normalizar) {

				nombreCol = Misc.campoCapitalized(pk.getColumnName());

			} else {

				nombreCol = Misc.nz(pk.getColumnName()).toLowerCase();

			}

			String nombreConstante = "INDICE_UPDATE_"+pk.getColumnName();
			String nombreConstanteDelete = "INDICE_DELETE_"+pk.getColumnName();
			String nombreConstantePk = "INDICE_SELECT_BY_PK_"+pk.getColumnName();
			// i+1 is the placeholder position within the WHERE clause alone.
			variablesIndiceSelectPk.append("  public static final String "+nombreConstantePk + "=\"" + (i+1) + "\";\n");
			variablesIndiceDelete.append("  public static final String "+nombreConstanteDelete + "=\"" + (i+1) + "\";\n");
			variablesIndiceUpdate.append("  public static final String "+nombreConstante + "=\"" + (indiceUpdate) + "\";\n");
			queryWhere.append(pk.getColumnName() + " = ?");

			strGetParametrosSelectPk.append("	  hParam.put(").append(nombreConstantePk).append(","+nombreCol+");\n");
			strGetParametrosDelete.append("	  hParam.put(").append(nombreConstanteDelete).append(","+nombreCol+");\n");
			strGetParametrosUpdate.append("	  hParam.put(").append(nombreConstante).append(","+nombreCol+");\n");

		}

		// Sin clave primaria la condicion no casa con ninguna fila, y el UPDATE y el DELETE
		// generados no tocan toda la tabla.
		if (arrayPks.isEmpty()) {

			queryWhere.append(" where 1=0");

		}

		strGetParametrosSelectPk.append("	  return hParam;\n");
		strGetParametrosSelectPk.append("  }\n");
		strGetParametrosDelete.append("	  return hParam;\n");
		strGetParametrosDelete.append("  }\n");
		strGetParametrosUpdate.append("	  return hParam;\n");
		strGetParametrosUpdate.append("  }\n");


		// Each query's index constants are emitted just above it. queryWhere is reused for all
		// three statements, so they always share the same key condition.
		querySalida.append("  public static final String NOMBRE_TABLA=\"" + TABLA + "\";\n\n\n");
		querySalida.append(variablesIndiceSelectPk);
		querySalida.append("  public static final String QUERY_SELECT_BY_PK=\"SELECT * FROM \" + NOMBRE_TABLA + \"" + queryWhere.toString()  + "\";\n\n\n");
		querySalida.append(variablesIndiceDelete);
		querySalida.append("  public static final String QUERY_DELETE=\"DELETE FROM \" + NOMBRE_TABLA + \"" + queryWhere.toString()  + "\";\n\n\n");
		querySalida.append(variablesIndiceUpdate);
		querySalida.append("  public static final String QUERY_UPDATE=\"UPDATE \" + NOMBRE_TABLA + \"" + queryUpdate.toString() + queryWhere.toString() + "\";\n\n\n");

		querySalida.append(strGetParametrosSelectPk);
		querySalida.append(strGetParametrosDelete);
		querySalida.append(strGetParametrosUpdate);

		return querySalida.toString();

	}

	/**
	 * Produces the same kind of output for INSERT: one INDICE_INSERT_ constant per column holding
	 * its 1-based position, QUERY_INSERT with the table name inlined, and getParametrosInsert.
	 * Example: columns ID and DOC, where DOC is XMLType, give "INSERT INTO T (ID,DOC) VALUES
	 * (?,xmltype(?))" with INDICE_INSERT_ID "1" and INDICE_INSERT_DOC "2".
	 */
	public String generarDatosInsert(String TABLA, boolean normalizar) throws java.sql.SQLException, javax.naming.NamingException {

		Statement 	stm = null;
		ResultSet 	rs = null;
		StringBuffer querySalida = new StringBuffer();

		try {

			if (getConn() == null || getConn().isClosed()) {

				this.abrirConexion();

			}

			stm = getConn().createStatement();

			rs = stm.executeQuery("select * from " + TABLA + " where 1=0");
			ResultSetMetaData rsmd = rs.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			String nombreColsSql = "";
			String nombreValsSql = "";

			StringBuffer strGetParametrosInsert = new StringBuffer();
			strGetParametrosInsert.append("  public java.util.HashMap getParametrosInsert() {\n");
			strGetParametrosInsert.append("	  java.util.HashMap hParam=new java.util.HashMap();\n");

			for(int i = 1; i <= numberOfColumns; i++) {

				if (i != 1) {

					nombreColsSql += ",";
					nombreValsSql += ",";

				}

				nombreColsSql += rsmd.getColumnName(i);

				String nombreConstante = "INDICE_INSERT_"+rsmd.getColumnName(i);
				String nombreCol = "";

				if (normalizar) {

					nombreCol = Misc.campoCapitalized(rsmd.getColumnName(i));

				} else {

					nombreCol = Misc.nz(rsmd.getColumnName(i)).toLowerCase();

				}

				strGetParametrosInsert.append("	  hParam.put(").append(nombreConstante).append(","+nombreCol+");\n");
				// The constant holds the column position, which equals the placeholder position
				// because columns and placeholders are appended in the same order.
				querySalida.append("  public static final String "+nombreConstante + "=\"" + (i) + "\";\n");

				// Oracle OPAQUE type (XMLType)
				if (rsmd.getColumnType(i) == OracleTypes.OPAQUE) {

					nombreValsSql += "xmltype(?)";

				} else {

					nombreValsSql += "?";

				}

			}

			strGetParametrosInsert.append("	  return hParam;\n");
			strGetParametrosInsert.append("  }\n");
			querySalida.append("  public static final String QUERY_INSERT=\"INSERT INTO " + TABLA + " (" + nombreColsSql  + ") VALUES (" + nombreValsSql + ")" + "\";\n");
			querySalida.append(strGetParametrosInsert);

		} catch (java.sql.SQLException sqle) {

			throw sqle;

		} finally {

			if (rs != null) {

				rs.close();
				rs = null;

			}

			if (stm != null) {

				stm.close();
				stm = null;

			}

		}

		return querySalida.toString();

	}

	public String generarBean(String nombreBean, String query, boolean esTabla)
			throws java.sql.SQLException, javax.naming.NamingException {

		return generarBean(nombreBean,query,esTabla,false,"");

	}

	/**
	 * Builds the source text of a whole bean class from the column metadata of a table or an
	 * arbitrary query. Each column becomes a private field typed by traduceTipoColumna, a getter
	 * and setter, and one line in each of two constructors. One constructor reads a HashMap by the
	 * column name the driver reports; the other reads a ResultSet with the getter chosen by
	 * getGetter. The ResultSet constructor is the one consultar with a Class argument invokes by
	 * reflection.
	 */
	public String generarBean(String nombreBean, String query, boolean esTabla, boolean normalizar, String nombreSecuencia)
			throws java.sql.SQLException, javax.naming.NamingException {

		Statement 	stm = null;
		ResultSet 	rs = null;
		StringBuffer clase = new StringBuffer();
		StringBuffer atributos = new StringBuffer();
		StringBuffer metodos = new StringBuffer();
		StringBuffer metodoToString = new StringBuffer();
		StringBuffer constructorRs = new StringBuffer();
		StringBuffer constructor = new StringBuffer();
		StringBuffer constantes = new StringBuffer();

		try {

			if (getConn() == null || getConn().isClosed()) {

				this.abrirConexion();

			}

			stm = getConn().createStatement();

			// With esTabla the query argument is a table name: the SQL constants are generated
			// from it, and an empty select supplies the metadata.
			if (esTabla) {

				if (!Misc.esVacio(nombreSecuencia)) {

					constantes.append("  public static final String NOMBRE_SECUENCIA_ASOCIADA=\"" + nombreSecuencia + "\";\n\n\n");

				}

				constantes.append(this.generarDatosUpdateDelete(query, normalizar));
				constantes.append(this.generarDatosInsert(query, normalizar));
				rs = stm.executeQuery("select * from " + query + " where 1=0");

			} else {

				// Otherwise the query is executed as given only to read its metadata; no rows are
				// read and no SQL constants are emitted.
				rs = stm.executeQuery(query);

			}

			ResultSetMetaData rsmd = rs.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();

			// vacio stays true only after the no-argument constructor; the other constructors and
			// every setter make it false.
			constructor.append("  public " + nombreBean + "() {this.vacio=true;}\n");  //constructor sin argumentos
			constructor.append("  public " + nombreBean + "(java.util.HashMap hd) {\n");

			constructor.append("	  this.vacio=false;\n");

			constructorRs.append("  public " + nombreBean + "(java.sql.ResultSet rs) throws java.sql.SQLException {\n");

			constructorRs.append("	  this.vacio=false;\n");

			metodoToString.append("  public String toString() {\n");
			metodoToString.append("	 StringBuffer buffer = new StringBuffer();\n");
			metodoToString.append("	 buffer.append(\"").append(nombreBean).append(" [\");\n");

			for(int i = 1; i <= numberOfColumns; i++) {

				String nombreCol = "";
				String nombreColCap = "";

				if (normalizar) {

					nombreCol = Misc.campoCapitalized(rsmd.getColumnName(i));
					nombreColCap = Misc.capitalized(rsmd.getColumnName(i));

				} else {

					nombreCol = Misc.nz(rsmd.getColumnName(i)).toLowerCase();
					// Without normalizar the accessor suffix is the lower-cased name with its
					// first letter upper-cased, so column FECHA_ALTA gives field fecha_alta and
					// getFecha_alta.
					nombreColCap = Character.toUpperCase(nombreCol.charAt(0)) + nombreCol.substring(1);

				}

				metodoToString.append("	 buffer.append(\"").append(nombreCol).append(" = \").append("+nombreCol+");\n");

				atributos.append("  private ")
						.append(this.traduceTipoColumna(rsmd.getColumnClassName(i)))
						.append(" ")
						.append(nombreCol)
						.append(";\n");

				metodos.append("  public ")
						.append(this.traduceTipoColumna(rsmd.getColumnClassName(i)))
						.append(" get")
						.append(nombreColCap)
						.append("() {\n");

				metodos.append("	 return this." + nombreCol + ";\n");
				metodos.append("  }\n");

				metodos.append("  public void set").append(nombreColCap).append("(")
					.append(this.traduceTipoColumna(rsmd.getColumnClassName(i)))
					.append(" ")
					.append(nombreCol).append(") {\n");

				metodos.append("	 this." + nombreCol + "="+nombreCol+";\n");
				metodos.append("	 this.vacio=false;\n");
				metodos.append("  }\n");

				// The map constructor casts each value to the field type, so a map value of
				// another class fails with ClassCastException when the bean is built.
				constructor.append("	 this." + nombreCol + "=" + "(")
					.append(this.traduceTipoColumna(rsmd.getColumnClassName(i)))
					.append(")hd.get(\""+rsmd.getColumnName(i)+"\");\n");

				// getGetter throws for unmapped column types, which aborts the whole generation.
				constructorRs.append("	 this." + nombreCol + "=" + "rs.").append(getGetter(rsmd.getColumnType(i))).append("(\""+rsmd.getColumnName(i)+"\");\n");

			}

			constructor.append("  }\n");
			constructorRs.append("  }\n");

			metodoToString.append("	 buffer.append(\"]\");\n");
			metodoToString.append("	 return buffer.toString();\n");
			metodoToString.append("  }\n");

			// Sections are appended in a fixed order: flag, fields, constants, constructors,
			// accessors, isVacio, toString.
			clase.append("public class " + nombreBean + " { \n\n");

			clase.append("  private boolean vacio=false;\n");
			clase.append(atributos.toString() + "\n");
			clase.append(constantes.toString() + "\n");
			clase.append(constructor.toString() + "\n");
			clase.append(constructorRs.toString() + "\n");
			clase.append(metodos.toString() + "\n");

			clase.append("  public boolean isVacio() {\n");
			clase.append("	 return this.vacio;\n");
			clase.append("  }\n");

			clase.append(metodoToString);

			clase.append("}\n");

		} catch (java.sql.SQLException sqle) {

			throw sqle;

		} finally {

			if (rs != null) {

				rs.close();
				rs = null;

			}

			if (stm != null) {

				stm.close();
				stm = null;

			}

		}

		return clase.toString();

	}

	/**
	 * Chooses the ResultSet getter name written into the generated constructor. All numeric types
	 * listed map to getBigDecimal and XMLType maps to getString, in line with traduceTipoColumna.
	 * Any type not listed is logged and raised as SQLException.
	 */
	private String getGetter(int columnType) throws SQLException {

		switch (columnType) {

			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				return "getBigDecimal";

			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			// Oracle OPAQUE type (XMLType)
			case OracleTypes.OPAQUE:
				return "getString";

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return "getTimestamp";

			case Types.CLOB:
				return "getClob";

			default:
				getLogger().error("No hay traduccion para la columna del tipo -> "+columnType);
				throw new SQLException("No hay traduccion para la columna del tipo -> "+columnType);

		}

	}

	/**
	 * Maps a JDBC column class name to the Java type written into the bean by substring match. For
	 * example, java.lang.Integer and names containing Number become java.math.BigDecimal, names
	 * containing OPAQUE become java.lang.String, and java.sql.Timestamp is kept unchanged.
	 */
	private String traduceTipoColumna(String claseOriginal) {

		if (claseOriginal.indexOf("Integer") != -1
				|| claseOriginal.indexOf("Short") != -1
				|| claseOriginal.indexOf("Long") != -1
				|| claseOriginal.indexOf("Double") != -1
				|| claseOriginal.indexOf("Float") != -1
				|| claseOriginal.indexOf("Byte") != -1
				|| claseOriginal.indexOf("Number") != -1
		){

			return "java.math.BigDecimal";

		} else if (claseOriginal.indexOf("OPAQUE") != -1){

			return "java.lang.String";

		} else {

			return claseOriginal;
		}

	}

	/**
	 * Reopens the connection only if it is null or closed. It then turns auto-commit off on every
	 * call, even when the connection was already open, so an injected connection also stops
	 * auto-committing here. Returns the shared connection the other methods use.
	 */
	public Connection abrirConexion() throws NamingException, java.sql.SQLException {

		if (getConn() == null || getConn().isClosed()) {

			if (conDatasource) {

				if (dataSource != null) {

					setConn(dataSource.getConnection());

				} else {

					Context ctx = null;
					DataSource ds = null;

					// An empty url uses the default InitialContext; otherwise a WebLogic context
					// factory is pointed at the given provider URL.
					if (this.url.equals("")) {

						ctx = new InitialContext();

					} else {

						Hashtable<String, String> ht = new Hashtable<String, String>();
						ht.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
			 			ht.put(Context.PROVIDER_URL, this.url);

			 			ctx = new InitialContext(ht);

					}

					// The context is closed once the DataSource has been obtained; only the
					// DataSource is used afterwards.
					ds = (DataSource) ctx.lookup(strDataSource);
					ctx.close();
					setConn(ds.getConnection());

				}

			} else {

				// Registers a new driver instance on each direct reconnect before calling
				// DriverManager.
				DriverManager.registerDriver(new OracleDriver());
				setConn(
					DriverManager.getConnection(
						"jdbc:oracle:thin:@" + ip + ":" + puerto + ":" + sid, usuario, clave
					)
				);

			}

		}

		getConn().setAutoCommit(false);

		return conn;

	}

	/**
	 * Reads a CLOB line by line and rejoins the lines with "\n", returning "" for null. Line
	 * endings are normalized and a final line break is dropped, so "a\r\nb\n" becomes "a\nb". The
	 * reader is closed even if reading fails.
	 */
	public static String ClobToString(Clob cl) throws IOException, java.sql.SQLException {

		if (cl == null){

			return "";

		}

		StringBuffer strOut = new StringBuffer();
		String aux;
		boolean variasLineas = false;

		BufferedReader br = new BufferedReader(cl.getCharacterStream());

		try {

			while((aux=br.readLine())!=null) {

				if (variasLineas){

					strOut.append("\n");

				}

				strOut.append(aux);
				variasLineas=true;

			}

		} finally {

			br.close();

		}

		return strOut.toString();

	}

	/**
	 * Builds a temporary session-duration CLOB on the given Oracle connection and writes the whole
	 * text into it. The writer and the LOB are closed before it is returned for binding.
	 */
	public CLOB crearClob(String texto, Connection wConn) throws java.sql.SQLException, IOException, NamingException {

		CLOB clob = null;

		clob = CLOB.createTemporary(wConn, true, CLOB.DURATION_SESSION);
		clob.open(CLOB.MODE_READWRITE);
		Writer w = clob.getCharacterOutputStream();

		w.write(texto);
		w.flush();
		w.close();
		clob.close();

		return clob;

	}

	/**
	 * Same as the two-argument form, but on the shared connection, which it opens first if needed.
	 */
	public CLOB crearClob(String texto) throws java.sql.SQLException, IOException, NamingException {

		CLOB clob = null;

		if (getConn() == null || getConn().isClosed()) {

			this.abrirConexion();

		}

		clob = CLOB.createTemporary(getConn(), true, CLOB.DURATION_SESSION);
		clob.open(CLOB.MODE_READWRITE);
		Writer w = clob.getCharacterOutputStream();

		w.write(texto);
		w.flush();
		w.close();
		clob.close();

		return clob;

	}

	/**
	 * Public name for closing the shared connection; errors are logged, not thrown.
	 */
	public void cerrar() {

		this.cerrarConexion();

	}

	/**
	 * Closing is skipped when the connection is already closed. A SQLException is only logged, so
	 * callers never see close failures.
	 */
	protected void cerrarConexion() {

		try {

			if (getConn() != null && !getConn().isClosed()) {

				getConn().close();

			}

		} catch (java.sql.SQLException e) {

			getLogger().error("Error cerrando la conexion", e);

		}

	}

	protected void cerrarConexion(PreparedStatement ps) {

		try {

			if (ps != null) {

				ps.close();

			}

		} catch (java.sql.SQLException e) {

			getLogger().error("Error cerrando el PreparedStatement", e);

		}

	}

	protected void cerrarConexion(ResultSet rs) {

		try {

			if (rs != null) {

				rs.close();

			}

		} catch (java.sql.SQLException e) {

			getLogger().error("Error cerrando el ResultSet", e);

		}

	}

	/**
	 * The result set is closed before its statement. Each close catches and logs its own error, so
	 * a failing rs close still lets ps be closed.
	 */
	protected void cerrarConexion(PreparedStatement ps, ResultSet rs) {

		this.cerrarConexion(rs);
		this.cerrarConexion(ps);

	}

	/**
	 * Leaves the change pending on the shared connection until commit or rollback.
	 */
	public int actualizarSinCommit(String sql, HashMap htParametros) throws java.sql.SQLException, IOException, NamingException {

		return this.actualizar(sql, htParametros, false);

	}

	public int actualizarConCommit(String sql, HashMap htParametros) throws java.sql.SQLException, IOException, NamingException {

		return this.actualizar(sql, htParametros, true);

	}

	/**
	 * Runs one INSERT, UPDATE or DELETE on the shared connection and returns the affected row
	 * count. Parameters are read as keys "1" to "n", where n is the map size, and bound by their
	 * runtime type; a missing key reads as null and binds SQL NULL. Example:
	 * {"1"="abc","2"=Integer 5} calls setString(1,"abc") then setInt(2,5). The statement is always
	 * closed, but the connection stays open, and with commit false the change waits for commit or
	 * rollback.
	 */
	public int actualizar(String sql, HashMap htParametros, boolean commit) throws java.sql.SQLException, IOException, NamingException {

		Reader bodyIn = null;
		// Todos los lectores de ficheros y StringReader, que se cierran en el finally
		ArrayList lectores = new ArrayList();
		int resultado = 0;
		PreparedStatement ps = null;
		Object o = null;

		try {

			if (getConn() == null || getConn().isClosed()) {

				this.abrirConexion();

			}

			ps = getConn().prepareStatement(sql);

			if (htParametros != null) {

				int numParametros = htParametros.size();

				for (int j = 1; j <= numParametros; j++) {

					o = htParametros.get("" + j);

					if (o instanceof Boolean) {

						ps.setBoolean(j, ((Boolean) o).booleanValue());

					} else if (o instanceof Byte) {

						ps.setByte(j, ((Byte) o).byteValue());

					} else if (o instanceof Double) {

						ps.setDouble(j, ((Double) o).doubleValue());

					} else if (o instanceof Float) {

						ps.setFloat(j, ((Float) o).floatValue());

					} else if (o instanceof Integer) {

						ps.setInt(j, ((Integer) o).intValue());

					} else if (o instanceof Long) {

						ps.setLong(j, ((Long) o).longValue());

					} else if (o instanceof Short) {

						ps.setShort(j, ((Short) o).shortValue());

					} else if (o instanceof String) {

						ps.setString(j, (String) o);

					} else if (o instanceof Date) {

						// Only java.sql.Date matches here; a java.util.Date or Timestamp falls
						// through to setObject.
						ps.setDate(j, (Date) o);

					} else if (o instanceof BigDecimal) {

						ps.setBigDecimal(j, (BigDecimal) o);

					} else if (o instanceof File) {

						// The reader is kept in lectores so the finally block closes it. No length
						// is given: the file's size counts bytes, not the characters read.
						bodyIn = new FileReader(((File) o));
						lectores.add(bodyIn);
						ps.setCharacterStream(j, bodyIn);

					} else if (o instanceof StringReader) {

						bodyIn =(StringReader)o;
						lectores.add(bodyIn);
						// torbelia.io.StringReader supplies the character count passed as the
						// stream length.
						ps.setCharacterStream(j, bodyIn, ((StringReader)o).getLength());

					} else if (o == null) {

						// Unlike the query methods, a null here is bound as a VARCHAR NULL.
						ps.setNull(j, Types.VARCHAR);

					} else {

						ps.setObject(j, o);

					}

				}

			}

			resultado = ps.executeUpdate();

			// Commit runs only after executeUpdate succeeds; on failure nothing is committed or
			// rolled back here.
			if (commit) {

				getConn().commit();

			}

			return resultado;

		} finally {

			// Every collected reader is closed, and close errors are ignored so they cannot
			// replace the statement's own exception or result.
			for (int i = 0; i < lectores.size(); i++) {

				try {

					((Reader) lectores.get(i)).close();

				} catch (IOException e) {

				}

			}

			this.cerrarConexion(ps);

		}

	}

	/**
	 * Runs a query without parameters and returns the open statement and result set, as the
	 * two-argument form does.
	 */
	public HashMap consultaRaw(String sql) throws java.sql.SQLException, javax.naming.NamingException {

		return this.consultaRaw(sql, null);

	}

	/**
	 * Works like consultar but hands back the live ResultSet and its PreparedStatement instead of
	 * reading rows. java.sql.Date, BigDecimal and other unlisted types go to setObject.
	 */
	public HashMap consultaRaw(String sql, HashMap htParametros)
			throws NamingException, java.sql.SQLException {

		HashMap hResp = new HashMap();

		PreparedStatement ps = null;
		int numIteraciones = -1;
		int numParametros = -1;
		Object o = null;

		try {

			if (getConn() == null || getConn().isClosed()) {

				abrirConexion();

			}

			if (htParametros != null) {

				numParametros = htParametros.size();

			} else {

				numIteraciones = 1;

			}

			ps = getConn().prepareStatement(sql);

			if (htParametros != null) {

				for (int j = 1; j <= numParametros; j++) {

					o = htParametros.get("" + j);

					if (o instanceof Boolean) {

						ps.setBoolean(j, ((Boolean) o).booleanValue());

					} else if (o instanceof Byte) {

						ps.setByte(j, ((Byte) o).byteValue());

					} else if (o instanceof Double) {

						ps.setDouble(j, ((Double) o).doubleValue());

					} else if (o instanceof Float) {

						ps.setFloat(j, ((Float) o).floatValue());

					} else if (o instanceof Integer) {

						ps.setInt(j, ((Integer) o).intValue());

					} else if (o instanceof Long) {

						ps.setLong(j, ((Long) o).longValue());

					} else if (o instanceof Short) {

						ps.setShort(j, ((Short) o).shortValue());

					} else if (o instanceof String) {

						ps.setString(j, (String) o);

					} else if (o == null) {

						// Nulls are bound with Types.NULL here, while actualizar uses
						// Types.VARCHAR.
						ps.setNull(j, Types.NULL);

					} else {

						ps.setObject(j, o);

					}

				}

			}

			// The statement and result set are returned open under the keys "ps" and "rs". The
			// caller owns both and must close them; on failure the statement is closed below.
			hResp.put("ps", ps);
			hResp.put("rs", ps.executeQuery());

			return hResp;

		} catch (Throwable e) {

			// On failure nothing is returned, so the statement is closed here.
			this.cerrarConexion(ps);
			throw e;

		}

	}

	/**
	 * Runs a query without parameters and returns all rows as maps.
	 */
	public ArrayList consultar(String sql)
			throws java.sql.SQLException, javax.naming.NamingException {

		return this.consultar(sql, null);

	}

	/**
	 * Reads the next value of an Oracle sequence through DUAL. The alias CODIGO is the map key
	 * extraeValoresFila stores it under, and as a numeric column its value is a BigDecimal. The
	 * sequence name is inlined into the SQL text.
	 */
	public BigDecimal getNextCodigoSecuencia(String nombreSecuencia) throws java.sql.SQLException, javax.naming.NamingException {

		String sQuery = "SELECT " + nombreSecuencia + ".NEXTVAL AS CODIGO from DUAL";
		ArrayList vCodigo = this.consultar(sQuery);
		return (BigDecimal)((HashMap)vCodigo.get(0)).get("CODIGO");

	}

	/**
	 * Runs a parameterized query and returns every row as a HashMap from column name to value, in
	 * result order; an empty result gives an empty list. Parameters use keys "1" to "n" as in
	 * actualizar, but only the listed wrapper types and String have dedicated setters; dates,
	 * BigDecimal and the rest go to setObject. The statement and result set are closed in finally,
	 * while the connection stays open.
	 */
	public ArrayList consultar(String sql, HashMap htParametros)
			throws java.sql.SQLException, javax.naming.NamingException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		int numIteraciones = -1;
		int numParametros = -1;
		Object o = null;
		ArrayList vResultado = new ArrayList();

		try {

			if (getConn() == null || getConn().isClosed()) {

				abrirConexion();

			}

			if (htParametros != null) {

				numParametros = htParametros.size();

			} else {

				numIteraciones = 1;

			}

			ps = getConn().prepareStatement(sql);

			if (htParametros != null) {

				for (int j = 1; j <= numParametros; j++) {

					o = htParametros.get("" + j);

					if (o instanceof Boolean) {

						ps.setBoolean(j, ((Boolean) o).booleanValue());

					} else if (o instanceof Byte) {

						ps.setByte(j, ((Byte) o).byteValue());

					} else if (o instanceof Double) {

						ps.setDouble(j, ((Double) o).doubleValue());

					} else if (o instanceof Float) {

						ps.setFloat(j, ((Float) o).floatValue());

					} else if (o instanceof Integer) {

						ps.setInt(j, ((Integer) o).intValue());

					} else if (o instanceof Long) {

						ps.setLong(j, ((Long) o).longValue());

					} else if (o instanceof Short) {

						ps.setShort(j, ((Short) o).shortValue());

					} else if (o instanceof String) {

						ps.setString(j, (String) o);

					} else if (o == null) {

						ps.setNull(j, Types.NULL);

					} else {

						ps.setObject(j, o);

					}

				}

			}

			rs = ps.executeQuery();

			// Rows are read before the finally block closes rs, so the returned maps need no open
			// cursor, though CLOB values in them remain locators.
			vResultado = extraeDatos(rs);

			return vResultado;

		} catch (java.sql.SQLException sqle) {

			throw sqle;

		} finally {

			this.cerrarConexion(ps, rs);

		}

	}

	/**
	 * Runs a parameterized query and builds one object of clase per row through its public
	 * constructor taking a ResultSet, with the cursor on the current row; beans from generarBean
	 * have that constructor. Reflection failures, including an exception thrown inside that
	 * constructor, are rethrown as InstantiationException without the original cause. The
	 * constructor must read the row before returning, because the cursor then moves on and is
	 * closed at the end.
	 */
	public ArrayList consultar(String sql, HashMap htParametros, Class clase)
			throws java.sql.SQLException, javax.naming.NamingException,
			InstantiationException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		int numIteraciones = -1;
		int numParametros = -1;
		Object o = null;
		ArrayList resultado = new ArrayList();

		try {

			if (getConn() == null || getConn().isClosed()) {

				abrirConexion();

			}

			if (htParametros != null) {

				numParametros = htParametros.size();

			} else {

				numIteraciones = 1;

			}

			ps = getConn().prepareStatement(sql);

			if (htParametros != null) {

				for (int j = 1; j <= numParametros; j++) {

					o = htParametros.get("" + j);

					if (o instanceof Boolean) {

						ps.setBoolean(j, ((Boolean) o).booleanValue());

					} else if (o instanceof Byte) {

						ps.setByte(j, ((Byte) o).byteValue());

					} else if (o instanceof Double) {

						ps.setDouble(j, ((Double) o).doubleValue());

					} else if (o instanceof Float) {

						ps.setFloat(j, ((Float) o).floatValue());

					} else if (o instanceof Integer) {

						ps.setInt(j, ((Integer) o).intValue());

					} else if (o instanceof Long) {

						ps.setLong(j, ((Long) o).longValue());

					} else if (o instanceof Short) {

						ps.setShort(j, ((Short) o).shortValue());

					} else if (o instanceof String) {

						ps.setString(j, (String) o);

					} else if (o == null) {

						ps.setNull(j, Types.NULL);

					} else {

						ps.setObject(j, o);

					}

				}

			}

			rs = ps.executeQuery();

			while (rs.next()) {

				Class[] parameters = new Class[1];

				// Each bean class must declare a public constructor taking exactly one
				// java.sql.ResultSet.
				parameters[0] = ResultSet.class;
				// The constructor is looked up again on every row, and the lookup gives the same
				// result each time.
				Constructor constructor = clase.getConstructor(parameters);
				resultado.add(constructor.newInstance(new Object[] { rs }));

			}

			return resultado;

		} catch (java.sql.SQLException sqle) {

			throw sqle;

		} catch (SecurityException e1) {

			throw new InstantiationException();

		} catch (NoSuchMethodException e1) {

			throw new InstantiationException();

		} catch (IllegalArgumentException e) {

			throw new InstantiationException();

		} catch (InstantiationException e) {

			throw e;

		} catch (IllegalAccessException e) {

			throw new InstantiationException();

		} catch (InvocationTargetException e) {

			throw new InstantiationException();

		} finally {

			this.cerrarConexion(ps, rs);

		}

	}

	/**
	 * Collects one map per row via extraeValoresFila until next returns false.
	 */
	private ArrayList extraeDatos(ResultSet rs)
			throws java.sql.SQLException {

		ArrayList consulta = new ArrayList();
		HashMap ht = null;
		int numeroFilas = 0;

		while (rs.next()) {

			numeroFilas++;
			ht = extraeValoresFila(rs);
			consulta.add(ht);

		}

		return consulta;

	}

	/**
	 * Reads every column as text via getString. SQL NULL becomes the single character U+FFFD, so
	 * every column name is present in the map with a non-null value.
	 */
	public HashMap extraeValoresFilaString(ResultSet rs) throws java.sql.SQLException {

		HashMap valores = new HashMap();
		String valor = null;

		ResultSetMetaData rsmd = rs.getMetaData();

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {

			valor = rs.getString(i);

			if (valor == null){

				valor = "\ufffd";

			}

			valores.put(rsmd.getColumnName(i), valor);

		}

		return valores;

	}

	/**
	 * Maps each column name to a typed value: numbers as BigDecimal, character types as String,
	 * dates and times as Timestamp, and CLOB as a Clob locator. Columns of any other type, such as
	 * BLOB or XMLType, are left out of the map, and SQL NULL is stored as a null value. Duplicate
	 * column names keep the last value.
	 */
	public HashMap extraeValoresFila(ResultSet rs) throws java.sql.SQLException {

		HashMap valores = new HashMap();
		String valor = null;

		ResultSetMetaData rsmd = rs.getMetaData();

		for (int i = 1; i <= rsmd.getColumnCount(); i++) {

			switch (rsmd.getColumnType(i)) {

				case Types.TINYINT:
				case Types.BIGINT:
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:

					valores.put(rsmd.getColumnName(i), rs.getBigDecimal(i));
					break;

				case Types.LONGVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR:

					valores.put(rsmd.getColumnName(i), rs.getString(i));
					break;

				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:

					valores.put(rsmd.getColumnName(i), rs.getTimestamp(i));
					break;

				case Types.CLOB:

					valores.put(rsmd.getColumnName(i), rs.getClob(i));
					break;

				default:

					break;

			}

		}

		return valores;

	}

	private Connection getConn() {

		return conn;

	}

	private void setConn(Connection c) {

		this.conn = c;

	}

	/**
	 * Rolls back pending work only when a connection is open; with no connection it does nothing.
	 * Errors propagate to the caller.
	 */
	public void rollback() throws java.sql.SQLException {

		try {

			if (getConn() != null && !getConn().isClosed()) {

				getConn().rollback();

			}

		} catch (java.sql.SQLException sqlE) {

			throw sqlE;

		}

	}

	/**
	 * Commits pending work on the shared connection if it is open. This is needed after
	 * actualizarSinCommit or actualizar with commit false, since abrirConexion turns auto-commit
	 * off.
	 */
	public void commit() throws java.sql.SQLException {

		try {

			if (getConn() != null && !getConn().isClosed()) {

				getConn().commit();

			}

		} catch (java.sql.SQLException sqlE) {

			throw sqlE;

		}

	}

}
