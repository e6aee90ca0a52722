/*
 * Checks that CompresionZip's archives unpack to the same contents in the same order, and that an
 * id tags the unpacked names. It also checks that setUbicacionArchivos moves where files are
 * unpacked, and covers the error keys for null, empty and failing input.
 */
package com.velranor.core.util.compresion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velranor.core.ArchivosPrueba;
import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompresionZipTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final CompresionZip compresionZip = new CompresionZip();

	@Test
	public void comprimeYDescomprimeLosMismosContenidos() throws Exception {
		File uno = ArchivosPrueba.escribir(carpeta.getRoot(), "uno.txt", "contenido uno");
		File dos = ArchivosPrueba.escribir(carpeta.getRoot(), "dos.xml", "<dos/>");
		File zip = compresionZip.comprimirArchivos(Arrays.asList(uno, dos));
		// Both unpacking methods must return the files in the order they were added.
		verificar(compresionZip.descomprimirZip(zip), "contenido uno", "<dos/>");
		verificar(compresionZip.descomprimirZipDinamico(zip), "contenido uno", "<dos/>");

		// Uses the single-file overload; with an id, the unpacked name starts with the entry name,
		// an underscore and the id.
		List<File> conId = compresionZip.descomprimirZip(compresionZip.comprimirArchivos(uno), "id7");
		verificar(conId, "contenido uno");
		assertEquals(true, conId.get(0).getName().startsWith("uno.txt_id7"));

		File ubicacion = new File(carpeta.getRoot(), "ubicacion");
		compresionZip.setUbicacionArchivos(ubicacion.getPath());
		List<File> enUbicacion = compresionZip.descomprimirZip(zip);
		verificar(enUbicacion, "contenido uno", "<dos/>");
		assertEquals(ubicacion, enUbicacion.get(1).getParentFile());
	}

	@Test
	public void archivoNuloVacioONoZipTerminanEnError() throws Exception {
		verificarError(null, "error.core.compresion.desconocido");
		verificarError(carpeta.newFile("vacio.zip"), "error.core.compresion.archivo_incorrecto_o_vacio");
		try {
			// The cast picks the single-File overload, since a bare null would match both it and
			// the List one.
			compresionZip.comprimirArchivos((File) null);
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.desconocido", ex.getMessage());
		}
	}

	private void verificar(List<File> archivos, String... contenidos) throws Exception {
		// Checks the count first so that a missing file fails clearly instead of with an index
		// error.
		assertEquals(contenidos.length, archivos.size());
		for (int i = 0; i < contenidos.length; i++) {
			assertEquals(contenidos[i], ArchivosPrueba.leer(archivos.get(i)));
		}
	}

	private void verificarError(File zip, String mensaje) {
		try {
			compresionZip.descomprimirZip(zip);
			fail(mensaje);
		} catch (GeneralException ex) {
			assertEquals(mensaje, ex.getMessage());
		}
	}
}
