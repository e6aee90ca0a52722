/*
 * Declares packing a file list or a folder into one archive File and unpacking a zip into a list
 * of Files, with failures raised as GeneralException.
 */
package com.velranor.core.util.compresion.inter;

import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.util.List;

public interface CompresionZipInt {
	public File comprimirArchivos(List<File> archivos) throws GeneralException;
	
	public File comprimirArchivos(File carpeta) throws GeneralException;
	
	public List<File> descomprimirZip(File archivoZip, String carpeta) throws GeneralException;
	
	public List<File> descomprimirZip(File archivoZip) throws GeneralException;
}
