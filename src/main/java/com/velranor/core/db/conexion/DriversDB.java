/*
 * Looks up database driver settings in a classpath XML file. cargaXML parses the file,
 * getManejador picks the manejador element whose id equals the handler name from PropiedadesDB,
 * and the public getters read that element's driver class and URL template. Nothing is cached, so
 * each getter call parses the file again, and PropiedadesDB.cargaPropiedades must have run first
 * so the handler name is set.
 */
package com.velranor.core.db.conexion;

import com.velranor.core.exception.GeneralException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Clase DriversDB permite obtener drivers de base de datos de forma automatica.
 *
 */
public class DriversDB {

    private DriversDB() {
    }

    /**
     * Carga el archivo .xml de drivers de base de datos
     *
     * @return el xml
     */
    private static Document cargaXML() throws GeneralException {
        Document xml = null;
        // Try-with-resources closes the stream whether or not parsing succeeds.
        try (InputStream archivoXML = DriversDB.class.getResourceAsStream("/com/velranor/core/db/conexion/drivers.db.xml")) {
            SAXBuilder builder = new SAXBuilder(false);
            xml = builder.build(archivoXML);
        } catch (JDOMException ex) {
            throw new GeneralException("no se cargo el archivo o archivo invalido");
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new GeneralException("no se cargo el archivo o archivo invalido");
        }
        // This guard ensures callers never receive a null document.
        if (xml == null) {
            throw new GeneralException("no se cargo el archivo o archivo invalido");
        }
        return xml;

    }

    private static Element getManejador() throws GeneralException {
        Element manejadorXML = null;
        boolean completo = true;
        // The first element whose id matches wins and later duplicates are ignored; no match
        // raises GeneralException.
        List<Element> manejadores = cargaXML().getRootElement().getChildren("manejador");
        for (Element elemento : manejadores) {
            if (elemento.getAttributeValue("id").equals(PropiedadesDB.getManejador())) {
                manejadorXML = elemento;
                completo = false;
                break;
            }
        }
        if (completo) {
            throw new GeneralException("Manejador no se encuentra en archivo XML");
        }
        return manejadorXML;
    }

    public static String getUrlConexion() throws GeneralException {
        String url = null;
        // Returns the template with placeholders such as [url], which ConexionDB.urlConexion
        // substitutes; getChildText gives null if the child is absent.
        url = getManejador().getChildText("url_conexion");
        return url;
    }

    public static String getDriver() throws GeneralException {
        String driver = null;
        driver = getManejador().getChildText("driver");
        return driver;
    }
}
