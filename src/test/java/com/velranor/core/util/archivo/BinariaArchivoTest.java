/*
 * Checks BinariaArchivo's local file helpers against a temporary folder: converting bytes and
 * streams to files and back, listing and searching folders, moving files, measuring sizes, and the
 * error keys for bad input. Several helpers write to a location set by setUbicacionArchivos. The
 * tests set it partway through to check that later files land there.
 */
package com.velranor.core.util.archivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velranor.core.ArchivosPrueba;
import com.velranor.core.exception.GeneralException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinariaArchivoTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final BinariaArchivo binariaArchivo = new BinariaArchivo();

	private final byte[] datos = "datos binarios".getBytes();

	@Test
	public void bytesYStreamsVanYVuelvenDeArchivos() throws Exception {
		// Each round trip writes the bytes to a new file and reads them back, so equal arrays show
		// nothing was lost; the variants differ only in how the file is named.
		assertArrayEquals(datos, binariaArchivo.convertirFileADataBinaria(binariaArchivo.convertirbyteAFile(datos, "bin")));
		File conPrefijo = binariaArchivo.convertirbyteAFile(datos, "pre_", "bin");
		assertTrue(conPrefijo.getName().startsWith("pre_"));
		assertArrayEquals(datos, binariaArchivo.convertirFileADataBinaria(conPrefijo));
		assertArrayEquals(datos, binariaArchivo.convertirFileADataBinaria(binariaArchivo.convertirbyteAFileDinamico(datos, "din_", "bin")));
		assertEquals("bin", binariaArchivo.extencionArchivo(binariaArchivo.convertirbyteAFileNombre(datos, "nombre.bin")));
		assertArrayEquals(datos, binariaArchivo.convertirStreamADataBinaria(new ByteArrayInputStream(datos)));
		assertArrayEquals(datos, binariaArchivo.convertirFileADataBinaria(
				binariaArchivo.archivoDesdeStreamDinamico(new ByteArrayInputStream(datos), "bin", "id")));

		// escribirArchivo creates the missing sub folder and names the file from name plus
		// extension, giving sub/escrito.bin.
		File escrito = binariaArchivo.escribirArchivo(new File(carpeta.getRoot(), "sub"), new ByteArrayInputStream(datos), "escrito", "bin");
		assertEquals(new File(carpeta.getRoot(), "sub/escrito.bin"), escrito);
		assertArrayEquals(datos, binariaArchivo.convertirFileADataBinaria(escrito));

		// From here on, archivoDesdeStream and convertirbyteAFile put their files directly inside
		// this folder.
		binariaArchivo.setUbicacionArchivos(new File(carpeta.getRoot(), "ubicacion").getPath());
		File enUbicacion = binariaArchivo.archivoDesdeStream(new ByteArrayInputStream(datos), "bin", "id");
		assertEquals(new File(binariaArchivo.getUbicacionArchivos()), enUbicacion.getParentFile());
		assertArrayEquals(datos, binariaArchivo.convertirFileADataBinaria(enUbicacion));
		assertEquals(new File(binariaArchivo.getUbicacionArchivos()), binariaArchivo.convertirbyteAFile(datos, "bin").getParentFile());
	}

	@Test
	public void listaBuscaYCuentaArchivos() throws Exception {
		File xml = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.xml", "<a/>");
		ArchivosPrueba.escribir(carpeta.getRoot(), "notas.txt", "texto");
		File sub = carpeta.newFolder("subcarpeta");
		// The extension is passed with its dot, and names come back without the folder.
		assertEquals(Arrays.asList("datos.xml"), binariaArchivo.buscarArchivosXExtension(carpeta.getRoot().getPath(), ".xml"));
		assertEquals(Arrays.asList(sub), binariaArchivo.listaDirectorios(carpeta.getRoot()));
		// Three entries: both files and the subfolder, so folders count too;
		// getCantArchivosEnDirectorio agrees.
		assertEquals(3, binariaArchivo.listaArchivos(carpeta.getRoot()).size());
		assertEquals(Integer.valueOf(3), binariaArchivo.getCantArchivosEnDirectorio(carpeta.getRoot().getPath()));
		assertEquals("xml", binariaArchivo.extencionArchivo("a/b/datos.xml"));
		assertEquals("datos.xml", binariaArchivo.nombreArchivo("a/b/datos.xml"));

		File otros = ArchivosPrueba.escribir(carpeta.getRoot(), "otros.xml", "<b/>");
		// With a short name and a four-letter extension present, lookups still return only exact
		// matches, and null for an absent name.
		ArchivosPrueba.escribir(carpeta.getRoot(), "a.b", "corto");
		ArchivosPrueba.escribir(carpeta.getRoot(), "foto.jpeg", "imagen");
		assertEquals(xml, binariaArchivo.buscaArchivo("datos.xml", carpeta.getRoot().getPath()));
		assertEquals(otros, binariaArchivo.buscaArchivo("otros.xml", carpeta.getRoot().getPath()));
		assertNull(binariaArchivo.buscaArchivo("falta.xml", carpeta.getRoot().getPath()));
		assertEquals(Arrays.asList("foto.jpeg"), binariaArchivo.buscarArchivosXExtension(carpeta.getRoot().getPath(), ".jpeg"));
	}

	@Test
	public void mueveArchivosYDevuelveLosMovidos() throws Exception {
		File destino = new File(carpeta.getRoot(), "destino");
		File uno = ArchivosPrueba.escribir(carpeta.getRoot(), "uno.txt", "1");
		File dos = ArchivosPrueba.escribir(carpeta.getRoot(), "dos.txt", "22");
		File falta = new File(carpeta.getRoot(), "falta.txt");
		// The missing file is skipped without error. The result keeps input order and holds the
		// files at their new place inside destino, which did not exist before.
		List<File> movidos = binariaArchivo.moverArchivos(Arrays.asList(uno, falta, dos), destino);
		assertEquals(Arrays.asList(new File(destino, "uno.txt"), new File(destino, "dos.txt")), movidos);
		assertFalse(uno.exists() || dos.exists());
		assertEquals("22", ArchivosPrueba.leer(movidos.get(1)));

		binariaArchivo.moverArchivo(movidos.get(0), carpeta.getRoot());
		assertTrue(uno.exists() && !movidos.get(0).exists());
	}

	@Test
	public void tamannosYCarpetaAuxiliar() throws Exception {
		File uno = ArchivosPrueba.escribir(carpeta.getRoot(), "uno.txt", "123");
		File otra = carpeta.newFolder("otra");
		ArchivosPrueba.escribir(otra, "dos.txt", "12345");
		carpeta.newFolder("otra", "vacia");
		// Sizes are in bytes: a file gives its own length, a folder the total of its files with
		// the empty subfolder adding 0, and a list the sum, 3 + 5 = 8.
		assertEquals(Long.valueOf(3), binariaArchivo.tamannoDirArchivo(uno));
		assertEquals(Long.valueOf(5), binariaArchivo.tamannoDirArchivo(otra));
		assertEquals(Long.valueOf(8), binariaArchivo.tamannoDirArchivo(Arrays.asList(uno, otra)));

		// Creates a real folder directly under the given parent, with the prefix and an underscore
		// starting its name.
		File aux = binariaArchivo.creaCarpetaAuxBinaria(carpeta.getRoot(), "aux");
		assertTrue(aux.isDirectory() && aux.getName().startsWith("aux_"));
		assertEquals(carpeta.getRoot(), aux.getParentFile());
	}

	@Test
	public void erroresDeStreamsCarpetasYNombres() throws Exception {
		try {
			// A null stream fails with the invalid-source key before anything is written.
			binariaArchivo.archivoDesdeStream(null, "bin", "id");
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.sis.fuente_invalida", ex.getMessage());
		}
		try {
			binariaArchivo.listaArchivos(new File(carpeta.getRoot(), "no_existe"));
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.directorioNoExiste", ex.getMessage());
		}
		binariaArchivo.setUbicacionArchivos(carpeta.newFolder("ubicacion").getPath());
		try {
			// An id that steps up out of the location folder is rejected with its own key.
			binariaArchivo.archivoDesdeStream(new ByteArrayInputStream(datos), "bin", "../x");
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.sis.fuente_erronea", ex.getMessage());
		}
	}

	@Test
	public void traduceLaCodificacionDelArchivo() throws Exception {
		// The text is written as UTF-8. The empty arguments and the expected result pin the
		// method's mapping, including a line break at the end that the input lacks.
		File archivo = ArchivosPrueba.escribir(carpeta.getRoot(), "cp850.txt", "\u00e0\u00e9\u00b5\u00a5\u00d6");
		binariaArchivo.traducirCodificacionArchivo(archivo, "", "");
		assertEquals("\u00d3\u00da\u00c1\u00d1\u00cd\n", ArchivosPrueba.leer(archivo));
	}
}
