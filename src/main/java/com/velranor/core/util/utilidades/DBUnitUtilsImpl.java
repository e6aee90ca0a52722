/*
 * Loads or removes rows described by a DbUnit XML dataset file on a JDBC database. The
 * five-argument methods register the named driver class, open a connection, wrap it in a DbUnit
 * connection and run INSERT or DELETE with the dataset. The two-argument overloads first read the
 * driver, url, username and password keys from a properties file and then delegate. Each failure
 * becomes a GeneralException carrying a message key.
 */
package com.velranor.core.util.utilidades;

import com.velranor.core.exception.GeneralException;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.xml.XmlDataSet;
import org.dbunit.operation.DatabaseOperation;

public class DBUnitUtilsImpl {

	public final void createData(String driverName, String urlDB,
			String userDB, String passworDB, String nameXML)
			throws GeneralException {
		Connection conn = null;
		// The XML stream is closed by try-with-resources, while the JDBC connection is opened
		// inside the body and so must be closed separately in finally.
		try (FileInputStream datosXML = new FileInputStream(nameXML)) {
			// Cargamos el driver y conectamos la BD
			DriverManager.registerDriver((Driver) Class.forName(driverName).newInstance());
			conn = DriverManager.getConnection(urlDB, userDB, passworDB);

			IDatabaseConnection connection = new DatabaseConnection(conn);

			// If the target table has a key that the dataset rows already use, the database
			// rejects the insert and the generic error key is thrown.
			DatabaseOperation.INSERT.execute(connection, new XmlDataSet(datosXML));

		} catch (Exception exc) {
			exc.printStackTrace();
			throw new GeneralException("gastum.error.desconocido");
		} finally {
			// Y cerramos la conexión
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				// An exception thrown here replaces any GeneralException already thrown from the
				// catch block.
				throw new GeneralException("gastum.error.db.desconocido");
			}
		}

	}

	public final void deleteData(String driverName, String urlDB,
			String userDB, String passworDB, String nameXML)
			throws GeneralException {
		Connection conn = null;
		try (FileInputStream datosXML = new FileInputStream(nameXML)) {
			// Cargamos el driver y conectamos la BD
			DriverManager.registerDriver((Driver) Class.forName(driverName).newInstance());
			conn = DriverManager.getConnection(urlDB, userDB, passworDB);

			IDatabaseConnection connection = new DatabaseConnection(conn);

			DatabaseOperation.DELETE.execute(connection, new XmlDataSet(datosXML));

		} catch (Exception exc) {
			exc.printStackTrace();
			throw new GeneralException("gastum.error.desconocido");
		} finally {
			// Y cerramos la conexión
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				throw new GeneralException("gastum.error.db.desconocido");
			}
		}

	}

	public final void createData(String propiedades, String nameXML)
			throws GeneralException {
		Properties prop = cargaPropiedades(propiedades);
		// Missing keys reach the five-argument method as null.
		createData(prop.getProperty("driver"), prop.getProperty("url"), prop
				.getProperty("username"), prop.getProperty("password"), nameXML);
	}

	public final void deleteData(String propiedades, String nameXML)
			throws GeneralException {
		Properties prop = cargaPropiedades(propiedades);
		deleteData(prop.getProperty("driver"), prop.getProperty("url"), prop
				.getProperty("username"), prop.getProperty("password"), nameXML);
	}

	private final Properties cargaPropiedades(String propiedades)
			throws GeneralException {
		Properties prop = null;
		// Abrimos el fichero de propiedades y lo cargamos
		try (FileInputStream inputPropiedades = new FileInputStream(propiedades)) {
			prop = new Properties();
			prop.load(inputPropiedades);
		} catch (IOException ex) {
			// A missing or unreadable properties file becomes this GeneralException, so a null
			// prop is never returned.
			throw new GeneralException("gastum.error.sis.archivo_no_encotrado");
		}
		return prop;
	}

}
