/*
 * Tests pipeline execution: a .pipeline XML file describes nodes (INPUT, CONVERTTOXML, XSLT,
 * XQUERY, OUTPUT) and the edges between their ports. BinariaXML.covertirDatosAXML or
 * BinariaPipelineInline runs that pipeline over a CSV file with the given conversion, XSL and
 * XQuery files. The helpers at the end build the pipeline XML by string concatenation, and
 * crearDatos rewrites the shared input files before each test.
 */
package com.velranor.core.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velranor.core.ArchivosPrueba;
import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.archivo.BinariaArchivo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PipelineTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private File datos;
	private File conv;
	private File otroConv;

	@Before
	public void crearDatos() throws Exception {
		datos = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.csv", "id;nombre\n1;Ana\n2;Luis\n");
		otroConv = ArchivosPrueba.escribir(carpeta.getRoot(), "otro.conv", "<conversion separator=\",\" header=\"yes\"/>");
		conv = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.conv", "<conversion separator=\";\" header=\"yes\"/>");
	}

	@Test
	public void ejecutaElPipelineDeConversionYTransformacion() throws Exception {
		File xsl = personas();
		File pipeline = pipeline("flujo.pipeline", nodo(3, "XSLT", "",
				puerto("input", "i3", "Input", "node") + puerto("output", "o3", "", "node")));
		BinariaXML binariaXML = new BinariaXML();
		binariaXML.setBinariaArchivo(new BinariaArchivo());
		// The pipeline refers to datos.conv only through a Windows path, and otro.conv, with a
		// comma separator that would not split these lines, is listed first. Getting both names
		// back therefore shows that the conversion file is chosen by its name, not its position.
		File resultado = binariaXML.covertirDatosAXML(Arrays.asList(datos), Arrays.asList(otroConv, conv, xsl, pipeline));
		assertEquals("<personas><p>Ana</p><p>Luis</p></personas>", ArchivosPrueba.leerSinDeclaracion(resultado));

		File otroPipeline = ArchivosPrueba.escribir(carpeta.getRoot(), "otro.pipeline", ArchivosPrueba.leer(pipeline));
		try {
			// Two .pipeline files among the inputs are expected to be rejected.
			binariaXML.covertirDatosAXML(Arrays.asList(datos), Arrays.asList(conv, xsl, pipeline, otroPipeline));
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.sis.conversion.dos_o_mas_pipeline", ex.getMessage());
		}
	}

	/**
	 * INPUT (1, ruta con barras) -> CONVERTTOXML (2) -> XSLT (3) -> XSLT (5) -> OUTPUT (6) y XQUERY (7) -> OUTPUT (4);
	 * el XQUERY recibe tambien una arista del XSLT 3: cada nodo conserva su archivo en todas sus aristas.
	 */
	@Test
	public void cadaXSLYXQueryConservaSuArchivoEnTodasSusAristas() throws Exception {
		// Trace: two CSV rows become two p elements in personas.xsl; total.xsl counts them as 2;
		// doble.xquery doubles /total to give 4.
		File total = ArchivosPrueba.escribir(carpeta.getRoot(), "total.xsl", "<xsl:stylesheet version=\"2.0\" "
				+ "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><total>"
				+ "<xsl:value-of select=\"count(personas/p)\"/></total></xsl:template></xsl:stylesheet>");
		File doble = ArchivosPrueba.escribir(carpeta.getRoot(), "doble.xquery", "<doble>{2 * /total}</doble>");
		// String.format later fills %1$d with the node id, giving ports iN and oN to match the
		// names arista uses.
		String xslt = puerto("input", "i%1$d", "Input", "node") + puerto("output", "o%1$d", "", "node");
		File pipeline = ArchivosPrueba.escribir(carpeta.getRoot(), "cadena.pipeline", "<pipeline><edges>"
				+ arista(1, 2) + arista(2, 3) + arista(3, 5) + arista(5, 7) + arista(3, 7) + arista(5, 6) + arista(7, 4)
				+ "</edges><nodes>"
				+ nodo(1, "INPUT", propiedad("Default Value", "C:/datos/datos.csv") + propiedad("DataType", "any"),
						puerto("output", "o1", "", "any"))
				+ nodo(2, "CONVERTTOXML", propiedad("Adapter URL", "C:\\datos\\datos.conv"),
						puerto("input", "i2", "", "any") + puerto("output", "o2", "", "node"))
				+ nodo(3, "XSLT", "", String.format(xslt, 3)) + nodo(5, "XSLT", "", String.format(xslt, 5))
				+ nodo(7, "XQUERY", "", String.format(xslt, 7)) + nodo(6, "OUTPUT", "", puerto("input", "i6", "", "node"))
				+ nodo(4, "OUTPUT", "", puerto("input", "i4", "", "node")) + "</nodes></pipeline>");
		BinariaXML binariaXML = new BinariaXML();
		binariaXML.setBinariaArchivo(new BinariaArchivo());
		File resultado = binariaXML.covertirDatosAXML(Arrays.asList(datos),
				Arrays.asList(conv, personas(), total, doble, pipeline));
		// The result expected is the XQuery's output, reached through OUTPUT node 4.
		assertEquals("<doble>4</doble>", ArchivosPrueba.leerSinDeclaracion(resultado));
	}

	@Test
	public void ejecutaElPipelineInlineConXQuery() throws Exception {
		// The query writes each row to its own file named $carpeta plus the row id plus ".xml",
		// through the ddtek:serialize-to-url extension.
		File xquery = ArchivosPrueba.escribir(carpeta.getRoot(), "registros.xquery", "declare variable $carpeta external;\n"
				+ "for $r in /table/row return ddtek:serialize-to-url($r, concat($carpeta, $r/id, '.xml'), 'indent=no')");
		// The text input port named "carpeta" supplies the query's external $carpeta variable.
		File pipeline = pipeline("inline.pipeline", nodo(3, "XQUERY", propiedad(".xquery file", "C:\\PROYECTO\\registros.xquery"),
				puerto("input", "i3", "Input", "node") + puerto("input", "s3", "carpeta", "text") + puerto("output", "o3", "", "node")));
		File resultado = carpeta.newFolder("resultado");
		// The constructor alone runs the pipeline and writes into the resultado folder.
		new BinariaPipelineInline(pipeline, Arrays.asList(datos), Arrays.asList(conv), Arrays.asList(xquery),
				new ArrayList<File>(), resultado);
		assertEquals("<row><id>2</id><nombre>Luis</nombre></row>",
				ArchivosPrueba.leerSinDeclaracion(new File(resultado, "2.xml")));
		// One file is expected per CSV row (1.xml and 2.xml), and nothing else in the folder.
		assertEquals(2, resultado.list().length);

		try {
			// An empty list of data files is expected to fail with the missing-source code.
			new BinariaPipelineInline(pipeline, new ArrayList<File>(), Arrays.asList(conv), Arrays.asList(xquery),
					new ArrayList<File>(), resultado);
			fail();
		} catch (GeneralException ex) {
			assertEquals("error.sis_proceso_data_falta_recurso_fuente", ex.getMessage());
		}
	}

	/**
	 * Builds an XSL 2.0 stylesheet that lists each row's nombre as a p element under personas.
	 */
	private File personas() throws Exception {
		return ArchivosPrueba.escribir(carpeta.getRoot(), "personas.xsl", "<xsl:stylesheet version=\"2.0\" "
				+ "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><personas>"
				+ "<xsl:for-each select=\"table/row\"><p><xsl:value-of select=\"nombre\"/></p></xsl:for-each>"
				+ "</personas></xsl:template></xsl:stylesheet>");
	}

	/** INPUT (1) -> CONVERTTOXML (2) -> nodo tres -> OUTPUT (4), con las aristas desordenadas. */
	private File pipeline(String nombre, String nodoTres) throws Exception {
		return ArchivosPrueba.escribir(carpeta.getRoot(), nombre, "<pipeline><edges>" + arista(2, 3) + arista(1, 2)
				+ arista(3, 4) + "</edges><nodes>"
				+ nodo(1, "INPUT", propiedad("Default Value", "C:\\datos\\datos.csv") + propiedad("DataType", "any"),
						puerto("output", "o1", "", "any"))
				+ nodo(2, "CONVERTTOXML", propiedad("Adapter URL", "C:\\datos\\datos.conv"),
						puerto("input", "i2", "", "any") + puerto("output", "o2", "", "node"))
				+ nodoTres + nodo(4, "OUTPUT", "", puerto("input", "i4", "", "node")) + "</nodes></pipeline>");
	}

	/**
	 * The edge ID is the source node's id, and the ports are always o<desde> and i<hasta>, so each
	 * node must declare ports with exactly those ids.
	 */
	private String arista(int desde, int hasta) {
		return "<edge ID=\"" + desde + "\" fromNode=\"" + desde + "\" fromPort=\"o" + desde + "\" toNode=\"" + hasta
				+ "\" toPort=\"i" + hasta + "\"/>";
	}

	/**
	 * Values are concatenated into the XML unescaped, so ids, operations and nested markup must
	 * not contain quotes or ampersands.
	 */
	private String nodo(int id, String operacion, String propiedades, String puertos) {
		return "<node ID=\"" + id + "\" Operation=\"" + operacion + "\"><properties>" + propiedades + "</properties>"
				+ puertos + "</node>";
	}

	private String puerto(String tipo, String id, String nombre, String dataType) {
		// The element is named input_port or output_port from tipo, and the name attribute is left
		// out when nombre is empty.
		return "<" + tipo + "_port ID=\"" + id + "\"" + (nombre.isEmpty() ? "" : " name=\"" + nombre + "\"")
				+ "><properties>" + propiedad("DataType", dataType) + "</properties></" + tipo + "_port>";
	}

	/**
	 * Name and value go into attributes without escaping, so a double quote in either would break
	 * the XML.
	 */
	private String propiedad(String nombre, String valor) {
		return "<property name=\"" + nombre + "\" value=\"" + valor + "\"/>";
	}
}
