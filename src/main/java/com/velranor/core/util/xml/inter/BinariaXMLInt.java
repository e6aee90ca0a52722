package com.velranor.core.util.xml.inter;

import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Document;
import org.w3c.dom.Node;

/**
 * 
 *    Interfaz BinariaXMLInt.java
 *
 */
public interface BinariaXMLInt {

    /**
     * Parsea un XML que contiene el formato de la impresion a generar.
     *
     *    @param archivo
     *    @param rutaXMLProcesado
     */
    Map<String, File> parsearImpresionXML(File archivo, String rutaXMLProcesado);

    /**
     * 
     * 	Convierte un archivo XML aplicando un archivo XLST.
     *
     *	@param archivoXml
     *	@param archivoXLST
     */
    File covertirDatosAXML(final File archivoXml, final File archivoXLST) throws GeneralException;
    
    /**
     * Convierte una lista de archivos XML aplicando una lista de archivos XLST.
     *
     *	@param archivosXml
     *	@param archivosXLST
     */
    File covertirDatosAXML(final List<File> archivosXml, final List<File> archivosXLST) throws GeneralException;

    /**
     * 
     * 	Mapea los parametros de un archivo XML.
     *
     *	@param archivo
     */
    Map<String, String> mapearParametrosXML(final File archivo);

    /**
     * 
     *	Obtiene los nombres de los parametros de un archivo XML.
     *
     *	@param archivo
     */
    Vector<String> mapearParametrosNombresXML(final File archivo);

    /**
     * Obtiene los parametros de nombres del archivo, separados en tokens.
     *
     *	@param archivo
     */
    List<StringTokenizer> mapearParametrosNombreXML(final File archivo);

    /**
     * 
     * 	Carga un documento XML desde un archivo.
     *
     *	@param archivo
     */
    Document cargaXML(File archivo) throws GeneralException;
    
    /**
     * Carga un documento XML desde una cadena.
     *
     *	@param archivo
     */
    Document cargaXMLStr(String archivo) throws GeneralException;


    /**
     * 
     * 	Carga un documento DOM desde un archivo.
     *
     *	@param archivo
     */
    org.w3c.dom.Document cargarXMLDOM(File archivo) throws GeneralException;

    /**
     * 
     * 	Imprime un documento XML.
     *
     *	@param doc
     */
    void imprimeXML(Document doc);
    

    /**
     * 
     * 	Imprime un documento XML a un archivo.
     *
     *	@param doc
     */
    File imprimeXMLFile(Document doc);
    
    /**
     * 
     *	Imprime un documento XML a un archivo con el nombre indicado.
     *
     *	@param doc
     *	@param nombre
     */
    File imprimeXMLFile(Document doc, String nombre);
    
    /**
     * Imprime un documento XML a un archivo por paquetes.
     *
     *	@param doc
     *	@param tamMaximoPaquete
     *	@param conIndicador
     */
    File imprimeXMLFilePaquete(Document doc, Integer tamMaximoPaquete, Boolean conIndicador);
    
    /**
     * Imprime un nodo DOM.
     * @param doc
     * @param nombre
     */
    void imprimeXML(Node doc, String nombre);

	
}
