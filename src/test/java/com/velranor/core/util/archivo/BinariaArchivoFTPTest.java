/*
 * Exercises BinariaArchivo's FTP operations against an embedded server that is started fresh for
 * each test on a free port and serves a temporary home folder. Local setup goes straight through
 * the home folder, while checks go through the FTP methods. conexionesAbiertas confirms that no
 * connection stays open afterwards. JUnit builds a new instance per test, so the passive mode set
 * in one test does not reach the others.
 */
package com.velranor.core.util.archivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velranor.core.ArchivosPrueba;
import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinariaArchivoFTPTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final BinariaArchivo binariaArchivo = new BinariaArchivo();

	private DefaultFtpServer servidor;

	private String puerto;

	private File home;

	@Before
	public void iniciarServidor() throws Exception {
		home = carpeta.newFolder("home");
		// Port 0 lets the system pick a free port; the real one is read back from the listener
		// named default.
		servidor = ServidorFTPPrueba.iniciar(0, home, true);
		puerto = String.valueOf(servidor.getListener("default").getPort());
	}

	@After
	public void detenerServidor() {
		servidor.stop();
	}

	@Test
	public void subeListaYDescargaArchivos() throws Exception {
		File zip = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.zip", "zip de prueba");
		// The remote folder starts absent, so a true result and the later listing show that
		// cargaFTP creates the relative path it is given.
		assertTrue(binariaArchivo.cargaFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "banco/datos", zip));
		assertTrue(binariaArchivo.cargaFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "banco/datos",
				ArchivosPrueba.escribir(carpeta.getRoot(), "notas.txt", "notas")));
		new File(home, "banco/otra").mkdirs();

		// Compared as sets because the server's listing order is not fixed.
		assertEquals(new HashSet<Object>(Arrays.asList("datos.zip", "notas.txt")), new HashSet<Object>(
				binariaArchivo.listarNombresArchivosFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "/banco/datos")));
		assertEquals(Arrays.asList("datos.zip"),
				binariaArchivo.listarNombresArchivosZIPFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "/banco/datos"));
		// Unlike the other calls, listarDirectoriosFTP takes the port after user and password;
		// only folders come back, not the files beside them.
		assertEquals(new HashSet<String>(Arrays.asList("datos", "otra")), new HashSet<String>(
				binariaArchivo.listarDirectoriosFTP("127.0.0.1", "pruebaftp", "CLAVE_FTP", puerto, "/banco")));
		assertEquals(0, conexionesAbiertas());

		File descargado = binariaArchivo.descargaFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "/banco/datos", "datos.zip");
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(descargado.toPath()));
	}

	@Test
	public void distingueYBorraDirectorios() throws Exception {
		new File(home, "borrar/sub").mkdirs();
		ArchivosPrueba.escribir(new File(home, "borrar"), "archivo.txt", "x");
		FTPClient cliente = new FTPClient();
		cliente.connect("127.0.0.1", Integer.parseInt(puerto));
		cliente.login("pruebaftp", "CLAVE_FTP");
		// esDirFTP works on a connection that the caller opens, logs into and closes.
		assertTrue(binariaArchivo.esDirFTP(cliente, "/borrar/sub"));
		assertFalse(binariaArchivo.esDirFTP(cliente, "/borrar/archivo.txt"));
		cliente.disconnect();

		// Removes the folder together with its file and subfolder, since the whole tree is gone
		// afterwards.
		binariaArchivo.borrarDirectorioFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "/borrar");
		assertFalse(new File(home, "borrar").exists());
		assertEquals(0, conexionesAbiertas());
	}

	@Test
	public void enModoPasivoSubeYListaAnteUnServidorSinConexionesActivas() throws Exception {
		// A second server with active data connections disabled, so uploads and listings only
		// succeed in passive mode.
		DefaultFtpServer pasivo = ServidorFTPPrueba.iniciar(0, home, false);
		String puertoPasivo = String.valueOf(pasivo.getListener("default").getPort());
		binariaArchivo.setFtpModoConexion("P");
		try {
			assertTrue(binariaArchivo.cargaFTP("127.0.0.1", puertoPasivo, "pruebaftp", "CLAVE_FTP", "banco",
					ArchivosPrueba.escribir(carpeta.getRoot(), "datos.zip", "zip de prueba")));
			assertEquals(Arrays.asList("datos.zip"),
					binariaArchivo.listarNombresArchivosZIPFTP("127.0.0.1", puertoPasivo, "pruebaftp", "CLAVE_FTP", "/banco"));
			assertEquals(Arrays.asList("datos.zip"),
					binariaArchivo.listarNombresArchivosFTP("127.0.0.1", puertoPasivo, "pruebaftp", "CLAVE_FTP", "/banco"));
			new File(home, "banco/sub").mkdir();
			assertEquals(Arrays.asList("sub"),
					binariaArchivo.listarDirectoriosFTP("127.0.0.1", "pruebaftp", "CLAVE_FTP", puertoPasivo, "/banco"));
		} finally {
			pasivo.stop();
		}
	}

	/** Las conexiones que siguen abiertas en el servidor, tras esperar hasta cinco segundos a que se cierren. */
	private int conexionesAbiertas() throws InterruptedException {
		FtpStatistics estadisticas = servidor.getServerContext().getFtpStatistics();
		// Polls up to 50 times at 100 ms each and stops early once the count reaches zero.
		for (int i = 0; i < 50 && estadisticas.getCurrentConnectionNumber() > 0; i++) {
			Thread.sleep(100);
		}
		return estadisticas.getCurrentConnectionNumber();
	}

	@Test
	public void archivoOCarpetaQueNoExistenTerminanEnError() throws Exception {
		try {
			// A missing remote file and a missing folder fail with different messages: a key for
			// the file and plain text for the folder.
			binariaArchivo.descargaFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "/", "no_existe.zip");
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.sis.fuente_invalida", ex.getMessage());
		}
		try {
			binariaArchivo.listarNombresArchivosFTP("127.0.0.1", puerto, "pruebaftp", "CLAVE_FTP", "/no_existe");
			fail();
		} catch (GeneralException ex) {
			assertEquals("El directorio selecionado no existe", ex.getMessage());
		}
	}
}
