/*
 * Tests AccesoBD against an H2 in-memory database in Oracle mode, each test starting from a fresh
 * SEXO table with a numeric primary key, a text column, a date and a CLOB, plus the sequence
 * SEQ_SEXO. The tests cover statements with positional parameters, commit and rollback, row
 * mapping to maps and to beans, table structure read through Columnas and Columna, generated SQL
 * and bean source text, and lookup of a data source by JNDI name. Each test opens its own
 * connection in crearTabla and shuts the database down in cerrar.
 */
package torbelia.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import torbelia.io.StringReader;

import java.io.File;
import java.nio.file.Files;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * Los trabajos de AccesoBD sobre H2 en modo Oracle, que hace de servidor Oracle.
 */
public class AccesoBDTest {

	/**
	 * Appended to the database name so that each test gets its own in-memory database and never
	 * sees tables or rows left by another test.
	 */
	private static int numBd = 0;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private String url;
	private Connection conexion;
	private AccesoBD bd;

	@Before
	public void crearTabla() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the database alive while no connection is open, so the second
		// connection in rollbackDescartaYCommitGuarda and the JNDI data source reach the same
		// data.
		url = "jdbc:h2:mem:bd" + (numBd++) + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		conexion = DriverManager.getConnection(url);
		bd = new AccesoBD(conexion);
		// The column comment feeds getRemarks in estructuraDeLaTabla, and the sequence feeds
		// getNextCodigoSecuencia and generarBean.
		bd.actualizaConCommit("CREATE TABLE SEXO (COD_SEXO NUMBER(4) PRIMARY KEY, DESC_SEXO VARCHAR2(50), FECHA_ALTA DATE, TEXTO CLOB)", null);
		bd.actualizaConCommit("COMMENT ON COLUMN SEXO.DESC_SEXO IS 'Descripcion del sexo'", null);
		bd.actualizaConCommit("CREATE SEQUENCE SEQ_SEXO", null);
	}

	@After
	public void cerrar() throws Exception {
		// SHUTDOWN goes through the raw connection before bd.cerrar; because of DB_CLOSE_DELAY=-1,
		// the database would otherwise outlive the test.
		conexion.createStatement().execute("SHUTDOWN");
		bd.cerrar();
	}

	/**
	 * Keys are the strings "1" to "n", matching the positions of the ? marks, so {a, b} becomes
	 * {"1"=a, "2"=b}.
	 */
	private HashMap parametros(Object[] valores) {
		HashMap hParam = new HashMap();
		for (int i = 0; i < valores.length; i++) {
			hParam.put("" + (i + 1), valores[i]);
		}
		return hParam;
	}

	/**
	 * Always writes all four columns, with the same leap-day date, so that only the key, the
	 * description and the CLOB source vary between calls.
	 */
	private Vector insertar(Object codSexo, String descSexo, Object texto) throws SQLException {
		return bd.actualizaConCommit("INSERT INTO SEXO (COD_SEXO, DESC_SEXO, FECHA_ALTA, TEXTO) VALUES (?,?,?,?)",
				parametros(new Object[] { codSexo, descSexo, java.sql.Date.valueOf("2024-02-29"), texto }));
	}

	private int contar() throws SQLException {
		// COUNT(*) comes back as a BigDecimal under its alias N, in the map of the first row.
		return ((BigDecimal) ((HashMap) bd.consulta("SELECT COUNT(*) AS N FROM SEXO").get(0)).get("N")).intValue();
	}

	@Test
	public void actualizaYConsultaConTiposDeColumna() throws Exception {
		File fichero = carpeta.newFile("texto.txt");
		Files.write(fichero.toPath(), "desde\nfichero".getBytes());

		// The same CLOB column is fed a torbelia.io.StringReader here and a File on the next line,
		// and both must read back as text; for a one-row insert, the first element of the returned
		// Vector equals 1.
		assertEquals(new Integer(1), insertar(new Integer(1), "Mujer", new StringReader("linea1\nlinea2")).get(0));
		insertar(new BigDecimal("2"), "Hombre", fichero);

		// The string "1" is bound against a numeric column, and keys passed as Integer or as
		// BigDecimal both come back as BigDecimal.
		Vector filas = bd.consulta("SELECT * FROM SEXO WHERE COD_SEXO >= ? ORDER BY COD_SEXO", parametros(new Object[] { "1" }));
		assertEquals(2, filas.size());
		HashMap fila = (HashMap) filas.get(0);
		assertEquals(new BigDecimal("1"), fila.get("COD_SEXO"));
		assertEquals("Mujer", fila.get("DESC_SEXO"));
		// In Oracle mode a DATE column reads back as a Timestamp at midnight.
		assertEquals(Timestamp.valueOf("2024-02-29 00:00:00"), fila.get("FECHA_ALTA"));
		assertEquals("linea1\nlinea2", AccesoBD.ClobToString((Clob) fila.get("TEXTO")));
		assertEquals("desde\nfichero", AccesoBD.ClobToString((Clob) ((HashMap) filas.get(1)).get("TEXTO")));

		try {
			// A bad statement must throw SQLException here, unlike the unknown JNDI name at the
			// end of conexionPorJndi, where consulta returns null.
			bd.consulta("SELECT * FROM NO_EXISTE");
			fail("la sentencia erronea deberia lanzar SQLException");
		} catch (SQLException e) {
		}
	}

	@Test
	public void rollbackDescartaYCommitGuarda() throws Exception {
		// abrirConexion comes before actualizaSinCommit so that the insert stays inside a
		// transaction that rollback can discard.
		bd.abrirConexion();
		bd.actualizaSinCommit("INSERT INTO SEXO (COD_SEXO) VALUES (?)", parametros(new Object[] { new Integer(1) }));
		bd.rollback();
		assertEquals(0, contar());

		bd.actualizaSinCommit("INSERT INTO SEXO (COD_SEXO) VALUES (?)", parametros(new Object[] { new Integer(1) }));
		bd.commit();
		// A separate connection proves that commit made the row visible outside the session that
		// wrote it.
		Connection otra = DriverManager.getConnection(url);
		ResultSet rs = otra.createStatement().executeQuery("SELECT COUNT(*) FROM SEXO");
		rs.next();
		assertEquals(1, rs.getInt(1));
		otra.close();
	}

	/**
	 * consultar builds one object per row through a public constructor that takes the ResultSet;
	 * the test then reads the fields directly.
	 */
	public static class SexoBean {
		private BigDecimal codSexo;
		private String descSexo;

		public SexoBean(ResultSet rs) throws SQLException {
			codSexo = rs.getBigDecimal("COD_SEXO");
			descSexo = rs.getString("DESC_SEXO");
		}
	}

	@Test
	public void beansYConsultaRaw() throws Exception {
		insertar(new Integer(1), "Mujer", null);
		insertar(new Integer(2), null, null);

		ArrayList beans = bd.consultar("SELECT * FROM SEXO ORDER BY COD_SEXO", null, SexoBean.class);
		assertEquals(2, beans.size());
		assertEquals(new BigDecimal("2"), ((SexoBean) beans.get(1)).codSexo);
		assertEquals("Mujer", ((SexoBean) beans.get(0)).descSexo);
		try {
			// String has no constructor taking a ResultSet, so consultar throws
			// InstantiationException.
			bd.consultar("SELECT * FROM SEXO", null, String.class);
			fail("una clase sin constructor con ResultSet deberia fallar");
		} catch (InstantiationException e) {
		}

		// consultaRaw returns the open ResultSet under the key "rs"; the caller must advance it
		// and close it.
		HashMap raw = bd.consultaRaw("SELECT COD_SEXO, DESC_SEXO FROM SEXO WHERE COD_SEXO = ?", parametros(new Object[] { new Integer(2) }));
		ResultSet rs = (ResultSet) raw.get("rs");
		assertTrue(rs.next());
		HashMap valores = bd.extraeValoresFilaString(rs);
		assertEquals("2", valores.get("COD_SEXO"));
		// A null DESC_SEXO comes back as the fixed marker string asserted here, not as null or an
		// empty string.
		assertEquals("\ufffd", valores.get("DESC_SEXO"));
		rs.close();
	}

	@Test
	public void estructuraDeLaTabla() throws Exception {
		Columnas columnas = bd.getEstructura("SEXO");
		// Four columns: one in the primary key and three outside it.
		assertEquals(4, columnas.getNumeroDeColumnas());
		Columna pk = (Columna) columnas.getColumnasPK().get(0);
		assertEquals("COD_SEXO", pk.getColumnName());
		assertTrue(pk.isPrimaryKey());
		assertEquals(1, pk.getPosPrimaryKey());
		assertEquals(3, columnas.getColumnasNonPK().size());
		// Lookup by name ignores case, and getOrdinalPosition counts from 1, whereas
		// getColumna(int) counts from 0, so index 3 is TEXTO and index 4 is out of range.
		Columna desc = columnas.getColumna("desc_sexo");
		assertEquals("Descripcion del sexo", desc.getRemarks());
		assertEquals(2, desc.getOrdinalPosition());
		assertEquals("TEXTO", columnas.getColumna(3).getColumnName());

		// Matching ignores case: "_sexo" ends COD_SEXO and DESC_SEXO, and "ex" occurs in COD_SEXO,
		// DESC_SEXO and TEXTO, but not in FECHA_ALTA.
		assertEquals(2, columnas.findColumnaEndsWith("_sexo").size());
		assertEquals("FECHA_ALTA", ((Columna) columnas.findColumnaStartsWith("fecha").get(0)).getColumnName());
		assertEquals(3, columnas.findColumnaContent("ex").size());

		// An empty pattern and a pattern with no match must both throw, for findColumnaContent and
		// for getColumna by name alike.
		String[] patrones = { "", "NADA" };
		for (int i = 0; i < patrones.length; i++) {
			try {
				columnas.findColumnaContent(patrones[i]);
				fail("sin coincidencias deberia lanzar excepcion");
			} catch (Exception e) {
			}
			try {
				columnas.getColumna(patrones[i]);
				fail("una columna vacia o desconocida deberia lanzar excepcion");
			} catch (Exception e) {
			}
		}
		try {
			columnas.getColumna(4);
			fail("un indice fuera de rango deberia lanzar excepcion");
		} catch (Exception e) {
		}
	}

	@Test
	public void generacionDeCodigo() throws Exception {
		// Columns appear in table order, with one ? per column.
		assertEquals("INSERT INTO SEXO (COD_SEXO,DESC_SEXO,FECHA_ALTA,TEXTO) VALUES (?,?,?,?)", bd.generarInsert("SEXO"));

		String insert = bd.generarDatosInsert("SEXO", true);
		// With true, index constants count from 1 and parameter names take the camel-case form
		// fechaAlta; with false, on the next call, they keep the lower-case column name, such as
		// desc_sexo.
		assertTrue(insert.indexOf("INDICE_INSERT_TEXTO=\"4\"") != -1);
		assertTrue(insert.indexOf("hParam.put(INDICE_INSERT_FECHA_ALTA,fechaAlta);") != -1);

		String updateDelete = bd.generarDatosUpdateDelete("SEXO", false);
		// UPDATE sets the three non-key columns and then filters by the key, so COD_SEXO is
		// parameter 4 in UPDATE but parameter 1 in DELETE.
		assertTrue(updateDelete.indexOf("QUERY_UPDATE=\"UPDATE \" + NOMBRE_TABLA + \" set DESC_SEXO = ?, FECHA_ALTA = ?, TEXTO = ? where COD_SEXO = ?\"") != -1);
		assertTrue(updateDelete.indexOf("QUERY_DELETE=\"DELETE FROM \" + NOMBRE_TABLA + \" where COD_SEXO = ?\"") != -1);
		assertTrue(updateDelete.indexOf("INDICE_UPDATE_COD_SEXO=\"4\"") != -1);
		assertTrue(updateDelete.indexOf("INDICE_DELETE_COD_SEXO=\"1\"") != -1);
		assertTrue(updateDelete.indexOf("hParam.put(INDICE_UPDATE_DESC_SEXO,desc_sexo);") != -1);
		// Sin clave primaria el DELETE y el UPDATE no pueden tocar todas las filas
		bd.actualizaConCommit("CREATE TABLE SIN_PK (NOMBRE VARCHAR2(10))", null);
		updateDelete = bd.generarDatosUpdateDelete("SIN_PK", false);
		// With no primary key, the generated filter is where 1=0, which matches no row.
		assertTrue(updateDelete.indexOf("QUERY_DELETE=\"DELETE FROM \" + NOMBRE_TABLA + \" where 1=0\"") != -1);
		assertTrue(updateDelete.indexOf("set NOMBRE = ? where 1=0\"") != -1);

		String bean = bd.generarBean("SexoBean", "SEXO", true, true, "SEQ_SEXO");
		assertTrue(bean.indexOf("NOMBRE_SECUENCIA_ASOCIADA=\"SEQ_SEXO\"") != -1);
		// NUMBER maps to java.math.BigDecimal, DATE to getTimestamp and CLOB to getClob, with
		// getters named from the camel-case field.
		assertTrue(bean.indexOf("private java.math.BigDecimal codSexo;") != -1);
		assertTrue(bean.indexOf("public java.math.BigDecimal getCodSexo()") != -1);
		assertTrue(bean.indexOf("this.fechaAlta=rs.getTimestamp(\"FECHA_ALTA\");") != -1);
		assertTrue(bean.indexOf("this.texto=rs.getClob(\"TEXTO\");") != -1);
		assertTrue(bean.indexOf("QUERY_INSERT=") != -1);

		// Built from a query instead of a table: the getter keeps the underscore, giving
		// getDesc_sexo, and no QUERY_ constants are produced.
		String beanQuery = bd.generarBean("DescBean", "SELECT DESC_SEXO FROM SEXO", false);
		assertTrue(beanQuery.indexOf("public java.lang.String getDesc_sexo()") != -1);
		assertTrue(beanQuery.indexOf("QUERY_") == -1);

		try {
			// A BOOLEAN column has no getter mapping, so generarBean throws SQLException.
			bd.generarBean("MalBean", "SELECT TRUE AS ACTIVO FROM DUAL", false);
			fail("una columna BOOLEAN no tiene getter");
		} catch (SQLException e) {
		}
	}

	@Test
	public void siguienteCodigoDeSecuencia() throws Exception {
		BigDecimal primero = bd.getNextCodigoSecuencia("SEQ_SEXO");
		// Checks only that consecutive values differ by one, whatever the start value.
		assertEquals(primero.add(BigDecimal.ONE), bd.getNextCodigoSecuencia("SEQ_SEXO"));
	}

	@Test
	public void conexionPorJndi() throws Exception {
		insertar(new Integer(1), "Mujer", null);
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(url);
		// The activated builder answers JNDI lookups in this JVM, so the name bound next resolves
		// to an H2 data source on the same URL as the test connection.
		SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		builder.bind("jdbc/torbelia", dataSource);

		AccesoBD porNombre = new AccesoBD("jdbc/torbelia");
		assertEquals("Mujer", ((HashMap) porNombre.consulta("SELECT DESC_SEXO FROM SEXO").get(0)).get("DESC_SEXO"));
		porNombre.cerrar();

		// The two-argument constructor must also resolve the same bound name and see the row
		// inserted above.
		AccesoBD porUrl = new AccesoBD("jdbc/torbelia", "t3://localhost:7001");
		assertEquals(1, porUrl.consulta("SELECT * FROM SEXO").size());
		porUrl.cerrar();

		// An unknown name gives consulta a null result instead of an exception.
		assertNull(new AccesoBD("jdbc/no_existe").consulta("SELECT * FROM SEXO"));
	}
}
