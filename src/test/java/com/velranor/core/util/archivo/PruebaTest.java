/*
 * Runs Prueba.main against an embedded FTP server on port 21 and checks that it downloads every
 * listed ZIP. The names come from the quoted digit_digit strings in Prueba's source, read by a
 * path relative to the working folder, so the test must start from the project root.
 */
package com.velranor.core.util.archivo;

import static org.junit.Assert.assertEquals;

import com.velranor.core.ArchivosPrueba;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Prueba descarga por FTP del puerto 21 a C:/MOVIDO/ en la carpeta de trabajo: se corre como root, como en CI.
 */
public class PruebaTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void descargaCadaZIPDeLaListaAlaCarpetaMovido() throws Exception {
		// los nombres de la lista de Prueba
		List<String> nombres = new ArrayList<String>();
		Matcher nombre = Pattern.compile("\"(\\d+_\\d+)\"").matcher(
				ArchivosPrueba.leer(new File("src/main/java/com/velranor/core/util/archivo/Prueba.java")));
		while (nombre.find()) {
			nombres.add(nombre.group(1) + ".ZIP");
		}
		// Each ZIP holds its own name as content, which the check on one downloaded file relies
		// on.
		File fide = carpeta.newFolder("banco", "datos", "fide");
		for (String zip : nombres) {
			ArchivosPrueba.escribir(fide, zip, zip);
		}
		File movido = new File("C:/MOVIDO");
		movido.mkdirs();
		DefaultFtpServer servidor = ServidorFTPPrueba.iniciar(21, carpeta.getRoot(), true);
		System.setProperty("ftp.host", "127.0.0.1");
		try {
			Prueba.main(new String[0]);
			assertEquals(nombres.size(), movido.list().length);
			assertEquals("22594_11.ZIP", ArchivosPrueba.leer(new File(movido, "22594_11.ZIP")));
		} finally {
			servidor.stop();
			// Clears the property, then empties and removes the target folder and its parent so
			// that later runs start clean.
			System.clearProperty("ftp.host");
			for (File archivo : movido.listFiles()) {
				archivo.delete();
			}
			movido.delete();
			movido.getParentFile().delete();
		}
	}
}
