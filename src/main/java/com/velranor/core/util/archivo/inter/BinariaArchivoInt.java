/*
 * Declares file utilities that turn streams and byte arrays into files and back, move, size and
 * re-encode files, and list, download, upload and delete on FTP servers. Implementations carry a
 * storage location through getUbicacionArchivos and setUbicacionArchivos. CompresionZip sets that
 * location and then uses nombreArchivo and extencionArchivo to name each file it extracts from a
 * ZIP archive.
 */
package com.velranor.core.util.archivo.inter;

import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

public interface BinariaArchivoInt {

    byte[] convertirFileADataBinaria(File file);

    File archivoDesdeStream(InputStream input, String nombre, String extencion) throws GeneralException;

    File escribirArchivo(File file, InputStream input, String nombre, String extencion);

    File archivoDesdeStreamDinamico(InputStream input, String nombre, String extension) throws GeneralException;

    byte[] convertirStreamADataBinaria(InputStream input) throws GeneralException;

    File convertirbyteAFile(byte[] archivo, String nombre);

    File convertirbyteAFile(byte[] archivo, String nombre, String extencion);

    File convertirbyteAFileDinamico(byte[] archivo, String nombre, String extension);

    File convertirbyteAFileNombre(byte[] archivo, String nombre);

    File buscaArchivo(String data, String extencion);

    /**
     * The server, port and credentials arrive as strings on each call, so every FTP method here
     * except borrarDirectorioFTP receives its own connection details.
     */
    File descargaFTP(String servidor, String puerto, String usuario, String clave, String ruta, String archivo) throws GeneralException;

    List listarNombresArchivosZIPFTP(String servidor, String puerto, String usuario, String clave, String ruta) throws GeneralException;

    List listarNombresArchivosFTP(String servidor, String puerto, String usuario, String clave, String ruta) throws GeneralException;

    Boolean cargaFTP(String servidor, String puerto, String usuario, String clave, String ruta, File archivo) throws GeneralException;

    /**
     * CompresionZip passes entry names with backslashes already replaced by forward slashes, and
     * uses the result as a temp-file prefix or as the leading part of an extracted file name.
     */
    String nombreArchivo(String ruta);

    File traducirCodificacionArchivo(File archivoSinIdenfMargen, String codificacionLectura, String nuevaCodificacion) throws GeneralException;

    /**
     * CompresionZip calls this File overload for each extracted entry and puts the result after a
     * dot to form the new file's suffix.
     */
    String extencionArchivo(File file);

    String extencionArchivo(String nombre);

    List<String> listarDirectoriosFTP(String servidor, String puerto, String usuario, String clave, String idBanco) throws GeneralException;

    File creaCarpetaAuxBinaria(File carpeta, String nombre) throws GeneralException;

    List<File> moverArchivos(List<File> archivosVD, File directorioArchivosBinaria) throws GeneralException;

    Long tamannoDirArchivo(File archivo) throws GeneralException;

    Long tamannoDirArchivo(List<File> archivoAProcesar) throws GeneralException;

    /**
     * Unlike the other FTP methods, this one takes an FTPClient the caller already holds rather
     * than building a connection from strings.
     */
    void borrarDirectorioFTP(FTPClient ftp, String archiProcesado) throws GeneralException;

    /**
     * Metodo que recibe dos archivos y mueve el archivo original hacia el
     * directorio enviado y borra la ruta original.
     *
     * @param archivoOriginal recibe el archivo que sera movido.
     * @param destino ubicacion donde sera movido el archivo.
     */
    void moverArchivo(File archivoOriginal, File destino);

    /**
     * @return the ubicacionArchivos
     */
    String getUbicacionArchivos();

    /**
     * @param ubicacionArchivos the ubicacionArchivos to set
     */
    void setUbicacionArchivos(String ubicacionArchivos);
}
