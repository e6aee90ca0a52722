/*
 * Splits a string on a set of delimiter characters and keeps the pieces in a list for indexed
 * access.
 */
package com.velranor.core.util.utilidades;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Token {
	private StringTokenizer sti = null;
	private Integer cantidad = null;
	private List<String> tokens = new ArrayList<String>();

	public Token(String tira, String token) {
		sti = new StringTokenizer(tira, token);
		cantidad = sti.countTokens();
		// A second tokenizer fills the list, so sti stays unconsumed for getSti callers.
		StringTokenizer strTI = new StringTokenizer(tira, token);
		for (int i = 0; i < cantidad; i++) {
			tokens.add(strTI.nextToken());
		}
	}

	public final String getToken(int i) {
		// For example, "a,b" split on "," gives cantidad 2, so getToken(2) prints an error and
		// returns null.
		if (i >= 0 && i < cantidad) {
			return tokens.get(i);
		}
		System.err.println("Token no existe");
		return null;
	}

	public final Integer getCantidad() {
		return cantidad;
	}

	public final StringTokenizer getSti() {
		return sti;
	}

	public final List<String> getTokens() {
		return tokens;
	}

	

	
}
