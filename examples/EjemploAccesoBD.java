import torbelia.bd.AccesoBD;
import torbelia.bd.Columna;
import torbelia.bd.Columnas;

import java.sql.DriverManager;
import java.util.HashMap;

/**
 * Ejemplo de uso de AccesoBD: crea una tabla, inserta dos filas con parametros, las consulta y
 * muestra la clave primaria y el Bean generado. Sin argumento usa H2 en memoria en modo Oracle.
 */
public class EjemploAccesoBD {

	public static void main(String[] args) throws Exception {
		// Without an argument this runs on an in-memory H2 database in Oracle mode, which
		// disappears when its last connection closes.
		String url = args.length > 0 ? args[0] : "jdbc:h2:mem:ejemplo;MODE=Oracle";
		AccesoBD bd = new AccesoBD(DriverManager.getConnection(url));
		try {
			bd.actualizaConCommit("CREATE TABLE SEXO (COD_SEXO NUMBER(4) PRIMARY KEY, DESC_SEXO VARCHAR2(50))", null);
			String[] descripciones = { "Mujer", "Hombre" };
			for (int i = 0; i < descripciones.length; i++) {
				// Parameters are keyed by their 1-based position as a string: "1" fills the first
				// ?, "2" the second.
				HashMap hParam = new HashMap();
				hParam.put("1", Integer.valueOf(i + 1));
				hParam.put("2", descripciones[i]);
				bd.actualizaConCommit("INSERT INTO SEXO (COD_SEXO, DESC_SEXO) VALUES (?,?)", hParam);
			}
			System.out.println("Filas: " + bd.consulta("SELECT * FROM SEXO ORDER BY COD_SEXO"));
			Columnas columnas = bd.getEstructura("SEXO");
			for (int i = 0; i < columnas.getColumnasPK().size(); i++) {
				Columna pk = (Columna) columnas.getColumnasPK().get(i);
				System.out.println("Clave primaria: " + pk.getColumnName() + " (posicion " + pk.getPosPrimaryKey() + ")");
			}
			System.out.println(bd.generarBean("SexoBean", "SEXO", true, true, ""));
		} finally {
			// Runs even when a statement above throws.
			bd.cerrar();
		}
	}
}
