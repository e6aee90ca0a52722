package com.velranor.core.util.utilidades;

import static org.junit.Assert.assertEquals;

import com.velranor.core.util.dto.JobBinariaMap;

import java.util.Arrays;

import org.junit.Test;

public class UtilReflectionTest {

	public static class Saludo {
		public String saludar(String nombre, Integer veces) {
			return nombre + " x" + veces;
		}
	}

	@Test
	public void ejecutaElMetodoDelJobConParametrosTipadosYNulos() throws Exception {
		JobBinariaMap job = new JobBinariaMap();
		job.setMetodo("saludar");
		job.setParametros(Arrays.<Object>asList("Ana", 2));
		UtilReflection utilReflection = new UtilReflection();
		assertEquals("Ana x2", utilReflection.ejecutar(new Saludo(), job.getMetodo(), job.getParametros()));

		job.setParametros(Arrays.<Object>asList(null, 3));
		assertEquals("null x3", utilReflection.ejecutar(new Saludo(), job.getMetodo(), job.getParametros()));
	}
}
