package torbelia.bd;

import torbelia.util.Misc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

/**
 * Clase que representa un tabla o query(COLUMNAS)
 */
public class Columnas
{
	/**
	 * las columnas
	 */
	private ArrayList aColumnas = new ArrayList();
	/**
	 * indices (desde 0) de las columnas primary key
	 */
	private ArrayList indicePrimaryKeys = new ArrayList();
	/**
	 * los nombres de las columnas
	 */
	private ArrayList nColumnas = new ArrayList();
	/**
	 * las columnas primary key
	 */
	private ArrayList aColumnasPk = new ArrayList();
	/**
	 * las columnas que no son primary key
	 */
	private ArrayList aColumnasNonPk = new ArrayList();
	/**
	 * numeroDeColumnas el numero de columnas
	 */
	private int numeroDeColumnas;

	/**
	 * Retorna el numero de columnas
	 * 
	 * @return el numero de columnas
	 */
	public int getNumeroDeColumnas()
	{
		return numeroDeColumnas;
	}

	/**
	 * Retorna el ArrayList con las columnas
	 * 
	 * @return un ArrayList con las columnas
	 */
	public ArrayList getColumnas()
	{
		return aColumnas;
	}

	/**
	 * Retorna el ArrayList con las primaryKeys
	 * 
	 * @return un ArrayList con las columnas
	 */
	public ArrayList getColumnasPK()
	{
		return aColumnasPk;
	}

	/**
	 * Retorna el ArrayList con los none primaryKeys
	 * 
	 * @return un ArrayList con las columnas
	 */
	public ArrayList getColumnasNonPK()
	{
		return aColumnasNonPk;
	}

	/**
	 * Retorna una columna por su nombre (No Sensitive cased)
	 * 
	 * @param nombreColumna nombre de la columna
	 * @return la columna con el nombre pasado
	 * @throws java.lang.Exception cuando no se encuentra
	 */
	public Columna getColumna(String nombreColumna) throws java.lang.Exception
	{
		// Rejects an empty name before matching. Matching compares the upper-cased argument with
		// the names exactly as the driver reported them, so it ignores case only when those stored
		// names are upper case.
		if (Misc.esVacio(nombreColumna))
		{
			throw new Exception("Nombre de columna vacio");
		} else
		{
			nombreColumna = nombreColumna.toUpperCase();
			// nColumnas and aColumnas are filled in parallel, so the same index selects the
			// matching Columna. If names are duplicated, the first one wins.
			int indice = nColumnas.indexOf(nombreColumna);
			if (indice != -1)
			{
				return (Columna) aColumnas.get(indice);
			} else
			{
				throw new Exception("Columna [" + nombreColumna + "] no encontrada");
			}
		}
	}

	/**
	 * Retorna una columna por su indice
	 * 
	 * @param indiceColumna es el indice de la columna
	 * @return la columna correspondiente al indice
	 * @throws java.lang.Exception cuando no se encuentra
	 */
	public Columna getColumna(int indiceColumna) throws java.lang.Exception
	{
		// Only the upper bound is checked; a negative index reaches ArrayList.get and throws
		// IndexOutOfBoundsException.
		if (indiceColumna >= nColumnas.size())
		{
			throw new Exception("Indice de columna [" + indiceColumna + "] fuera de rango. Numero de columnas [" + nColumnas.size() + "]");
		} else
		{
			return (Columna) aColumnas.get(indiceColumna);
		}
	}

	/**
	 * metodo que retorna un ArrayList con las columnas que empiecen con
	 * patronNombreColumna
	 * 
	 * @param patronNombreColumna patron de busqueda para las columnas
	 * @return columnas que empiecen con patronNombreColumna
	 * @throws java.lang.Exception exception si no encontro nada
	 */
	public ArrayList findColumnaStartsWith(String patronNombreColumna) throws java.lang.Exception
	{
		String nombreColumna = "";
		ArrayList columnasResp = new ArrayList();
		if (Misc.esVacio(patronNombreColumna))
		{
			throw new Exception("Patron de busqueda vacio");
		} else
		{
			patronNombreColumna = patronNombreColumna.toUpperCase();
			for (int i = 0; i < nColumnas.size(); i++) {
				// Misc.nz is applied to each stored name before matching, so a missing name does
				// not stop the loop.
				nombreColumna = Misc.nz(nColumnas.get(i));
				if (nombreColumna.startsWith(patronNombreColumna)) {
					columnasResp.add(aColumnas.get(i));
				}
			}
			// An empty result is reported as an exception rather than returned as an empty list.
			if (columnasResp.isEmpty()) {
				throw new Exception("Columna no encontrada con el patron de busqueda [" + patronNombreColumna + "]");
			}
			return columnasResp;
		}
	}

	/**
	 * metodo que retorna un ArrayList con las columnas que terminan con
	 * patronNombreColumna
	 * 
	 * @param patronNombreColumna patron de busqueda para las columnas
	 * @return columnas que terminan con patronNombreColumna
	 * @throws java.lang.Exception exception si no encontro nada
	 */
	public ArrayList findColumnaEndsWith(String patronNombreColumna) throws java.lang.Exception
	{
		String nombreColumna = "";
		ArrayList columnasResp = new ArrayList();
		if (Misc.esVacio(patronNombreColumna))
		{
			throw new Exception("Patron de busqueda vacio");
		} else
		{
			patronNombreColumna = patronNombreColumna.toUpperCase();
			for (int i = 0; i < nColumnas.size(); i++) {
				nombreColumna = Misc.nz(nColumnas.get(i));
				if (nombreColumna.endsWith(patronNombreColumna)) {
					columnasResp.add(aColumnas.get(i));
				}
			}
			// Same rules as findColumnaStartsWith, but the suffix is matched.
			if (columnasResp.isEmpty()) {
				throw new Exception("Columna no encontrada con el patron de busqueda [" + patronNombreColumna + "]");
			}
			return columnasResp;
		}
	}

