/*
 * Runs Main end to end on a three-page A4 PDF at a fixed path and takes the result's path from
 * Main's standard output, which must print nothing but that path.
 */
import static org.junit.Assert.assertEquals;

import com.velranor.core.ArchivosPrueba;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;

public class MainTest {

	@Test
	public void imprimeElPDFCompaginadoDosPaginasPorHoja() throws Exception {
		ArchivosPrueba.crearPDF(new File("/tmp/cliente/PAQUETE_1_normal.pdf"), PageSize.A4, PageSize.A4, PageSize.A4);
		PrintStream salidaOriginal = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true));
		try {
			Main.main(new String[0]);
		} finally {
			// Restored in finally so that a failing run does not leave later tests writing into
			// the buffer.
			System.setOut(salidaOriginal);
		}
		File generado = new File(salida.toString().trim());
		PdfReader lector = new PdfReader(generado.getAbsolutePath());
		// Pages 1 and 2 share the first sheet, and page 3 gets the second sheet alone.
		assertEquals(2, lector.getNumberOfPages());
		assertEquals(PageSize.A4.getWidth() * 2, lector.getPageSize(1).getWidth(), 0.1);
		assertEquals("Pagina1Pagina2", ArchivosPrueba.textoPDF(generado, 1));
		assertEquals("Pagina3", ArchivosPrueba.textoPDF(generado, 2));
	}
}
