/*
 * Tests UtilReflection.ejecutar, which invokes a method on an object by its name and a list of
 * arguments. A JobBinariaMap carries the method name and the arguments into the call, and three
 * overloads of Saludo check that the overload whose parameter types fit the runtime argument types
 * is chosen. A name with no matching method is expected to end in a GeneralException.
 */
package com.velranor.core.util.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velranor.core.exception.GeneralException;

import com.velranor.core.util.dto.JobBinariaMap;

import java.util.Arrays;

import org.junit.Test;

public class UtilReflectionTest {

	/** La sobrecarga que se usa queda en medio: otra que no coincide la sigue, sea cual sea el orden. */
	public static class Saludo {
		public String saludar(String nombre, Long veces) {
			return nombre + " L" + veces;
		}

		public String saludar(String nombre, Integer veces) {
			return nombre + " x" + veces;
		}

		public String saludar(String nombre, Double veces) {
			return nombre + " D" + veces;
		}
	}

	@Test
	public void ejecutaElMetodoDelJobConParametrosTipadosYNulos() throws Exception {
		JobBinariaMap job = new JobBinariaMap();
		job.setMetodo("saludar");
		job.setParametros(Arrays.<Object>asList("Ana", 2));
		UtilReflection utilReflection = new UtilReflection();
		// The 2 is boxed as an Integer, so only the Integer overload fits and the " x" form is
		// expected, not " L" or " D".
		assertEquals("Ana x2", utilReflection.ejecutar(new Saludo(), job.getMetodo(), job.getParametros()));

		job.setParametros(Arrays.<Object>asList(null, 3));
		// A null first argument still resolves through the second argument's type, and string
		// concatenation turns null into "null".
		assertEquals("null x3", utilReflection.ejecutar(new Saludo(), job.getMetodo(), job.getParametros()));

		try {
			utilReflection.ejecutar(new Saludo(), "despedir", Arrays.<Object>asList("Ana", 2));
			fail();
		} catch (GeneralException ex) {
			assertEquals("metodo.noExiste", ex.getMessage());
		}
	}
}
