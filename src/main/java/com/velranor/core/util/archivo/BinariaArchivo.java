/*
 * Moves data between streams, byte arrays, local files and FTP servers, and lists, sizes and
 * deletes local and remote files, using Apache Commons Net for FTP. Two pieces of instance state
 * steer the behaviour: when ubicacionArchivos is set, several writers place their output in that
 * directory instead of the system temp directory, and archivoEnUbicacion makes sure each name
 * resolves directly inside it; when ftpModoConexion is "P", most of the methods that open their
 * own FTP connection switch to local passive mode. Methods taking host, port and credentials
 * connect and disconnect on their own, while the overloads taking an FTPClient work on a
 * connection the caller has already opened and logged in, and never close it. Failures are either
 * logged and turned into a null or partial result, or wrapped in a GeneralException carrying a
 * message key.
 */
package com.velranor.core.util.archivo;

import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.archivo.inter.BinariaArchivoInt;
import com.velranor.core.util.utilidades.Utilidades;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Logger;
import org.apache.oro.io.AwkFilenameFilter;

/**
 * Manejo de archivos en general
 *
 */
public class BinariaArchivo implements BinariaArchivoInt, Serializable {    

    /**
     * Objeto de registro de errores en log4j
     */
    private static Logger log = Logger.getLogger(BinariaArchivo.class);
    /**
     * Modo de conexion FTP
     */
    private String ftpModoConexion;
    /**
     * Numero de bytes a leer
     */
    private final int NUM = 512;
    /**
     * Ubicacion de archivos
     */
    private String ubicacionArchivos = null;

    /**
     * Allocates an array of exactly the file's length and fills it with one read call. On
     * IOException the error is only logged, so the result is null if the file could not be opened,
     * or the already allocated array if reading failed later.
     */
    @Override
    public byte[] convertirFileADataBinaria(File archivo) {
        byte[] dataBinaria = null;
        FileInputStream streamArchivo = null;
        try {
            streamArchivo = new FileInputStream(archivo);
            dataBinaria = new byte[(int) archivo.length()];
            streamArchivo.read(dataBinaria);
            streamArchivo.close();

        } catch (IOException ex) {
            log.error("error",ex);
        } finally {
            // The finally block releases the stream even when read throws; calling close on a
            // FileInputStream that is already closed has no effect.
            if (streamArchivo != null) {
                try {
                    streamArchivo.close();
                } catch (IOException ex) {
                    log.error("error",ex);
                }
            }
        }
        return dataBinaria;
    }

