/*
 * Checks the static helpers of Utilidades, the Token splitter and Aleatorio against fixed inputs.
 * Each assertion pins one rule, such as trimming, null handling, leap years, left padding or
 * unique random draws.
 */
package com.velranor.core.util.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velranor.core.exception.GeneralException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class UtilidadesTest {

	@Test
	public void reglasDeUtilidades() throws Exception {
		// Surrounding spaces are expected to be ignored when checking for digits.
		assertTrue(Utilidades.isNumeric(" 42 "));
		assertFalse(Utilidades.isNumeric("4a") || Utilidades.isNumeric(null));
		// Besides null and blanks, the literal "NULL" and "#000000" also count as empty.
		assertTrue(Utilidades.isEmptyOrNull(null) && Utilidades.isEmptyOrNull("  ")
				&& Utilidades.isEmptyOrNull("NULL") && Utilidades.isEmptyOrNull("#000000"));
		assertFalse(Utilidades.isEmptyOrNull("x"));
		assertTrue(Utilidades.isDate("2024-02-29"));
		// Only the yyyy-MM-dd form with a real day passes, and trailing characters are rejected;
		// 2024 is a leap year, so 02-29 is valid.
		assertFalse(Utilidades.isDate("29/02/2024") || Utilidades.isDate("2024-13-45") || Utilidades.isDate("2024-02-29x"));
		assertTrue(Utilidades.isEmail("ana.perez@correo.com.pe"));
		assertTrue(Utilidades.isEmail("juan.perez@correo.com"));
		assertFalse(Utilidades.isEmail("ana@correoxcomxpe"));
		assertEquals("00042", Utilidades.pad("42", "0", 5));
		// A target length shorter than the input leaves it unpadded rather than cutting it.
		assertEquals("42", Utilidades.pad("42", "0", 1));
		assertEquals("xyc", Utilidades.translate("abc", "ab", "xy"));
		try {
			// The source and replacement character sets differ in length (2 against 1), which is
			// expected to throw.
			Utilidades.translate("abc", "ab", "b");
			fail();
		} catch (GeneralException ex) {
			assertTrue(ex.getMessage().startsWith("La cantidad de caracteres"));
		}
		assertEquals("abc", Utilidades.quitarEspaciosVacios(" a b  c "));
		// A string made only of spaces comes back unchanged, not as an empty string.
		assertEquals("   ", Utilidades.quitarEspaciosVacios("   "));
		Date fecha = Date.valueOf("2024-02-28");
		// 2024-02-28 plus 2 days passes 02-29 and lands on 03-01; with false the 2 days are
		// subtracted instead.
		assertEquals("2024-03-01", Utilidades.restarSunarDiasDate(fecha, 2, true).toString());
		assertEquals("2024-02-26", Utilidades.restarSunarDiasDate(fecha, 2, false).toString());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(Arrays.asList("uno", "dos"));
		assertEquals(Arrays.asList("uno", "dos"), Utilidades.objetoDesdeStream(new ByteArrayInputStream(bytes.toByteArray())));
		// Bytes that are not Java serialization are expected to give null, not an exception.
		assertNull(Utilidades.objetoDesdeStream(new ByteArrayInputStream("no".getBytes())));
		assertEquals("cadena", Utilidades.stringDesdeStream(new ByteArrayInputStream("cadena".getBytes())));
	}

	@Test
	public void reglasDeToken() {
		// The empty field between the two separators is skipped, so "a|b||c" yields three tokens
		// and index 2 is "c".
		Token token = new Token("a|b||c", "|");
		assertEquals(Integer.valueOf(3), token.getCantidad());
		assertEquals("c", token.getToken(2));
		assertNull(token.getToken(3));
		assertNull(token.getToken(-1));
	}

	@Test
	public void reglasDeAleatorio() {
		// The list starts with 0 and is filled up to 50 distinct values in [0, 50), which is
		// therefore a permutation of 0 to 49. The fixed seed makes the run repeatable.
		List<Integer> lista = new ArrayList<Integer>(Arrays.asList(0));
		Aleatorio.getAleatoriosUnico(new Random(7), lista, 50);
		assertEquals(lista.size(), new HashSet<Integer>(lista).size());
		assertEquals(50, lista.size());
		for (Integer numero : lista) {
			assertTrue(numero >= 0 && numero < 50);
		}
	}
}
