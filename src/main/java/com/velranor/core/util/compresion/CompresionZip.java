/*
 * Packs files into temporary ZIP archives and unpacks ZIP archives into separate files, delegating
 * file naming to a BinariaArchivoInt. Every copy loop streams bytes through one 512-byte buffer
 * held in the instance, along with the last read count and the current output stream, so these
 * fields are shared by all calls on one object. The extraction methods create a BinariaArchivo on
 * first use when none was set through setBinariaArchivo. Only descomprimirZip(File) uses
 * ubicacionArchivos as the output folder; the other methods write to the system temp directory.
 * I/O failures are logged and raised as GeneralException with a message key.
 */
package com.velranor.core.util.compresion;

import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.archivo.BinariaArchivo;
import com.velranor.core.util.archivo.inter.BinariaArchivoInt;
import com.velranor.core.util.compresion.inter.CompresionZipInt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class CompresionZip implements CompresionZipInt {

    /**
     * Messages are logged under the BinariaArchivo category, so they appear with that class's
     * output rather than under CompresionZip.
     */
    private static Logger log = Logger.getLogger(BinariaArchivo.class);
    private BinariaArchivoInt binariaArchivo;
    /**
     * Output folder for descomprimirZip(File). When it is null, extracted files go to the system
     * temp directory.
     */
    private String ubicacionArchivos = null;
    private final int NUM = 512;
    private int len = 0;
    /**
     * Shared copy buffer sized by NUM, so each read moves at most 512 bytes. For example, a
     * 1300-byte file is copied in reads of 512, 512 and 276.
     */
    private byte buffer[] = new byte[NUM];
    /**
     * Holds the stream of the entry currently being extracted. It is reassigned and closed for
     * each entry.
     */
    private FileOutputStream out = null;

    /**
     * Writes each listed file as one entry of a new temp ZIP and returns that ZIP. A null list is
     * rejected before any file is created, while an empty list yields an archive with no entries.
     */
    @Override
    public File comprimirArchivos(List<File> arvhivosAComprimir) throws GeneralException {
        if (arvhivosAComprimir == null) {
            throw new GeneralException("error.desconocido");
        }
        File archivoZIP = null;
        FileOutputStream outArchivoZIP;
        FileInputStream in = null;
        ZipOutputStream outZip;
        try {
            archivoZIP = File.createTempFile("binaria", ".zip");
            // The archive is deleted when the JVM exits, so callers that need it longer must copy
            // or move it.
            archivoZIP.deleteOnExit();
            outArchivoZIP = new FileOutputStream(archivoZIP);
            outZip = new ZipOutputStream(outArchivoZIP);
            // Escribir el contenido del zip
            for (File archivo : arvhivosAComprimir) {
                in = new FileInputStream(archivo);
                // The entry name is the file's path exactly as given, directories included. A file
                // passed as /tmp/a.txt is stored under that name, and two files with the same path
                // produce duplicate entries.
                outZip.putNextEntry(new ZipEntry(archivo.getPath()));
                // read returns -1 at end of stream, which ends the loop. Each chunk is written
                // with its real length, so a short final read is not padded.
                while ((len = in.read(buffer)) > 0) {
                    outZip.write(buffer, 0, len);
                }
                outZip.closeEntry();
                in.close();
            }
            // cerrar el file
            outZip.close();
            outArchivoZIP.close();
        } catch (IOException ex) {
            log.error("error", ex);
            // On any I/O failure the reference to the partial archive is dropped and only the
            // message key reaches the caller.
            archivoZIP = null;
            throw new GeneralException("error.core.compresion.desconocido");
        }
        return archivoZIP;
    }

    /**
     * Single-file version with the same steps and a different temp-file prefix. Here the input
     * stream is closed before the entry is closed.
     */
    @Override
    public File comprimirArchivos(File archivoAComprimir) throws GeneralException {
        if (archivoAComprimir == null) {
            throw new GeneralException("error.desconocido");
        }
        File archivoZIP = null;
        FileOutputStream outArchivoZIP;
        FileInputStream in = null;
        ZipOutputStream outZip;
        try {
            archivoZIP = File.createTempFile("binaria_uno_", ".zip");
            archivoZIP.deleteOnExit();
            outArchivoZIP = new FileOutputStream(archivoZIP);
            outZip = new ZipOutputStream(outArchivoZIP);
            // Escribir el contenido del zip
            in = new FileInputStream(archivoAComprimir);
            outZip.putNextEntry(new ZipEntry(archivoAComprimir.getPath()));
            while ((len = in.read(buffer)) > 0) {
                outZip.write(buffer, 0, len);
            }
            in.close();
            outZip.closeEntry();
            // cerrar el file
            outZip.close();
            outArchivoZIP.close();
        } catch (IOException ex) {
            log.error("error", ex);
            archivoZIP = null;
            throw new GeneralException("error.core.compresion.desconocido");
        }
        return archivoZIP;
    }

    /**
     * Extracts every non-directory entry to its own file and returns the files in archive order.
     */
    @Override
    public List<File> descomprimirZip(File archivoEntrada) throws GeneralException {
        List<File> archivos = null;
        InputStream entrada = null;
        try {
            if (archivoEntrada == null) {
                throw new GeneralException("error.core.compresion.desconocido");
            }
            entrada = new FileInputStream(archivoEntrada);
            ZipInputStream inZip = new ZipInputStream(entrada);
            ZipEntry archivoComprimido = null;
            // The BinariaArchivo is created lazily and then kept, so later calls reuse it unless
            // setBinariaArchivo replaces it.
            if (binariaArchivo == null) {
                binariaArchivo = new BinariaArchivo();
            }
            // The current folder is pushed into the naming helper on every call, so a folder
            // changed through setUbicacionArchivos takes effect on the next extraction.
            binariaArchivo.setUbicacionArchivos(ubicacionArchivos);
            try {
                archivos = new ArrayList<File>();
                // Reading the first entry up front lets an empty archive or a non-ZIP file fail
                // with its own message key instead of returning an empty list.
                if ((archivoComprimido = inZip.getNextEntry()) == null) {
                    // si es nulo el archivo esta vacio o no es un archivo zip
                    entrada.close();
                    throw new GeneralException("error.core.compresion.archivo_incorrecto_o_vacio");
                }
                do {
                    // Directory entries produce no file. Nested entries end up side by side in one
                    // folder, because only the name and the extension are kept.
                    if (!archivoComprimido.isDirectory()) {
                        File archivoDescomprimido = null;
                        // File.createTempFile needs a prefix of at least three characters, so a
                        // shorter name from nombreArchivo makes it throw IllegalArgumentException,
                        // which the IOException handlers do not catch.
                        if (ubicacionArchivos == null) {
                            archivoDescomprimido = File.createTempFile(binariaArchivo.nombreArchivo(archivoComprimido.getName().replace("\\", "/")), "." + binariaArchivo.extencionArchivo(new File(archivoComprimido.getName())));
                        } else {
                            File auxTemp = new File(ubicacionArchivos);
                            if (!auxTemp.exists()) {
                                auxTemp.mkdirs();
                            }
                            // The current time in milliseconds is placed between the name and the
                            // extension to keep names apart. Two entries with the same name
                            // extracted in the same millisecond map to one path, and the later
                            // entry overwrites the earlier one.
                            archivoDescomprimido = new File(auxTemp
                                    + File.separator
                                    + binariaArchivo.nombreArchivo(archivoComprimido.getName().replace("\\", "/"))
                                    + System.currentTimeMillis()
                                    + "."
                                    + binariaArchivo.extencionArchivo(new File(archivoComprimido.getName())));
                        }
                        // inZip.read stops at the end of the current entry, so the loop copies
                        // exactly one entry into this file.
                        out = new FileOutputStream(archivoDescomprimido);
                        while ((len = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.close();
                        archivos.add(archivoDescomprimido);
                    }
                } while ((archivoComprimido = inZip.getNextEntry()) != null);
                inZip.close();
            } catch (IOException ex) {
                log.error("error", ex);
                // The exception is logged here and again by the outer handler before it becomes a
                // GeneralException.
                throw ex;
            }
            entrada.close();
        } catch (IOException ex) {
            log.error("error", ex);
            throw new GeneralException("error.core.compresion.problema_archivo");
        }
        return archivos;
    }

    /**
     * Same extraction, but files always go to the temp directory and ubicacionArchivos is neither
     * used nor passed to the helper. identificador is added after an underscore, so a helper name
     * N with identificador 7 gives the prefix N_7.
     */
    @Override
    public List<File> descomprimirZip(File archivoEntrada, String identificador) throws GeneralException {
        List<File> archivos = null;
        InputStream entrada = null;
        try {

            if (archivoEntrada == null) {
                throw new GeneralException("error.core.compresion.desconocido");
            }
            entrada = new FileInputStream(archivoEntrada);
            ZipInputStream inZip = new ZipInputStream(entrada);
            ZipEntry archivoComprimido = null;
            if (binariaArchivo == null) {
                binariaArchivo = new BinariaArchivo();
            }
            try {
                archivos = new ArrayList<File>();
                if ((archivoComprimido = inZip.getNextEntry()) == null) {
                    // si es nulo el archivo esta vacio o no es un archivo zip
                    entrada.close();
                    throw new GeneralException("error.core.compresion.archivo_incorrecto_o_vacio");
                }
                do {
                    if (!archivoComprimido.isDirectory()) {
                        // The underscore and identificador lengthen the prefix, so a short helper
                        // name still meets createTempFile's three-character minimum when
                        // identificador is not empty.
                        File archivoDescomprimido = File.createTempFile(binariaArchivo.nombreArchivo(archivoComprimido.getName().replace("\\", "/")) + "_" + identificador, "." + binariaArchivo.extencionArchivo(new File(archivoComprimido.getName())));
                        out = new FileOutputStream(archivoDescomprimido);
                        while ((len = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.close();
                        archivos.add(archivoDescomprimido);
                    }
                } while ((archivoComprimido = inZip.getNextEntry()) != null);
                inZip.close();
            } catch (IOException ex) {
                log.error("error", ex);
                throw ex;
            }
            entrada.close();
        } catch (IOException ex) {
            log.error("error", ex);
            throw new GeneralException("error.core.compresion.problema_archivo");
        }
        return archivos;
    }
    
    /**
     * Variant that always extracts to the system temp directory, whatever ubicacionArchivos holds.
     * createTempFile adds its own unique part, so two entries with the same name get distinct
     * files.
     */
    public List<File> descomprimirZipDinamico(File archivoEntrada) throws GeneralException {
        List<File> archivos = null;
        InputStream entrada = null;
        try {
            if (archivoEntrada == null) {
                throw new GeneralException("error.core.compresion.desconocido");
            }
            entrada = new FileInputStream(archivoEntrada);
            ZipInputStream inZip = new ZipInputStream(entrada);
            ZipEntry archivoComprimido = null;
            if (binariaArchivo == null) {
                binariaArchivo = new BinariaArchivo();
            }
            try {
                archivos = new ArrayList<File>();
                if ((archivoComprimido = inZip.getNextEntry()) == null) {
                    // si es nulo el archivo esta vacio o no es un archivo zip
                    entrada.close();
                    throw new GeneralException("error.core.compresion.archivo_incorrecto_o_vacio");
                }
                do {
                    if (!archivoComprimido.isDirectory()) {
                        File archivoDescomprimido = File.createTempFile(binariaArchivo.nombreArchivo(archivoComprimido.getName().replace("\\", "/")), "." + binariaArchivo.extencionArchivo(new File(archivoComprimido.getName())));
                        out = new FileOutputStream(archivoDescomprimido);
                        while ((len = inZip.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.close();
                        archivos.add(archivoDescomprimido);
                    }
                } while ((archivoComprimido = inZip.getNextEntry()) != null);
                inZip.close();
            } catch (IOException ex) {
                log.error("error", ex);
                throw ex;
            }
            entrada.close();
        } catch (IOException ex) {
            log.error("error", ex);
            throw new GeneralException("error.core.compresion.problema_archivo");
        }
        return archivos;
    }

    /**
     * @return the binariaArchivo
     */
    public final BinariaArchivoInt getBinariaArchivo() {
        return binariaArchivo;
    }

    /**
     * @param binariaArchivo the binariaArchivo to set
     */
    public final void setBinariaArchivo(BinariaArchivoInt binariaArchivo) {
        this.binariaArchivo = binariaArchivo;
    }

    /**
     * @param ubicacionArchivos the ubicacionArchivos to set
     */
    public void setUbicacionArchivos(String ubicacionArchivos) {
        this.ubicacionArchivos = ubicacionArchivos;
    }

    /**
     * @return the ubicacionArchivos
     */
    public String getUbicacionArchivos() {
        return ubicacionArchivos;
    }
}
