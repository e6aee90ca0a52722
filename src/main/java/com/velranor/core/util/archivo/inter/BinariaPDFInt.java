/*
 * Declares PDF operations for laying out pages several to a sheet, merging files, stamping
 * barcodes, OMR marks and page numbers, reordering, splitting and counting pages. Implementations
 * share a working folder through getUbicacionArchivos and setUbicacionArchivos. Most operations
 * report failure as GeneralException.
 */
package com.velranor.core.util.archivo.inter;

import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface BinariaPDFInt {

    /**
     * The side codes IZQUIERDO to INFERIOR take the values 1 to 4, and the orientation codes
     * VERTICAL and HORIZONTAL take 5 and 6. Every code is therefore distinct and can be compared
     * as a plain int.
     */
    public static final int IZQUIERDO = 1;
    public static final int DERECHO = 2;
    public static final int SUPERIOR = 3;
    public static final int INFERIOR = 4;
    public static final int VERTICAL = 5;
    public static final int HORIZONTAL = 6;

    public File compaginarPDFLibroVariosDocs1(File archivoMedianaPag, boolean datoVariable, int nup, int filas, boolean contorno, float escala, boolean margen, boolean numPag) throws GeneralException;

    public File compaginarPDFMediaPagina(File archivoPDF) throws GeneralException;

    public File pegarArchivosPDF(List<File> archivos, String nombre) throws GeneralException;

    public File pegarArchivosPDF(String rutaDocument, String nombreArchivoSalida) throws GeneralException;

    public File pegarArchivosNCPDF(File archivo, String nombre) throws GeneralException;

    public File agregaCodigoDeBarraBM(File archivoZip, Integer referencia) throws GeneralException;

    public File agregaCodigoOMR(File archivoPDF, int i, int j, int k) throws GeneralException;

    /**
     * This overload returns a map rather than a file, and takes an Integer limit docPermitidos in
     * addition to the position and document number.
     */
    public Map<String,Object> agregaCodigoOMR(File origen, int x, int y, int documento, Integer docPermitidos) throws GeneralException;

    /**
     * This method declares the broad Exception as well as GeneralException, so callers must handle
     * any checked exception here.
     */
    public File agregaNumPagina(File archivo, float zoom, boolean horizontal, boolean direccion) throws GeneralException, Exception;

    public File agregaNumPaginaUnDoc(File archivo, int pagActual, int totalPag, float zoom, boolean horizontal, boolean direccion) throws GeneralException;

    public File cambiaOrden(File archivo) throws GeneralException;

    public File cambiaOrden(File archivo, boolean contorno) throws GeneralException;

    /**
     * This is the only method here that reports I/O failure as IOException instead of
     * GeneralException.
     */
    public void copy(File archivo, File salida) throws IOException;

    public Map<String, String> separarDocumentos(File archivoSelecionado, String branch, boolean ultimoControlFinal) throws GeneralException;

    public void separarDocumentos(File archivoSelecionado, String branch);

    public Integer cantidadPagPDF(File archivo) throws GeneralException;

    public Map<String, Object> agruparXPagina(File archivo, Map<String, Object> pagProDoc);

    public Map<String, Object> completarPDF(File archivo, File archivoVacio, Integer doc) throws GeneralException;

    /**
     * @return the ubicacionArchivos
     */
    public String getUbicacionArchivos();

    /**
     * @param ubicacionArchivos the ubicacionArchivos to set
     */
    public void setUbicacionArchivos(String ubicacionArchivos);
}
