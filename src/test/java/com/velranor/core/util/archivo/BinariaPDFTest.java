/*
 * Checks compaginarPDFMediaPaginaConSupresionPaginas on PDFs built in a temporary folder: page
 * removal, sheet sizes, which pages share a sheet, and the error key for each bad input.
 */
package com.velranor.core.util.archivo;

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

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

public class BinariaPDFTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final BinariaPDF binariaPDF = new BinariaPDF();

	@Test
	public void suprimePaginasYColocaLaMasAltaEnSuHoja() throws Exception {
		Rectangle alta = new Rectangle(300, 900);
		// Pages 1, 3, 4 and 5 remain once 2 and the absent 99 are dropped. So 1 and 3 share the
		// first sheet, 595 + 300 wide and 900 high, the taller of 842 and 900.
		File pdf = crearPDF(PageSize.A4, PageSize.A4, alta, PageSize.A5, PageSize.A4);
		File compaginado = binariaPDF.compaginarPDFMediaPaginaConSupresionPaginas(pdf, Arrays.asList(2, 99));
		PdfReader lector = new PdfReader(compaginado.getAbsolutePath());
		assertEquals(2, lector.getNumberOfPages());
		assertEquals(PageSize.A4.getWidth() + 300, lector.getPageSize(1).getWidth(), 0.1);
		assertEquals(900, lector.getPageSize(1).getHeight(), 0.1);
		assertEquals("Pagina1Pagina3", ArchivosPrueba.textoPDF(compaginado, 1));
		assertEquals("Pagina4Pagina5", ArchivosPrueba.textoPDF(compaginado, 2));
	}

	@Test
	public void archivoFaltanteNoPDFOSinPaginasTerminanEnError() throws Exception {
		File pdf = crearPDF(PageSize.A4);
		verificarError(new File(carpeta.getRoot(), "no_existe.pdf"), Arrays.<Integer>asList(), "error.sis.archivo_no_encontrado");
		verificarError(ArchivosPrueba.escribir(carpeta.getRoot(), "texto.pdf", "no es un pdf"), Arrays.<Integer>asList(), "error.sis.pdf_invalido");
		// Suppressing the only page leaves nothing to lay out.
		verificarError(pdf, Arrays.asList(1), "error.sis.pdf_sin_paginas");
	}

	/**
	 * newFile fails if the file already exists, so each test can call this only once.
	 */
	private File crearPDF(Rectangle... tamannos) throws Exception {
		return ArchivosPrueba.crearPDF(carpeta.newFile("origen.pdf"), tamannos);
	}

	/**
	 * Fails with the expected key as the message when no exception comes, so a missing error shows
	 * which case passed.
	 */
	private void verificarError(File pdf, List<Integer> paginas, String mensaje) {
		try {
			binariaPDF.compaginarPDFMediaPaginaConSupresionPaginas(pdf, paginas);
			fail(mensaje);
		} catch (GeneralException ex) {
			assertEquals(mensaje, ex.getMessage());
		}
	}
}
