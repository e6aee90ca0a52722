/*
 * Builds a new PDF in the system temporary folder with the source pages laid two per sheet, side
 * by side, after dropping the listed pages. A reader over the source gives each kept page's size
 * and content. Each pair becomes one sheet sized from the pair, and both pages are stamped on it
 * as imported templates. Failures end in a GeneralException carrying a message key.
 */
package com.velranor.core.util.archivo;

import com.velranor.core.exception.GeneralException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.log4j.Logger;

/**
 * Compaginacion de archivos PDF
 *
 */
public class BinariaPDF {

    /**
     * Objeto de registro de errores en log4j
     */
    private static Logger log = Logger.getLogger(BinariaPDF.class);

    /**
     * Compagina el PDF a media pagina: dos paginas por hoja, una al lado de la
     * otra, sin las paginas indicadas. La ultima pagina impar queda sola en la
     * mitad izquierda de su hoja.
     *
     * @param archivoPDF PDF a compaginar
     * @param paginas numeros de pagina (desde 1) que se suprimen
     * @return un nuevo PDF en la carpeta temporal
     * @throws GeneralException
     */
    public File compaginarPDFMediaPaginaConSupresionPaginas(File archivoPDF, List<Integer> paginas) throws GeneralException {
        if (archivoPDF == null || !archivoPDF.isFile()) {
            throw new GeneralException("error.sis.archivo_no_encontrado");
        }
        PdfReader lector = null;
        File archivoCompaginado = null;
        try {
            lector = new PdfReader(archivoPDF.getAbsolutePath());
        } catch (IOException ex) {
            log.error("error", ex);
            throw new GeneralException("error.sis.pdf_invalido");
        }
        // Page numbers are 1-based and kept in order; listed numbers past the end, such as 99 in a
        // five-page file, never match.
        List<Integer> paginasRestantes = new ArrayList<Integer>();
        for (int i = 1; i <= lector.getNumberOfPages(); i++) {
            if (!paginas.contains(i)) {
                paginasRestantes.add(i);
            }
        }
        if (paginasRestantes.isEmpty()) {
            // Closed here because the finally block below only guards the writing stage.
            lector.close();
            throw new GeneralException("error.sis.pdf_sin_paginas");
        }
        Document documento = new Document();
        try {
            archivoCompaginado = File.createTempFile("compaginado_", ".pdf");
            PdfWriter escritor = PdfWriter.getInstance(documento, new FileOutputStream(archivoCompaginado));
            // Steps by two: remaining pages 1, 3, 4, 5 give sheets (1,3) and (4,5), and an odd
            // last page gets a sheet of its own that is still double width.
            for (int i = 0; i < paginasRestantes.size(); i += 2) {
                Rectangle izquierda = lector.getPageSize(paginasRestantes.get(i));
                Rectangle derecha = (i + 1 < paginasRestantes.size()) ? lector.getPageSize(paginasRestantes.get(i + 1)) : null;
                float ancho = izquierda.getWidth() * 2;
                float alto = izquierda.getHeight();
                // For a pair, width is the sum and height the taller one: A4 (595 x 842) beside A5
                // (420 x 595) gives 1015 x 842.
                if (derecha != null) {
                    ancho = izquierda.getWidth() + derecha.getWidth();
                    alto = Math.max(alto, derecha.getHeight());
                }
                // Set before open or newPage, because the size applies to the page started next.
                documento.setPageSize(new Rectangle(ancho, alto));
                if (documento.isOpen()) {
                    documento.newPage();
                } else {
                    documento.open();
                }
                PdfContentByte contenido = escritor.getDirectContent();
                // Both pages sit at y 0, so a shorter one is bottom-aligned; the right page starts
                // at the left page's width.
                contenido.addTemplate(escritor.getImportedPage(lector, paginasRestantes.get(i)), 0, 0);
                if (derecha != null) {
                    contenido.addTemplate(escritor.getImportedPage(lector, paginasRestantes.get(i + 1)), izquierda.getWidth(), 0);
                }
            }
            documento.close();
        } catch (IOException ex) {
            log.error("error", ex);
            throw new GeneralException("error.sis.pdf_compaginacion");
        } catch (DocumentException ex) {
            log.error("error", ex);
            throw new GeneralException("error.sis.pdf_compaginacion");
        } finally {
            lector.close();
        }
        return archivoCompaginado;
    }
}
