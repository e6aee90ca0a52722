package com.velranor.core.util.utilidades;

import com.velranor.core.exception.GeneralException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clase que se compone por cualquier numero utilidades.
 * 
 */
public class Utilidades {

	public static final String COMPARARCONINDICE = "Ï";

	public static final int UNO = 1;
	public static final int DOS = 2;
	public static final int TRES = 3;
	public static final int CUATRO = 4;
	public static final int CINCO = 5;
	public static final int SEIS = 6;
	public static final int SIETE = 7;
	public static final int OCHO = 8;
	public static final int NUEVE = 9;
	public static final int DIEZ = 10;
	public static final int ONCE = 11;
	public static final int DOCE = 12;
	public static final int TRECE = 13;
	public static final int CATORCE = 14;
	public static final int QUINCE = 15;

	public static final int ACTIVO = 1;
	public static final int INACTIVO = 0;

	public static final SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss a");

	public static final SimpleDateFormat SDF1 = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss");

	/**
	 * HH is the 0-23 hour, whereas the hh patterns give 1-12 and rely on the a marker.
	 */
	public static final SimpleDateFormat SDFSHOWCONVERT1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat SDFSHOWCONVERT = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss a");

	public static final SimpleDateFormat SDFSHOWCONVERTWITHOUT = new SimpleDateFormat(
			"dd/MM/yyyy");

	public static final SimpleDateFormat SDFSHOW = new SimpleDateFormat(
			"dd/MM/yyyy hh:mm:ss a");

	public static final SimpleDateFormat SDFTIME = new SimpleDateFormat(
			"hh:mm:ss a");

	public static final SimpleDateFormat SDFTIME24 = new SimpleDateFormat(
			"HH:mm");

	public static final SimpleDateFormat DATEyyyyMMdd = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Realizar verificación si String es numero
	 * 
	 * @param valor
	 * @return true si el valor es un entero
	 */
	public static final boolean isNumeric(String valor) {
		// Only values that fit an int count: "2147483648" and "1.5" give false, while surrounding
		// spaces and a leading + are accepted.
		if (!Utilidades.isEmptyOrNull(valor)) {
			try {
				Integer.parseInt(valor.trim());
				return true;
			} catch (Exception ex) {
				return false;
			}
		}

		return false;
	}

	/**
	 * Realizar verificación si String esta vacio o null
	 * 
	 * @param valor
	 * @return true si el valor es null, vacio, "null" o "#000000"
	 */
	public static final boolean isEmptyOrNull(String valor) {

		// Comparisons are made after trimming, so "  NULL " also counts as empty.
		return (valor == null || valor.trim().length() == 0
				|| valor.equalsIgnoreCase(" ")
				|| valor.trim().equalsIgnoreCase("")
				|| valor.trim().equalsIgnoreCase("null") || valor.trim()
				.equalsIgnoreCase("#000000"));
	}

	public static final Date fechaActual() {
		// The millis keep the time of day; only toString of java.sql.Date shows just the date.
		Calendar cal = Calendar.getInstance();
		Date date = new Date(cal.getTimeInMillis());
		return date;
	}

	public static boolean isEmail(String correo) {
		Pattern pat = null;
		Matcher mat = null;

		pat = Pattern
				.compile("^([0-9a-zA-Z]([_.\\w]*[0-9a-zA-Z])*@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+([a-zA-Z]{2,9}\\.)*[a-zA-Z]{2,3})$");
		mat = pat.matcher(correo);

		// Because the pattern is anchored with ^ and $, find succeeds only when the whole string
		// matches, ending in a 2 or 3 letter suffix.
		if (mat.find()) {
			System.out.println("[" + mat.group() + "]");
			return true;
		}

		return false;
	}

