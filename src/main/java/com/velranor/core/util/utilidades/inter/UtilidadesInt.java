/*
 * Declares one check that reports whether a given string is numeric.
 */
package com.velranor.core.util.utilidades.inter;

public interface UtilidadesInt {

	public boolean isNumeric(String cadena);

}
