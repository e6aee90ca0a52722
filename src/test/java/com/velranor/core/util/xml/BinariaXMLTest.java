/*
 * Tests BinariaXML's XML helpers on small files written into a JUnit temporary folder. These cover
 * splitting a print file into one file per document, loading from files and strings into JDOM or
 * DOM, mapping parameter elements, writing documents back to disk and converting delimited text to
 * XML through a .conv file. Load failures are expected to surface as GeneralException with a fixed
 * message.
 */
package com.velranor.core.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velranor.core.ArchivosPrueba;
import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinariaXMLTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final BinariaXML binariaXML = new BinariaXML();

	@Test
	public void separaLaImpresionEnUnArchivoPorDocumento() throws Exception {
		File impresion = ArchivosPrueba.escribir(carpeta.getRoot(), "impresion.xml", "<impresion>"
				+ "<documento id=\"A1\"><linea>uno</linea></documento><documento id=\"B2\"><linea>dos</linea></documento>"
				+ "<documento id=\"C3\"/></impresion>");
		// The file is split on each documento element and keyed by the value of its "id"
		// attribute, so three documents give three files.
		Map<String, File> archivos = binariaXML.parsearImpresionXML(impresion, "id");
		assertEquals(3, archivos.size());
		Element documento = binariaXML.cargaXML(archivos.get("B2")).getRootElement();
		assertEquals("B2", documento.getAttributeValue("id"));
		assertEquals("dos", documento.getChildText("linea"));
		// An empty element such as C3 still gets its own file.
		assertEquals("C3", binariaXML.cargaXML(archivos.get("C3")).getRootElement().getAttributeValue("id"));
	}

	@Test
	public void cargaXMLDesdeCadena() throws Exception {
		assertEquals("raiz", binariaXML.cargaXMLStr("<raiz><hijo/></raiz>").getRootElement().getName());
		try {
			binariaXML.cargaXMLStr("<raiz>");
			fail();
		} catch (GeneralException ex) {
			assertEquals("no se cargo el archivo o archivo invalido", ex.getMessage());
		}
	}

	@Test
	public void cargaMapeaEImprimeXML() throws Exception {
		File parametros = ArchivosPrueba.escribir(carpeta.getRoot(), "parametros.xml", "<parametros>"
				+ "<parametro campo=\"c1\" nombre=\"n1\">v1</parametro><parametro campo=\"c2\" nombre=\"n2\">v2</parametro>"
				+ "<property name=\"clave\" value=\"valor\"/><property name=\"sinValor\"/><property value=\"sinNombre\"/></parametros>");
		Document documento = binariaXML.cargaXML(parametros);
		// Each parametro is keyed as campo|nombre, so campo c2 and nombre n2 give "c2|n2".
		assertEquals("v2", binariaXML.mapearParametrosXML(parametros).get("c2|n2"));
		// One entry is expected per child element in order: the two parametro names, then null for
		// each of the three property elements, which have no nombre.
		assertEquals(Arrays.asList("n1", "n2", null, null, null), binariaXML.mapearParametrosNombresXML(parametros));
		List<StringTokenizer> nombres = binariaXML.mapearParametrosNombreXML(parametros);
		// The tokenizer for a parameter yields nombre, campo and text value in that order.
		assertEquals("n1", nombres.get(0).nextToken());
		assertEquals("c1", nombres.get(0).nextToken());
		assertEquals("v1", nombres.get(0).nextToken());
		// The test XML has no whitespace between elements, so the five children are all element
		// nodes.
		assertEquals(5, binariaXML.cargarXMLDOM(parametros).getDocumentElement().getChildNodes().getLength());

		PropiedadesXML propiedades = new PropiedadesXML(documento.getRootElement());
		// Only the property carrying both name and value is expected to be kept: one of three.
		assertEquals(1, propiedades.size());
		assertEquals("valor", propiedades.getProperty("clave"));

		assertEquals(5, binariaXML.cargaXML(binariaXML.imprimeXMLFile(documento)).getRootElement().getChildren().size());
		assertTrue(binariaXML.imprimeXMLFile(documento, "identificador").getName().startsWith("identificador"));
		File ubicacion = new File(carpeta.getRoot(), "ubicacion");
		binariaXML.setUbicacionArchivos(ubicacion.getPath());
		// After setUbicacionArchivos, written files are expected to land directly in that
		// directory.
		assertEquals(ubicacion, binariaXML.imprimeXMLFile(documento).getParentFile());
		File paquete = binariaXML.imprimeXMLFilePaquete(documento, 3, true);
		try {
			// The group number 3 is expected to appear in the package file name prefix.
			assertTrue(paquete.getName().startsWith("PAQUETE_G3_"));
			assertEquals(5, binariaXML.cargaXML(paquete).getRootElement().getChildren().size());
		} finally {
			// el paquete y las carpetas que quedan vacias, hasta C:
			for (File archivo = paquete; archivo != null; archivo = archivo.getParentFile()) {
				archivo.delete();
			}
		}

		// A malformed file and a missing file are expected to fail with the same message.
		for (File malo : Arrays.asList(ArchivosPrueba.escribir(carpeta.getRoot(), "malo.xml", "<a>"), new File("no_existe.xml"))) {
			try {
				binariaXML.cargaXML(malo);
				fail();
			} catch (GeneralException ex) {
				assertEquals("no se cargo el archivo o archivo invalido", ex.getMessage());
			}
		}
	}

	@Test
	public void convierteDatosPlanosAXMLConUnArchivoDeConversion() throws Exception {
		// A ';' separator and header="yes" take the column names from the first line, leaving two
		// data rows.
		File datos = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.csv", "id;nombre\n1;Ana\n2;Luis\n");
		File conv = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.conv", "<conversion separator=\";\" header=\"yes\"/>");
		Element tabla = binariaXML.cargaXML(binariaXML.covertirDatosAXML(datos, conv)).getRootElement();
		assertEquals(2, tabla.getChildren("row").size());
		// The second row's nombre child holds Luis, because children are named after the header
		// columns.
		assertEquals("Luis", ((Element) tabla.getChildren("row").get(1)).getChildText("nombre"));
		verificarError(null, conv, "error.sis.arcihvo_invalido");
		// A conversion element without a separator is expected to fail with the conversion error
		// code.
		verificarError(datos, ArchivosPrueba.escribir(carpeta.getRoot(), "mala.conv", "<conversion/>"), "error.sis.conversion_xml");
	}

	private void verificarError(File datos, File conv, String mensaje) {
		try {
			binariaXML.covertirDatosAXML(datos, conv);
			// Passing the expected code to fail makes a missing exception report which case it
			// was.
			fail(mensaje);
		} catch (GeneralException ex) {
			assertEquals(mensaje, ex.getMessage());
		}
	}
}
