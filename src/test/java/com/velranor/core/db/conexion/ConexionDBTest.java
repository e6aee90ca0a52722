/*
 * Needs the local PostgreSQL database. Checks the URL that ConexionDB builds, runs a query through
 * a fresh connection to confirm the user it logs in as, then checks that cerrarConexionBd really
 * closes it.
 */
package com.velranor.core.db.conexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class ConexionDBTest {

	@Test
	public void conectaConLasPropiedadesYCierra() throws Exception {
		assertEquals("jdbc:postgresql://localhost:5432/velranor", ConexionDB.urlConexion());
		Connection conexion = ConexionDB.getConnection();
		ResultSet resultado = conexion.createStatement().executeQuery("SELECT current_user");
		resultado.next();
		assertEquals("velranor", resultado.getString(1));
		ConexionDB.cerrarConexionBd(conexion);
		assertTrue(conexion.isClosed());
	}
}
