/*
 * Reads connection settings from a classpath XML file into static fields shared across the
 * process, which ConexionDB and DriversDB read through the getters. cargaPropiedades must run
 * before any getter returns a value. It reparses the file on every call and overwrites all six
 * settings, including values put there by the setters. Parse and I/O errors are only logged, not
 * thrown.
 */
package com.velranor.core.db.conexion;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * clase que carga las propiedades para conexion de la base de datos.
 * propiedades.db.xml
 *
 */
class PropiedadesDB {

    /**
     * Holds the root of the last document parsed successfully; a failed load leaves the earlier
     * root in place.
     */
    private static Element raiz;
    private static String manejador;
    private static String nombreDB;
    private static String url;
    private static String puertoDB;
    private static String usuario;
    private static String contrasena;

    public PropiedadesDB() {
    }

    /**
     * Returns null when parsing fails, after logging the exception at SEVERE; raiz is assigned
     * only on success.
     */
    private static Document cargaXML() {
        Document xml = null;
        try (InputStream archivoXML = PropiedadesDB.class.getResourceAsStream("/com/velranor/core/db/conexion/propiedades.db.xml")) {
            SAXBuilder builder = new SAXBuilder(false);
            xml = builder.build(archivoXML);
            raiz = xml.getRootElement();
        } catch (JDOMException ex) {
            Logger.getLogger(PropiedadesDB.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PropiedadesDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return xml;

    }

    public static void cargaPropiedades() {
        cargaXML();
        // Each value is the text of a direct child of the root. JDOM returns null for a missing
        // child, so a missing element leaves that setting null.
        manejador = raiz.getChildText("manejador");
        nombreDB = raiz.getChildText("nombre_db");
        url = raiz.getChildText("url");
        puertoDB = raiz.getChildText("puerto_db");
        usuario = raiz.getChildText("usuario");
        contrasena = raiz.getChildText("contrasena");
    }

    public static String getContrasena() {
        return contrasena;
    }

    public static void setContrasena(String contrasena) {
        PropiedadesDB.contrasena = contrasena;
    }

    public static String getManejador() {
        return manejador;
    }

    public static void setManejador(String manejador) {
        PropiedadesDB.manejador = manejador;
    }

    public static String getNombreDB() {
        return nombreDB;
    }

    public static void setNombreDB(String nombreDB) {
        PropiedadesDB.nombreDB = nombreDB;
    }

    public static String getPuertoDB() {
        return puertoDB;
    }

    public static void setPuertoDB(String puertoDB) {
        PropiedadesDB.puertoDB = puertoDB;
    }

    public static Element getRaiz() {
        return raiz;
    }

    /**
     * A root set here is replaced the next time cargaPropiedades loads the file successfully.
     */
    public static void setRaiz(Element raiz) {
        PropiedadesDB.raiz = raiz;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        PropiedadesDB.url = url;
    }

    public static String getUsuario() {
        return usuario;
    }

    public static void setUsuario(String usuario) {
        PropiedadesDB.usuario = usuario;
    }
}