	public static boolean isDate(String fechax) {

		try {
			SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd");
			// sin fechas fuera de rango ni texto despues de la fecha
			formatoFecha.setLenient(false);
			ParsePosition posicion = new ParsePosition(0);
			// With lenient off, a 30th of February is rejected; the index check rejects trailing
			// text; a null fechax ends as false through the catch.
			return formatoFecha.parse(fechax, posicion) != null
					&& posicion.getIndex() == fechax.length();
		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Metodo que convierte un java.util.Date en un java.sql.Date
	 * 
	 * @pre. fecha != null
	 * @return Un java.sql.Date.
	 */
	public static Date utilDateToSql(java.util.Date date) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

		// Going through text drops the time of day, so the result is midnight in the default time
		// zone.
		String todayStr = fmt.format(date);
		Date dt = Date.valueOf(todayStr);
		return dt;
	}

	public static String pad(String string, String agregar, int longitud) {
		String str = string;
		// Whole copies of agregar are prepended, so a longer one can overshoot: pad("7", "00", 4)
		// gives "00007". A string already long enough comes back unchanged.
		while (str.length() < longitud) {
			str = agregar + str;
		}
		return str;
	}

	public static String stringDesdeStream(ByteArrayInputStream stream) {
		String cadena = null;
		// For a ByteArrayInputStream, available is exactly the number of remaining bytes.
		byte[] bytes = new byte[stream.available()];
		int i = 0;
		while (stream.available() > 0) {
			bytes[i++] = new Integer(stream.read()).byteValue();
		}

		// Decodes using the platform default charset.
		cadena = new String(bytes);
		return cadena;
	}

	public static String stringDesdeStreamV2(ByteArrayInputStream stream) {
		String cadena = null;
		try {
			byte[] bytes = new byte[stream.available()];
			while (stream.read(bytes) != -1) {
			}

			cadena = new String(bytes);
		} catch (IOException ex) {

		}
		return cadena;
	}

	/**
	 * Metodo que reemplaza en una cadena cada caracter de original por el
	 * caracter en la misma posicion de traduccion.
	 * 
	 * @param texto
	 *            que se va a traducir.
	 * @param original
	 *            que contiene el abecedario original.
	 * @param traduccion
	 *            que contiene el abecedario de traduccion.
	 * @return el texto traducido.
	 * @throws GeneralException
	 * @pre. texto != null, original != null, traduccion != null y deben de tener
	 *       la misma longitud.
	 */
	public static String translate(String texto, String original,
			String traduccion) throws GeneralException {

		String textoTraducido = texto;
		if (original.length() != traduccion.length()) {
			throw new GeneralException(
					"La cantidad de caracteres originales y de traduccion deben ser iguales");
		}
		// cada caracter se traduce una sola vez, por su posicion en original
		char[] caracteres = textoTraducido.toCharArray();
		for (int i = 0; i < caracteres.length; i++) {
			// If a character appears twice in original, the first position wins; translate("abc",
			// "ab", "ba") gives "bac".
			int posicion = original.indexOf(caracteres[i]);
			if (posicion >= 0) {
				caracteres[i] = traduccion.charAt(posicion);
			}
		}
		return new String(caracteres);
	}

	/**
	 * Metodo para quitar los espacios en blanco a una cadena.
	 * 
	 * @param cadena
	 *            Cadena que se va a quitar los espacios en blanco.
	 * @return Devuelve una cadena sin espacios en blanco.
	 */
	public static String quitarEspaciosVacios(String cadena) {
		String cadena1 = "";
		boolean sw = false;
		// Only plain spaces are removed, not tabs or newlines; an empty or all-space cadena is
		// returned as it was.
		StringTokenizer cad = new StringTokenizer(cadena, " ");
		while (cad.hasMoreTokens()) {
			sw = true;
			String u = cad.nextToken();
			cadena1 = cadena1 + u;
		}
		if (!sw) {
			cadena1 = cadena;
		}
		return cadena1;
	}

	/**
	 * Metodo que resta o suma los días a la fecha indicada.
	 * 
	 * @pre. fecha != null
	 * @param fecha
	 *            Fecha base para restarle o sumarle los días.
	 * @param dias
	 *            Numero de días a restar o sumar.
	 * @param sumar
	 *            Define si se suma o resta los días a la fecha indicada.
	 * @return Devuelve la nueva fecha.
	 */
	public static Date restarSunarDiasDate(Date fecha, int dias,
			boolean sumar) {
		long tiempoActual = fecha.getTime();
		// The 24L keeps the product in long: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE.
		// Days are a fixed 24 hours regardless of daylight saving.
		long dia = dias * 24L * 60 * 60 * 1000;
		Date fechaNew = null;

		if (sumar) {
			fechaNew = new Date(tiempoActual + dia);
		} else {
			fechaNew = new Date(tiempoActual - dia);
		}
		return fechaNew;
	}

	/**
	 * Returns null when reading fails or the class is not found; closing ois also closes
	 * streamObjeto. The lock is on the class, so all calls run one at a time.
	 */
	public static synchronized Object objetoDesdeStream(InputStream streamObjeto) {
		ObjectInputStream ois = null;
		Object objeto = null;
		try {
			ois = new ObjectInputStream(streamObjeto);
			objeto = ois.readObject();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return objeto;

	}

}
