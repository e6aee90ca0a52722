package com.velranor.core.util.xml.inter;

import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.util.Map;

/**
 * 
 *    Interfaz MarshallXMLInt.java
 *
 */
public interface MarshallXMLInt {

    /**
     * 
     * 	Convierte el contenido de un XML en objetos segun un archivo de binding.
     *
     *	@param file
     *	@param archivoXML
     *	@throws GeneralException 
     */
    Map<String, Object> marshall(File file, File archivoXML) throws GeneralException;

	
}
