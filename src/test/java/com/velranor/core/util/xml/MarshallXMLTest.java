/*
 * Tests MarshallXML.marshall, which reads a binding file and turns a data XML file into Java
 * objects. A mapping with a class builds one instance per matching element, filling fields from
 * child elements; a mapping with only text yields that text under its name.
 */
package com.velranor.core.util.xml;

import static org.junit.Assert.assertEquals;

import com.velranor.core.ArchivosPrueba;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MarshallXMLTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Persona exposes only setters; the test reads its private fields directly, which Java allows
	 * inside the enclosing class.
	 */
	public static class Persona {
		private String nombre;
		private Integer edad;

		public void setNombre(String nombre) {
			this.nombre = nombre;
		}

		public void setEdad(Integer edad) {
			this.edad = edad;
		}
	}

	@Test
	public void convierteElXMLEnObjetosSegunElBinding() throws Exception {
		// Children nom and anios map to the fields nombre and edad, and the type attribute asks
		// for anios to be converted to Integer.
		File binding = ArchivosPrueba.escribir(carpeta.getRoot(), "binding.xml", "<binding>"
				+ "<mapping name=\"persona\" class=\"" + Persona.class.getName() + "\">"
				+ "<field name=\"nom\" field=\"nombre\"/><field name=\"anios\" field=\"edad\" type=\"java.lang.Integer\"/></mapping>"
				+ "<mapping name=\"titulo\">Listado</mapping></binding>");
		File datos = ArchivosPrueba.escribir(carpeta.getRoot(), "datos.xml", "<datos>"
				+ "<persona><nom>Ana</nom><anios>30</anios></persona><persona><nom>Luis</nom><anios>41</anios></persona></datos>");
		MarshallXML marshallXML = new MarshallXML();
		// The BinariaXML dependency is set before marshall is called.
		marshallXML.setBinariaXMLInt(new BinariaXML());
		Map<String, Object> objetos = marshallXML.marshall(binding, datos);
		// Repeated persona elements come back as a list in document order.
		List<Persona> personas = (List<Persona>) objetos.get("persona");
		assertEquals(2, personas.size());
		assertEquals("Luis", personas.get(1).nombre);
		assertEquals(Integer.valueOf(30), personas.get(0).edad);
		// The titulo mapping has no class, so its value is the mapping's own text.
		assertEquals("Listado", objetos.get("titulo"));
	}
}
