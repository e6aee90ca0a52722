/*
 * Fills a JasperReports template with records taken from an XML stream and returns how many pages
 * the filled report has.
 */
package com.velranor.core.util.archivo;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

public class BinariaJasper {

    /**
     * The XPath expression xpad picks which XML nodes become report rows. Filling consumes both
     * streams, and the page count is printed to standard output before it is returned.
     */
    public int obtenerNroPaginas(InputStream archivoPlantilla, InputStream fuenteXML, Map<String, Object> parametrosReporte, String xpad) throws JRException, FileNotFoundException {
        JRXmlDataSource xmlDataSource = new JRXmlDataSource(fuenteXML, xpad);
        JasperPrint jasperPrint = JasperFillManager.fillReport(archivoPlantilla, parametrosReporte, xmlDataSource);
        System.out.println("Paginas del Reporte " + jasperPrint.getPages().size());
        return jasperPrint.getPages().size();
    }
}