    /**
     * Copies the stream into a new file that is marked for deletion at JVM exit. A null source is
     * rejected before anything touches the disk, and any IOException, including a name that
     * archivoEnUbicacion rejects, becomes the key error.sis.fuente_erronea rather than being only
     * logged.
     */
    @Override
    public File archivoDesdeStream(InputStream fuente, String extension, String identificador) throws GeneralException {
        byte[] buf = new byte[NUM];
        int len;
        File archivo = null;

        if (fuente == null) {
            throw new GeneralException("error.sis.fuente_invalida");
        }
        try {
            if (ubicacionArchivos == null) {
                // createTempFile needs a prefix of at least three characters, and the fixed
                // "archivo_" part always meets that; the JVM inserts a random number between the
                // prefix and the suffix.
                archivo = File.createTempFile("archivo_" + identificador + "_", "." + extension);
            } else {
                File auxTemp = new File(ubicacionArchivos);
                if (!auxTemp.exists()) {
                    auxTemp.mkdirs();
                }
                // With identificador "x", extension "pdf" and a millisecond clock of 1234, the
                // file is "archivo_x_1234.pdf" inside the configured directory, which is created
                // first if it does not exist.
                archivo = archivoEnUbicacion(auxTemp, "archivo_" + identificador + "_" + System.currentTimeMillis() + "." + extension);
            }
            // The file is removed when the JVM exits normally, so callers who need it to last must
            // copy it or use escribirArchivo.
            archivo.deleteOnExit();
            OutputStream out = new FileOutputStream(archivo);

            // Copies in 512-byte chunks until read returns -1 at the end of the stream.
            while ((len = fuente.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
        } catch (IOException ex) {
            throw new GeneralException("error.sis.fuente_erronea");
        }
        return archivo;
    }

    /**
     * IMPORTANTE: No es dinamico porque no posee la instruccion archivo.deleteOnExit()
     *
     * @param pathDestino
     * @param fuente
     * @param nombre
     * @param extension
     * @return
     */
    @Override
    public final File escribirArchivo(File pathDestino, InputStream fuente, String nombre, String extension) {
        byte[] buf = new byte[NUM];
        int len;
        File archivo = null;
        OutputStream out = null;
        try {
            // Missing destination directories are created. Because deleteOnExit is never called
            // here, the written file outlives the JVM.
            if (!pathDestino.exists()) {
                pathDestino.mkdirs();
            }            
            // The name is exactly nombre.extension. If a file with that name already exists,
            // createNewFile returns false and FileOutputStream truncates it, so its old content is
            // replaced.
            archivo = archivoEnUbicacion(pathDestino, nombre + "." + extension);
             archivo.createNewFile();
            out = new FileOutputStream(archivo);

            while ((len = fuente.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
        } catch (IOException ex) {
            // Errors are only logged, so the returned File is null when the name was rejected, or
            // points at whatever was written before the failure.
            log.error("error",ex);
        }

        return archivo;
    }

    /**
     * Version dinamica
     *
     * @param fuente
     * @param extension
     * @param identificador
     * @return
     * @throws GeneralException
     */
    @Override
    public final File archivoDesdeStreamDinamico(InputStream fuente, String extension, String identificador) throws GeneralException {
        byte[] buf = new byte[NUM];
        int len;
        File archivo = null;

        if (fuente == null) {
            throw new GeneralException("error.sis.fuente_invalida");
        }
        try {
            // Always writes to the system temp directory and ignores ubicacionArchivos. Unlike
            // archivoDesdeStream, an IOException is only logged and the method still returns
            // archivo, which is null only if the temp file could not be created.
            archivo = File.createTempFile("archivo_" + identificador + "_", "." + extension);
            archivo.deleteOnExit();
            OutputStream out = new FileOutputStream(archivo);

            while ((len = fuente.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
        } catch (IOException ex) {
            log.error("error",ex);
        }
        return archivo;
    }

    /**
     * Stages the stream in a file with extension "tmp" and an empty identifier, so the name starts
     * with "archivo__", and then reads that file back whole. Placement follows ubicacionArchivos,
     * a null source raises GeneralException, and the staging file stays on disk until the JVM
     * exits.
     */
    @Override
    public final byte[] convertirStreamADataBinaria(InputStream fuente) throws GeneralException {
        return convertirFileADataBinaria(archivoDesdeStream(fuente, "tmp", ""));
    }

    /**
     * Follows the same placement rules as archivoDesdeStream but without an identifier: the file
     * is "archivo_<random>.<ext>" in the temp directory or "archivo_<millis>.<ext>" in
     * ubicacionArchivos. Failures are logged and may leave the result null.
     */
    @Override
    public final File convertirbyteAFile(byte[] fuente, String extension) {
        File archivo = null;
        try {
            if (ubicacionArchivos == null) {
                archivo = File.createTempFile("archivo_", "." + extension);
            } else {
                File auxTemp = new File(ubicacionArchivos);
                if (!auxTemp.exists()) {
                    auxTemp.mkdirs();
                }
                archivo = archivoEnUbicacion(auxTemp, "archivo_" + System.currentTimeMillis() + "." + extension);
            }
            archivo.deleteOnExit();
            FileOutputStream archivoSalida = new FileOutputStream(archivo);
            archivoSalida.write(fuente);
            archivoSalida.close();
        } catch (IOException ex) {
            log.error("error",ex);
        }
        return archivo;
    }

    /**
     * Convierte un arreglo de bytes a un archivo con el prefijo indicado
     *
     * @param fuente
     * @param prefix
     * @param extension
     * @return
     */
    @Override
    public File convertirbyteAFile(byte[] fuente, String prefix, String extension) {
        File archivo = null;
        try {
            // The caller's prefix goes straight to createTempFile, which throws
            // IllegalArgumentException for prefixes shorter than three characters; only
            // IOException is caught here, so that exception reaches the caller.
            if (ubicacionArchivos == null) {
                archivo = File.createTempFile(prefix, "." + extension);
            } else {
                File auxTemp = new File(ubicacionArchivos);
                if (!auxTemp.exists()) {
                    auxTemp.mkdirs();
                }
                archivo = archivoEnUbicacion(auxTemp, prefix + System.currentTimeMillis() + "." + extension);
            }
            // Unlike the two-argument overload, this file is not marked deleteOnExit and stays on
            // disk.
            FileOutputStream archivoSalida = new FileOutputStream(archivo);
            archivoSalida.write(fuente);
            archivoSalida.close();
        } catch (IOException ex) {
            log.error("error",ex);
        }
        return archivo;
    }

    /**
     * Version dinamica de convertir un byte a un archivo
     *
     * @param fuente
     * @param prefix
     * @param extension
     * @return
     */
    @Override
    public final File convertirbyteAFileDinamico(byte[] fuente, String prefix, String extension) {
        File archivo = null;
        try {
            // Always uses the system temp directory, whatever ubicacionArchivos holds.
            archivo = File.createTempFile(prefix, "." + extension);
            archivo.deleteOnExit();
            FileOutputStream archivoSalida = new FileOutputStream(archivo);
            archivoSalida.write(fuente);
            archivoSalida.close();
        } catch (IOException ex) {
            log.error("error",ex);
        }
        return archivo;
    }

    @Override
    public final File convertirbyteAFileNombre(byte[] fuente, String nombre) {
        File archivo = null;
        try {
            // The name is split at its last dot, so "informe.final.pdf" becomes the prefix
            // "informe.final" and the suffix ".pdf", and the JVM adds random digits between them.
            // The name must contain a dot, and the part before it needs at least three characters
            // to satisfy createTempFile.
            String extensionFile = nombre.substring(nombre.lastIndexOf(".") + 1, nombre.length());
            String nombreFile = nombre.substring(0, nombre.lastIndexOf("."));
            archivo = File.createTempFile(nombreFile, "." + extensionFile);
            archivo.deleteOnExit();
            FileOutputStream archivoSalida = new FileOutputStream(archivo);
            archivoSalida.write(fuente);
            archivoSalida.close();
        } catch (IOException ex) {
            log.error("error",ex);
        }
        return archivo;
    }

    /**
     * Busca un archivo en la ruta especificada
     *
     * @param archivoABuscarStr
     * @param buscarEnStr
     * @return
     */
    @Override
    public File buscaArchivo(String archivoABuscarStr, String buscarEnStr) {
        File archivoEncontrado = null;
        File directoriaBuscarEn = new File(buscarEnStr);
        // The Awk filter keeps only entries whose names match the regular expression for a ".xml"
        // ending, so a target name that lacks that ending is never found.
        FilenameFilter filtro = new AwkFilenameFilter(".*\\.xml");

        // entre los XML del directorio, el que tiene el nombre buscado
        File[] archivosXML = directoriaBuscarEn.listFiles(filtro);
        // listFiles returns null when the path is not a readable directory, and in that case the
        // result stays null.
        if (archivosXML != null) {
            for (File archivoXML : archivosXML) {
                // Matching is exact and case-sensitive. The loop does not stop at the first hit,
                // so the last matching entry is the one returned.
                if (archivoXML.getName().equals(archivoABuscarStr)) {
                    archivoEncontrado = archivoXML;
                }
            }
        }
        return archivoEncontrado;
    }

    /**
     * Busca archivos en base a su extencion.
     *
     * @param ruta
     * @param extension
     * @return
     */
    public List<String> buscarArchivosXExtension(String ruta, String extension) {
        File rutaBusqueda = new File(ruta);
        // ruta must be an existing readable directory, because the loop below uses the array
        // without checking it.
        File archivos[] = rutaBusqueda.listFiles();
        List<String> listArchivos = new ArrayList();
        String nombreArchivo = null;

        for (int i = 0; i < archivos.length; i++) {
            nombreArchivo = archivos[i].getName();
            // Both sides are lower-cased before the suffix check, so "DATA.CSV" matches the
            // extension "csv" or ".CSV". Only names are returned, not paths.
            if (nombreArchivo.toLowerCase().endsWith(extension.toLowerCase())) {
                listArchivos.add(nombreArchivo);
            }
        }
        return listArchivos;
    }

    /**
     * Obtiene la lista de directorios para una determinada ruta.
     *
     * @param ruta
     * @return
     */
    public List<File> listaDirectorios(File ruta) {
        List<File> listaDirectorios = new ArrayList();
        // The path must be a directory. Only direct children are checked, and plain files are
        // skipped.
        File[] todoFiles = ruta.listFiles();

        for (File elemento : todoFiles) {
            if (elemento.isDirectory()) {
                listaDirectorios.add(elemento);
            }
        }
        return listaDirectorios;
    }

    /**
     * Obtiene la lista de archivos para una determinada ruta.
     *
     * @param directorio
     * @return
     */
    public List<File> listaArchivos(File directorio) throws GeneralException {
        // Only existence is checked, so directorio must also be a directory for the listing below
        // to work. Files and subdirectories are both returned.
        if (!directorio.exists()) {
            log.debug("El directorio " + directorio.getAbsolutePath() + " No existe.");
            throw new GeneralException("error.directorioNoExiste");
        }
        List<File> listArchivos = new ArrayList();

        for (File archivo : directorio.listFiles()) {
            listArchivos.add(archivo);
        }
        return listArchivos;
    }

    /**
     * Obtiene la cantidad de archivos en un directorio.
     *
     * @param directorio
     * @return
     * @throws GeneralException
     */
    public Integer getCantArchivosEnDirectorio(String directorio)throws GeneralException{
        // Counts every direct entry, files and subdirectories alike. A missing directory raises
        // GeneralException through listaArchivos.
        List<File> listDirect = listaArchivos(new File(directorio));
        return listDirect != null? listDirect.size():0;
    }

    /**
     * The steps run in this order: connect, log in, optionally enter passive mode, change to
     * workingDir, switch to binary type, open the retrieval stream and copy it into a local file
     * through archivoDesdeStream. The remote name serves both as the extension source and as the
     * identifier, so "datos.zip" yields a local file named like "archivo_datos.zip_<n>.zip".
     */
    @Override
    public final File descargaFTP(String host,
            String port,
            String user,
            String pass,
            String workingDir,
            String archivoStr) throws GeneralException {
        File archivoDescargado = null;
        FTPClient fTPClient = new FTPClient();
        try {
            fTPClient.connect(host, Integer.parseInt(port));
            fTPClient.login(user, pass);

            if ("P".equals(ftpModoConexion)) {
                fTPClient.enterLocalPassiveMode();
            }

            fTPClient.changeWorkingDirectory(workingDir);
            fTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            // retrieveFileStream returns null when the server refuses the transfer;
            // archivoDesdeStream then throws error.sis.fuente_invalida.
            InputStream streamFTP = fTPClient.retrieveFileStream(archivoStr);
            archivoDescargado = archivoDesdeStream(streamFTP, extencionArchivo(archivoStr), archivoStr);
            // se cierra el stream y se completa la transferencia
            streamFTP.close();
            // After retrieveFileStream the stream has to be closed and completePendingCommand
            // called to read the transfer's final reply before the connection can take further
            // commands.
            fTPClient.completePendingCommand();

        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("error.sis.ftp");
        } finally {
            // The disconnect runs on both the success and the failure path; a failure to
            // disconnect is reported as error.sis.ftp_desconexion.
            desconectarFTP(fTPClient);
        }

        return archivoDescargado;
    }

    @Override
    public final List listarNombresArchivosZIPFTP(String host,
            String port,
            String user,
            String pass,
            String workingDir) throws GeneralException {
        List nombresArchivos = new ArrayList();
        try {
            FTPClient fTPClient = new FTPClient();
            fTPClient.connect(host, Integer.parseInt(port));
            // Here passive mode is chosen before login, the reverse of the order in descargaFTP.
            if ("P".equals(ftpModoConexion)) {
                fTPClient.enterLocalPassiveMode();
            }
            fTPClient.login(user, pass);

            // A missing directory raises a GeneralException with a plain message. It is not an
            // IOException, so it passes straight through the catch below.
            if (!fTPClient.changeWorkingDirectory(workingDir)) {
                throw new GeneralException("El directorio selecionado no existe");
            }

            FTPFile files[] = fTPClient.listFiles();
            for (FTPFile arch : files) {
                // FTPFile.toString() gives the raw listing line, and the last whitespace-separated
                // token is kept as the name, so a line ending in "a.zip" gives "a.zip".
                StringTokenizer t = new StringTokenizer(arch.toString());
                String ultimo = "";

                while (t.hasMoreTokens()) {
                    ultimo = t.nextToken();
                }
                // The extension test ignores case, so "B.ZIP" is kept as well.
                if ("zip".equalsIgnoreCase(extencionArchivo(ultimo))) {
                    nombresArchivos.add(ultimo);
                }
            }
            fTPClient.disconnect();
        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("error.sis.ftp");
        }
        return nombresArchivos;
    }

    @Override
    public final List listarNombresArchivosFTP(String host,
            String port,
            String user,
            String pass,
            String workingDir) throws GeneralException {
        List nombresArchivos = new ArrayList();
        try {
            FTPClient fTPClient = new FTPClient();
            fTPClient.connect(host, Integer.parseInt(port));

            if ("P".equals(ftpModoConexion)) {
                fTPClient.enterLocalPassiveMode();
            }
            fTPClient.login(user, pass);
            log.debug("FTP:  ftp://" + host + ":" + port + "/" + workingDir);
            if (!fTPClient.changeWorkingDirectory(workingDir)) {
                throw new GeneralException("El directorio selecionado no existe");
            }

            FTPFile files[] = fTPClient.listFiles();
            for (FTPFile arch : files) {
                StringTokenizer t = new StringTokenizer(arch.toString());
                String ultimo = "";

                while (t.hasMoreTokens()) {
                    ultimo = t.nextToken();
                }
                // Unlike the ZIP variant, every entry is added, directories included.
                nombresArchivos.add(ultimo);
            }
            fTPClient.disconnect();
        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("error.sis.ftp");
        }
        return nombresArchivos;
    }

    public final List listarNombresArchivosFTP(FTPClient fTPClient,
            String workingDir) throws GeneralException {
        List nombresArchivos = new ArrayList();
        try {

            // Uses the caller's open connection; workingDir is resolved by the server against its
            // current working directory. Directories are excluded and names come from getName
            // rather than from the raw listing.
            FTPFile files[] = fTPClient.listFiles(workingDir);
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    nombresArchivos.add(files[i].getName());
                }
            }
        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("error.sis.ftp");
        }
        return nombresArchivos;
    }

    public final boolean esDirFTP(FTPClient fTPClient, String rutaFTP) throws GeneralException {
        boolean esDir = false;
        try {
            // The path is split at its last "/": "a/b/c" lists "a/b" and looks for "c", while a
            // path without a slash lists the current directory and looks for the whole string.
            int parentMarck = rutaFTP.lastIndexOf("/");
            String parent = "";
            String child = rutaFTP;
            if (parentMarck > -1) {
                parent = rutaFTP.substring(0, parentMarck);
                child = rutaFTP.substring(parentMarck + 1);
            }
            FTPFile[] fTPFiles;
            fTPFiles = fTPClient.listFiles(parent);

            for (FTPFile fTPFile : fTPFiles) {
                if (fTPFile.getName().equals(child)) {
                    esDir = fTPFile.isDirectory();
                    break;
                }
            }
        } catch (IOException ex) {
            // An entry that is not found, or a listing failure, both give false, so a false result
            // does not prove that the path exists as a file.
            esDir = false;
            log.error("error",ex);
        }
        return esDir;
    }

    @Override
    public final Boolean cargaFTP(String host,
            String port,
            String user,
            String pass,
            String workingDir,
            File archivoASubir) throws GeneralException {
        Boolean exito = null;
        try {
            FTPClient fTPClient = new FTPClient();
            fTPClient.connect(host, Integer.parseInt(port));
            if ("P".equals(ftpModoConexion)) {
                fTPClient.enterLocalPassiveMode();
            }
            fTPClient.login(user, pass);
            // Walks or creates workingDir one segment at a time, relative to the login directory,
            // which leaves the session inside it so storeFile writes there.
            crearDirFTP(fTPClient, workingDir);
            FileInputStream archivoStream = new FileInputStream(archivoASubir);
            fTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            // The remote name is the local file's name. storeFile returns false when the server
            // rejects the upload, and that value is returned as it is rather than raised as an
            // error.
            exito = fTPClient.storeFile(archivoASubir.getName(), archivoStream);
            fTPClient.disconnect();
            archivoStream.close();
            return exito;
        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("error.sis.ftp");
        }
    }

    public void crearDirFTP(FTPClient fTPClient, String directorio) throws IOException {
        // Splits on the local platform's file separator, not on "/". With "/" as separator,
        // "in/lotes" first enters or creates "in" and then "lotes"; a leading separator produces
        // no token, so the path is always treated as relative.
        StringTokenizer sti = new StringTokenizer(directorio, File.separator);
        while (sti.hasMoreTokens()) {
            String dir;
            dir = sti.nextToken();
            if (!fTPClient.changeWorkingDirectory(dir)) {
                fTPClient.makeDirectory(dir);
            }
            fTPClient.changeWorkingDirectory(dir);
        }
    }

    @Override
    public final String extencionArchivo(File archivo) {
        String nombreArchivo;
        String extencionArchivo = null;
        nombreArchivo = archivo.getName();
        // Returns the text after the last dot, so "a.tar.gz" gives "gz"; with no dot, lastIndexOf
        // gives -1 and the whole name comes back, as with "README".
        extencionArchivo = nombreArchivo.substring(nombreArchivo.lastIndexOf(".") + 1);
        return extencionArchivo;
    }

    @Override
    public final String extencionArchivo(String nombreArchivo) {
        String extencionArchivo = null;
        // Same rule as the File overload, applied to a plain string, so any directories in it are
        // kept when there is no dot after them.
        extencionArchivo = nombreArchivo.substring(nombreArchivo.lastIndexOf(".") + 1);
        return extencionArchivo;
    }

    @Override
    public final String nombreArchivo(String archivoCompleto) {
        String nombreArchivo = null;
        // Only "/" counts as a separator: "dir/sub/f.txt" gives "f.txt", and a string without "/"
        // comes back unchanged.
        int ultimo = archivoCompleto.lastIndexOf("/") + 1;
        nombreArchivo = archivoCompleto.substring(ultimo);
        return nombreArchivo;
    }

    @Override
    public File traducirCodificacionArchivo(File archivoTraducir,
            String cadenaOriginales,
            String cadenaTraduccion) throws GeneralException {
        OutputStream out = null;
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader br = null;
        try {
            String linea = null, archivoStr = "";
            inputStream = new FileInputStream(archivoTraducir);

            // The whole file is decoded as UTF-8 into memory. readLine drops each line terminator
            // and a "\n" is added back, so "\r\n" endings become "\n" and the text always ends
            // with "\n".
            streamReader = new InputStreamReader(inputStream, "UTF-8");
            br = new BufferedReader(streamReader);
            while ((linea = br.readLine()) != null) {
                archivoStr += (linea + "\n");
            }
            // The full text goes through Utilidades.translate with two six-character sets, the
            // originals first and their replacements second; the parameters cadenaOriginales and
            // cadenaTraduccion are not used.
            archivoStr = Utilidades.translate(archivoStr, "\u00e0\u00e9\u00b5\u00a5\u0090\u00d6", "\u00d3\u00da\u00c1\u00d1\u00c9\u00cd");
            // The content is already held in archivoStr, so reopening the same path for output,
            // which truncates the file, loses nothing that is still needed. getBytes() encodes
            // with the platform default charset, not necessarily UTF-8.
            out = new FileOutputStream(archivoTraducir.getAbsolutePath());
            out.write(archivoStr.getBytes());
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException and is caught first, so a failure
            // to open either the input or the output file gives the "abrir" message.
            throw new GeneralException("Error al abrir archivo a traducir");
        } catch (IOException ex) {
            throw new GeneralException("Error al escribir archivo a traducir");
        } finally {
            try {
                // Closing the BufferedReader also closes the InputStreamReader and the
                // FileInputStream it wraps.
                if (br != null) {
                    br.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                throw new GeneralException("Error con archivo a traducir");
            }
        }

        return archivoTraducir;
    }

    /**
     * This overload takes the port fourth, after the user and password, unlike the other FTP
     * methods where it comes second. Only directory names in workingDirectory are returned.
     */
    @Override
    public final List<String> listarDirectoriosFTP(String host,
            String usuario,
            String clave,
            String port,
            String workingDirectory) throws GeneralException {
        List<String> directorios = new ArrayList<String>();
        FTPClient fTPClient = new FTPClient();
        try {
            fTPClient.connect(host, Integer.parseInt(port));
            if ("P".equals(ftpModoConexion)) {
                fTPClient.enterLocalPassiveMode();
            }
            fTPClient.login(usuario, clave);
            FTPFile archivos[] = fTPClient.listFiles(workingDirectory);
            for (int i = 0; i < archivos.length; i++) {
                FTPFile fTPFile = archivos[i];
                if (fTPFile.isDirectory()) {
                    directorios.add(fTPFile.getName());
                }
            }
        } catch (SocketException ex) {
            log.error("error",ex);
            throw new GeneralException("Error al realizar la conexion con el host ftp");
        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("Error al realizar la conexion con el host ftp");
        } finally {
            desconectarFTP(fTPClient);
        }
        return directorios;
    }

    public final List<String> listarDirectoriosFTP(FTPClient fTPClient,
            String workingDirectory) throws GeneralException {
        List<String> directorios = new ArrayList<String>();
        try {
            // Uses the caller's open connection and leaves it open.
            FTPFile archivos[] = fTPClient.listFiles(workingDirectory);
            for (int i = 0; i < archivos.length; i++) {
                FTPFile fTPFile = archivos[i];
                if (fTPFile.isDirectory()) {
                    directorios.add(fTPFile.getName());
                }
            }
        } catch (SocketException ex) {
            log.error("error",ex);
            throw new GeneralException("Error al realizar la conexion con el host ftp");
        } catch (IOException ex) {
            log.error("error",ex);
            throw new GeneralException("Error al realizar la conexion con el host ftp");
        }
        return directorios;
    }

    @Override
    public final File creaCarpetaAuxBinaria(File directorioRaiz, String prefijo) throws GeneralException {
        File directorioAux = null;
        // The root must be an existing directory. The folder name is prefijo, an underscore and
        // the absolute value of a random int seeded from the current time, for example
        // "tmp_12345".
        if (directorioRaiz != null && directorioRaiz.exists() && directorioRaiz.isDirectory()) {
            Random random = new Random(System.currentTimeMillis());
            String carpetaTemporal = Integer.toString(Math.abs(random.nextInt()));
            directorioAux = new File(directorioRaiz, prefijo + "_" + carpetaTemporal + "/");
            // The result of mkdirs is ignored, so an existing folder with the same name is
            // returned as it is.
            directorioAux.mkdirs();
        } else {
            throw new GeneralException("El directorio raiz no es valido");
        }

        return directorioAux;
    }

    @Override
    public final List<File> moverArchivos(List<File> archivosAMover, File DirectorioDest) throws GeneralException {
        List<File> archivosMovidos = new ArrayList();

        // Each file goes through moverArchivo and is kept in the result only if a same-named file
        // now exists in the destination, so the result can be shorter than the input.
        for (File archivoAMover : archivosAMover) {
            moverArchivo(archivoAMover, DirectorioDest);
            File archivoMovido = new File(DirectorioDest, archivoAMover.getName());
            if (archivoMovido.exists()) {
                archivosMovidos.add(archivoMovido);
            }
            archivoAMover.delete();

        }

        return archivosMovidos;
    }
    
    @Override
    public final void moverArchivo(File archivoAMover, File directorioDestino) {
        // mkdir creates just one level, so the destination's parent must already exist.
        if (!directorioDestino.exists()) {
            directorioDestino.mkdir();
        }
        
        
        try {
            InputStream origenStream = new FileInputStream(archivoAMover);
            // The destination keeps the source's name and overwrites any file with that name
            // already there.
            OutputStream destinoStream = new FileOutputStream(directorioDestino.getPath() + System.getProperty("file.separator") + archivoAMover.getName());
            byte[] buf = new byte[1024];
            int len;

            while ((len = origenStream.read(buf)) > 0) {
                destinoStream.write(buf, 0, len);
            }
            origenStream.close();
            destinoStream.close();
            origenStream = null;
            destinoStream = null;
            // This is a copy followed by a delete rather than a rename. Any exception is only
            // logged, so the caller gets no signal that the move failed.
            archivoAMover.delete();
        } catch (Exception ex) {
            log.error("error",ex);
        }           
    }
    
    /**
     * Borra todos los archivos y directorios dentro de un directorio y luego el directorio mismo
     * @param fTPClient
     * @param dir
     * @throws GeneralException 
     */
    @Override
    public void borrarDirectorioFTP(FTPClient fTPClient, String dir) throws GeneralException {
        // Both lists are read before anything is deleted. Files are removed first, then each
        // subdirectory is handled recursively, and only then is dir itself removed, because a
        // directory normally cannot be removed over FTP while it still has content.
        List<String> listArch = listarNombresArchivosFTP (fTPClient, dir);
        List<String> listDir = listarDirectoriosFTP(fTPClient, dir);
        for (String arch: listArch) {
            try {
                // Paths are built with "/": for dir "out" with file "a.txt" the call deletes
                // "out/a.txt". One failed deletion is logged and the loop goes on with the rest.
                fTPClient.deleteFile(dir + "/" + arch);
            } catch (Exception ex) {
                log.error("error",ex);
            }
        }    
        
        for (String direct: listDir) {            
            borrarDirectorioFTP (fTPClient, dir + "/" + direct);
        }
        
        try {
            fTPClient.removeDirectory(dir);
        } catch (IOException ex) {
            log.error("error",ex);
        }
    } 
    
    public final void borrarDirectorioFTP(String host, String port, String usuario, String clave, String dir) throws GeneralException {
        FTPClient fTPClient = new FTPClient();
        try {
            // This overload never reads ftpModoConexion, so it always stays in the client's
            // default active mode; any exception from connecting or deleting becomes a single
            // GeneralException key.
            fTPClient.connect(host, Integer.parseInt(port));
            fTPClient.login(usuario, clave);
            borrarDirectorioFTP (fTPClient, dir);
        } catch (Exception e) {    
        	e.printStackTrace();
            throw new GeneralException("error.borrarDirectorioFTP.noSeBorroDirectorio");
        } finally {
            desconectarFTP(fTPClient);
        }
    }
    
    /**
     * Devuelve el tamaño de un archivo o directorio en bytes.
     * 
     * @param dirArchivo
     * @return
     * @throws GeneralException 
     */
    @Override
    public final Long tamannoDirArchivo(File dirArchivo) throws GeneralException {
        Long tamanno = null;
        if (!dirArchivo.exists()) {
            throw new GeneralException("error.sis.archivo_directorio_no_existe");
        } else {
            // A plain file reports its length. A directory sums only the files directly inside it,
            // so a folder holding a 100-byte file and a subfolder with 500 bytes reports 100. An
            // existing path that is neither a file nor a directory yields null.
            if (dirArchivo.isFile()) {
                tamanno = dirArchivo.length();
            }  else if (dirArchivo.isDirectory()) {
                tamanno = 0L;
                for (int i = 0; i < dirArchivo.listFiles().length; i ++ ) {
                    File file = dirArchivo.listFiles()[i];                    
                    if (file.isFile()) {
                        tamanno += dirArchivo.listFiles()[i].length();
                    } 
                }
            }
        }
        
        return tamanno;
    }
  
    @Override
    public Long tamannoDirArchivo(List<File> archivos) throws GeneralException {
        // A null list gives 0; each element follows the rules of the single-file overload, so a
        // missing entry aborts the whole sum with GeneralException.
        Long tamanno = 0L;
        if (archivos != null) {
            for (File file: archivos) {
                tamanno += tamannoDirArchivo(file);
            }
        }
        
        return tamanno;
    }

    /**
     * Devuelve el modo de conexion utilizado en transacciones FTP.
     *
     * @return modo de la conexion
     */
    public String getFtpModoConexion() {
        return ftpModoConexion;
    }

    /**
     * Establece el modo de conexion de las transaccione FTP.
     *
     * @param ftpModoConexion
     */
    public void setFtpModoConexion(String ftpModoConexion) {
        // Only the exact value "P" enables local passive mode; any other value, null included,
        // leaves the client in its default active mode.
        this.ftpModoConexion = ftpModoConexion;
    }

    /**
     * @return the ubicacionArchivos
     */
    @Override
    public String getUbicacionArchivos() {
        return ubicacionArchivos;
    }

    /**
     * @param ubicacionArchivos the ubicacionArchivos to set
     */
    @Override
    public void setUbicacionArchivos(String ubicacionArchivos) {
        // Null sends the writers to the system temp directory; a non-null path is created on first
        // use if it does not exist.
        this.ubicacionArchivos = ubicacionArchivos;
    }

    /**
     * Cierra la conexion FTP.
     */
    private void desconectarFTP(FTPClient fTPClient) throws GeneralException {
        try {
            // disconnect closes the control connection; an IOException from it becomes
            // error.sis.ftp_desconexion.
            fTPClient.disconnect();
        } catch (IOException ex) {
            throw new GeneralException("error.sis.ftp_desconexion");
        }
    }

    /**
     * Construye un archivo con el nombre indicado directamente dentro del directorio base.
     */
    private File archivoEnUbicacion(File base, String nombre) throws IOException {
        // Both sides are resolved to canonical form, which removes "." and ".." segments and
        // follows symbolic links, so "a.txt" is accepted while "sub/a.txt" (parent is base/sub)
        // and "../a.txt" (parent is above base) are rejected, as is a name whose canonical path
        // has no parent.
        File archivo = new File(base, nombre);
        File padre = archivo.getCanonicalFile().getParentFile();
        if (padre == null || !padre.equals(base.getCanonicalFile())) {
            throw new IOException("Nombre de archivo invalido: " + nombre);
        }
        return archivo;
    }
}
