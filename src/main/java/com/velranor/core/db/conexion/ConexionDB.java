package com.velranor.core.db.conexion;

import com.velranor.core.exception.GeneralException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encargada de la conexiones de la Base de Datos. Lee el manejador, nombre de la
 * db, usuario y contraseña de las propiedades.
 */
public final class ConexionDB {

    private static Properties propiedades;

    private ConexionDB() {
    }

    /**
     * url para conexion de base de datos
     *
     * @return url con url, puerto y nombre de la db sustituidos
     */
    public static String urlConexion() throws GeneralException {
        // Properties are reloaded on each call so the placeholders take the current XML values.
        PropiedadesDB.cargaPropiedades();
        String url = DriversDB.getUrlConexion();
        url = url.replace("[url]", PropiedadesDB.getUrl());
        url = url.replace("[puerto]", PropiedadesDB.getPuertoDB());
        url = url.replace("[nombre_db]", PropiedadesDB.getNombreDB());
        return url;
    }

    /**
     * Obtiene conexion de base de datos
     *
     * @return la conexion, o null si no se encuentra el driver
     * @throws GeneralException
     */
    public static Connection getConnection() throws GeneralException {
        Connection conexion = null;
        try {
            PropiedadesDB.cargaPropiedades();
            // If the driver class is absent, the error is only logged and null is returned, so
            // callers must check for null.
            Class.forName(DriversDB.getDriver());
            propiedades = new Properties();
            propiedades.setProperty("user", PropiedadesDB.getUsuario());
            propiedades.setProperty("password", PropiedadesDB.getContrasena());
            // The charSet property is set to UTF8 whatever driver is configured.
            propiedades.setProperty("charSet", "UTF8");
            conexion = DriverManager.getConnection(urlConexion(), propiedades);
        } catch (SQLException ex) {
            // The SQLException cause is not kept; only the message key travels.
            throw new GeneralException("error.conexion.obtener_conexion");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ConexionDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return conexion;
    }

    /**
     * Cierra la conexion a base de datos
     *
     * @param conexion
     * @throws GeneralException
     */
    public static void cerrarConexionBd(Connection conexion) throws GeneralException {
        try {
            if (conexion != null) {
                conexion.close();
            }
        } catch (SQLException e) {
            conexion = null;
            throw new GeneralException("error.conexion.cerrar_conexion");
        } finally {
            conexion = null;
        }
    }

    /**
     * Reuses the given connection and opens one only when none is passed; the result can still be
     * null.
     */
    protected Connection iniciaTransaccion(Connection con) throws GeneralException {
        if (con == null) {
            con = getConnection();
        }
        return con;

    }

    /**
     * Commits, then closes, so the returned connection is already closed. On commit failure it is
     * closed before throwing; a null connection throws.
     */
    protected Connection cierraTransaccion(Connection con) throws GeneralException {
        if (con != null) {
            try {
                con.commit();
                cerrarConexionBd(con);
                return con;
            } catch (SQLException ex) {
                cerrarConexionBd(con);
                throw new GeneralException("error.db.desconocido");
            }
        } else {
            throw new GeneralException("error.db.conexion_cerrada");
        }
    }
}
