/*
 * Tests DefaultXQueryBIN.procesarXML, which groups elements of the input documents by the value of
 * a named attribute. Each group is written to a file named by a path prefix plus that value and
 * ".xml", and the contents are then read back through BinariaXML.
 */
package com.velranor.core.util.xml;

import static org.junit.Assert.assertEquals;

import com.velranor.core.ArchivosPrueba;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultXQueryBINTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void separaLosElementosPorElValorDelAtributo() throws Exception {
		File datos = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.xml", "<datos>"
				+ "<doc tipo=\"A\">1</doc><doc tipo=\"B\">2</doc><doc tipo=\"A\">3</doc><otro/></datos>");
		DefaultXQueryBIN.procesarXML(Arrays.asList(datos.toURI().toString()), carpeta.getRoot().getPath() + "/tipo_", "tipo");
		// Only the input file and the two group files are expected; the otro element has no tipo
		// attribute and produces no file. Stream.toList needs Java 16 or later.
		assertEquals(Arrays.asList("datos.xml", "tipo_A.xml", "tipo_B.xml"), Arrays.asList(carpeta.getRoot().list()).stream().sorted().toList());
		// Both tipo A elements land in one file in document order, so their texts 1 and 3 join as
		// "13".
		assertEquals("13", textos(new File(carpeta.getRoot(), "tipo_A.xml")));
		assertEquals("2", textos(new File(carpeta.getRoot(), "tipo_B.xml")));
	}

	/** Los textos de los elementos doc del archivo, envueltos en una raiz. */
	private String textos(File archivo) throws Exception {
		String textos = "";
		// A group file holds several top-level doc elements, which is not well-formed XML alone.
		// Its content is read without the XML declaration so it can be nested inside a single
		// root.
		String xml = "<a>" + ArchivosPrueba.leerSinDeclaracion(archivo) + "</a>";
		// getChildren returns a raw List in JDOM 1, hence the unchecked cast.
		for (Element doc : (List<Element>) new BinariaXML().cargaXMLStr(xml).getRootElement().getChildren("doc")) {
			textos += doc.getText();
		}
		return textos;
	}
}
