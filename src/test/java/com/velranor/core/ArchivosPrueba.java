package com.velranor.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Archivos de texto para las pruebas.
 */
public final class ArchivosPrueba {

	private ArchivosPrueba() {
	}

	public static File escribir(File carpeta, String nombre, String contenido) throws IOException {
		File archivo = new File(carpeta, nombre);
		// Overwrites any existing file and always writes UTF-8.
		Files.write(archivo.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
		return archivo;
	}

	public static String leer(File archivo) throws IOException {
		return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
	}

	/** El contenido de un XML sin su declaracion. */
	public static String leerSinDeclaracion(File archivo) throws IOException {
		// The lazy .*? stops at the first ?>, and only the first declaration is removed.
		return leer(archivo).replaceFirst("<\\?xml.*?\\?>", "");
	}

	/** Un PDF con una pagina por tamanno, cada una con el texto "Pagina n". */
	public static File crearPDF(File archivo, Rectangle... tamannos) throws Exception {
		// tamannos must not be empty, since element 0 sets the document's first size.
		archivo.getParentFile().mkdirs();
		Document documento = new Document(tamannos[0]);
		PdfWriter.getInstance(documento, new FileOutputStream(archivo));
		for (int i = 0; i < tamannos.length; i++) {
			// The size is set before open or newPage so each page takes its own size.
			documento.setPageSize(tamannos[i]);
			if (i == 0) {
				documento.open();
			} else {
				documento.newPage();
			}
			documento.add(new Paragraph("Pagina " + (i + 1)));
		}
		documento.close();
		return archivo;
	}

	/** El texto de una pagina del PDF, sin espacios. */
	public static String textoPDF(File pdf, int pagina) throws Exception {
		// All whitespace is removed, so "Pagina 1" followed by "Pagina 2" compares as
		// "Pagina1Pagina2".
		return new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(pagina).replaceAll("\\s+", "");
	}
}
