/*
 * Runs DefaultPipeline against a URI inside a temporary folder that holds a
 * DefaultXQueryBIN.xquery query. The first test passes if the run throws nothing, and the second
 * expects a syntax error in the query to surface as XQException.
 */
package com.velranor.core.util.xml;

import com.velranor.core.ArchivosPrueba;

import com.ddtek.xquery3.XQException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultPipelineTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void preparaLaConsultaYEnlazaSuDocumento() throws Exception {
		ArchivosPrueba.escribir(carpeta.getRoot(), "DefaultXQueryBIN.xquery",
				"declare variable $documentos external;\nfor $d in $documentos//documento return $d/@id");
		new DefaultPipeline().run(carpeta.getRoot().toURI().resolve("DefaultPipeline.pipeline").toString());
	}

	@Test(expected = XQException.class)
	public void unaConsultaMalEscritaTerminaEnError() throws Exception {
		// "for $d in return" has no binding expression, so it is not valid XQuery.
		ArchivosPrueba.escribir(carpeta.getRoot(), "DefaultXQueryBIN.xquery", "for $d in return");
		new DefaultPipeline().run(carpeta.getRoot().toURI().resolve("DefaultPipeline.pipeline").toString());
	}
}
