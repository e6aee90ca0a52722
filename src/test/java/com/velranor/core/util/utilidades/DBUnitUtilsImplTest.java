/*
 * Runs DBUnitUtilsImpl against the local PostgreSQL database. Each test gets a fresh two-column
 * table and a two-row dataset file, loads it with createData, removes it with deleteData, and
 * counts rows through the shared connection. Both overloads are covered: one takes driver and
 * connection values directly, the other a properties file holding them.
 */
package com.velranor.core.util.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velranor.core.ArchivosPrueba;
import com.velranor.core.db.conexion.ConexionDB;
import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBUnitUtilsImplTest {

	private static final String URL = "jdbc:postgresql://localhost:5432/velranor";

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final DBUnitUtilsImpl dbUnit = new DBUnitUtilsImpl();

	private Connection conexion;

	private String dataset;

	@Before
	public void crearTabla() throws Exception {
		conexion = ConexionDB.getConnection();
		// Drops any table left by an earlier run before creating it; the driver runs both
		// statements in one call.
		conexion.createStatement().execute("DROP TABLE IF EXISTS prueba_dbunit; CREATE TABLE prueba_dbunit (id integer PRIMARY KEY, nombre varchar(20))");
		// Dataset in DBUnit's XML form: column names first, then each row's values in the same
		// order.
		dataset = ArchivosPrueba.escribir(carpeta.getRoot(), "dataset.xml", "<dataset><table name=\"prueba_dbunit\">"
				+ "<column>id</column><column>nombre</column><row><value>1</value><value>Ana</value></row>"
				+ "<row><value>2</value><value>Luis</value></row></table></dataset>").getPath();
	}

	@After
	public void borrarTabla() throws Exception {
		// Drops the table and closes the connection even when a test failed, so the next test
		// starts from nothing.
		conexion.createStatement().execute("DROP TABLE prueba_dbunit");
		ConexionDB.cerrarConexionBd(conexion);
	}

	@Test
	public void cargaYBorraDatosPorParametros() throws Exception {
		dbUnit.createData("org.postgresql.Driver", URL, "velranor", "velranor", dataset);
		assertEquals(2, filas());
		dbUnit.deleteData("org.postgresql.Driver", URL, "velranor", "velranor", dataset);
		assertEquals(0, filas());
	}

	@Test
	public void cargaYBorraDatosPorArchivoDePropiedades() throws Exception {
		// Keys are driver, url, username and password.
		String propiedades = ArchivosPrueba.escribir(carpeta.getRoot(), "db.properties", "driver=org.postgresql.Driver\n"
				+ "url=" + URL + "\nusername=velranor\npassword=velranor\n").getPath();
		dbUnit.createData(propiedades, dataset);
		assertEquals(2, filas());
		dbUnit.deleteData(propiedades, dataset);
		assertEquals(0, filas());
	}

	@Test
	public void unDatasetQueNoExisteTerminaEnError() throws Exception {
		try {
			// A dataset path that does not exist fails with a generic error key.
			dbUnit.createData("org.postgresql.Driver", URL, "velranor", "velranor", new File(carpeta.getRoot(), "no_existe.xml").getPath());
			fail();
		} catch (GeneralException ex) {
			assertEquals("gastum.error.desconocido", ex.getMessage());
		}
	}

	private int filas() throws Exception {
		ResultSet resultado = conexion.createStatement().executeQuery("SELECT count(*) FROM prueba_dbunit");
		resultado.next();
		return resultado.getInt(1);
	}
}
