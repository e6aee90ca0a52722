/*
 * Compiles a report template from the test resources in memory, fills it from an XML string of ten
 * records selected by the path /datos/registro, and checks the page count.
 */
package com.velranor.core.util.archivo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.junit.Test;

public class BinariaJasperTest {

	@Test
	public void cuentaLasPaginasDelReporteLlenadoDesdeXML() throws Exception {
		ByteArrayOutputStream plantilla = new ByteArrayOutputStream();
		JasperCompileManager.compileReportToStream(getClass().getResourceAsStream("/paginas.jrxml"), plantilla);
		// Ten records at four per page fill pages of 4, 4 and 2, hence 3.
		StringBuilder xml = new StringBuilder("<datos>");
		for (int i = 0; i < 10; i++) {
			xml.append("<registro/>");
		}
		xml.append("</datos>");
		// cuatro registros de 50 puntos por pagina de 200
		assertEquals(3, new BinariaJasper().obtenerNroPaginas(new ByteArrayInputStream(plantilla.toByteArray()),
				new ByteArrayInputStream(xml.toString().getBytes()), new HashMap<String, Object>(), "/datos/registro"));
	}
}
