/*
 * Checks the label built for each comparison operator: "=" with 5 and edad gives edad_Igual_a_5,
 * while an unknown operator such as "~" yields the field name alone.
 */
package com.velranor.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstantesDelClienteTest {

	@Test
	public void etiquetaCadaOperador() {
		String[][] casos = { {"=", "edad_Igual_a_5"}, {"<>", "edad_Diferente_a_5"}, {">", "edad_Mayor_a_5"},
				{"<", "edad_Menor_a_5"}, {">=", "edad_Mayor_o_igual_a_5"}, {"<=", "edad_Menor_o_igual_a_5"}, {"~", "edad"} };
		for (String[] caso : casos) {
			assertEquals(caso[1], ConstantesDelCliente.respuestaTipoOperador(caso[0], "5", "edad"));
		}
	}
}