	/**
	 * metodo que retorna un ArrayList con las columnas que contengan
	 * patronNombreColumna
	 * 
	 * @param patronNombreColumna el patron de busqueda para las columnas
	 * @return columnas que contengan patronNombreColumna
	 * @throws java.lang.Exception exception si no encontro nada
	 */
	public ArrayList findColumnaContent(String patronNombreColumna) throws java.lang.Exception
	{
		String nombreColumna = "";
		ArrayList columnasResp = new ArrayList();
		if (Misc.esVacio(patronNombreColumna))
		{
			throw new Exception("Patron de busqueda vacio");
		} else
		{
			patronNombreColumna = patronNombreColumna.toUpperCase();
			for (int i = 0; i < nColumnas.size(); i++) {
				nombreColumna = Misc.nz(nColumnas.get(i));
				if (nombreColumna.indexOf(patronNombreColumna) != -1) {
					columnasResp.add(aColumnas.get(i));
				}
			}
			// Same rules as findColumnaStartsWith, but the pattern can match anywhere in the name.
			if (columnasResp.isEmpty()) {
				throw new Exception("Columna no encontrada con el patron de busqueda [" + patronNombreColumna + "]");
			}
			return columnasResp;
		}
	}

	/**
	 * consstructor base
	 * 
	 * @param rsmd el resultSetMetaData
	 * @param rsCols el resultSet COLUMNAS
	 * @param rs el resultSet con las primary keys (COLUMN_NAME, KEY_SEQ)
	 * @throws java.sql.SQLException error SQL
	 */
	public Columnas(	ResultSetMetaData rsmd, ResultSet rsCols,
						ResultSet rs) throws java.sql.SQLException
	{
		// Clears the lists that the field initializers already created. aColumnasPk and
		// aColumnasNonPk are not reset here and keep their initializer instances.
		this.aColumnas = new ArrayList();
		this.indicePrimaryKeys = new ArrayList();
		this.nColumnas = new ArrayList();
		ArrayList aPrimaryKeys = new ArrayList();
		ArrayList aPosPrimaryKeys = new ArrayList();
		// The whole primary-key result set is read first, so that each column below can be looked
		// up by name.
		while (rs.next())
		{
			aPrimaryKeys.add(rs.getString("COLUMN_NAME"));
			aPosPrimaryKeys.add(new Integer(rs.getInt("KEY_SEQ")));
		}
		// One Columna is built per metadata column, with indexes starting at 1 as JDBC requires.
		numeroDeColumnas = rsmd.getColumnCount();
		int indice = 0;
		for (int i = 1; i <= numeroDeColumnas; i++)
		{
			// rsCols is advanced once per metadata column, without checking the result of next().
			// Its rows must therefore come in the same order as the query columns, and there must
			// be at least as many rows.
			rsCols.next();
			Columna c = new Columna();
			c.setCatalogName(rsmd.getCatalogName(i));
			c.setColumnClassName(rsmd.getColumnClassName(i));
			c.setColumnDisplaySize(rsmd.getColumnDisplaySize(i));
			c.setColumnLabel(rsmd.getColumnLabel(i));
			c.setColumnName(rsmd.getColumnName(i));
			c.setColumnType(rsmd.getColumnType(i));
			c.setColumnTypeName(rsmd.getColumnTypeName(i));
			// puede no ser un numero el retorno
			try {
				c.setPrecision(rsmd.getPrecision(i));
			} catch (java.lang.NumberFormatException e) {
				// -1 marks a precision that the driver could not report as a number.
				c.setPrecision(-1);
			}
			c.setScale(rsmd.getScale(i));
			c.setSchemaName(rsmd.getSchemaName(i));
			c.setTableName(rsmd.getTableName(i));
			c.setAutoIncrement(rsmd.isAutoIncrement(i));
			c.setCaseSensitive(rsmd.isCaseSensitive(i));
			c.setCurrency(rsmd.isCurrency(i));
			c.setDefinitelyWritable(rsmd.isDefinitelyWritable(i));
			c.setNullable(rsmd.isNullable(i));
			c.setReadOnly(rsmd.isReadOnly(i));
			c.setSearchable(rsmd.isSearchable(i));
			c.setSigned(rsmd.isSigned(i));
			c.setWritable(rsmd.isWritable(i));
			// asignamos si es primaryKey
			// OJO recordar que este metodo empieza en 1
			indice = aPrimaryKeys.indexOf(c.getColumnName());
			if (indice != -1) {
				// si es primaryKey
				c.setPrimaryKey(true);
				c.setPosPrimaryKey(((Integer) aPosPrimaryKeys.get(indice)).intValue());
				// Fijarse que este metodo empieza a contar desde el uno y el de los vectores desde el 0
				indicePrimaryKeys.add(new Integer(i - 1));
			} else {
				c.setPrimaryKey(false);
			}
			c.setDataType(rsCols.getInt("DATA_TYPE"));
			c.setRemarks(rsCols.getString("REMARKS"));
			c.setOrdinalPosition(rsCols.getInt("ORDINAL_POSITION"));
			aColumnas.add(c);
			nColumnas.add(c.getColumnName());
			// indice still holds the primary-key lookup for this column, so the column goes into
			// exactly one of the two lists, PK or non-PK.
			if (indice != -1) {
				aColumnasPk.add(c);
			} else {
				aColumnasNonPk.add(c);
			}
		}
	}
}
