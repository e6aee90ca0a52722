package com.velranor.core.util.utilidades;

import java.util.List;
import java.util.Random;

public class Aleatorio {

	/**
	 * An initially empty lista ends up holding each value from 0 to maximo-1 exactly once, in
	 * random order; a maximo of 0 returns at once.
	 */
	public static void getAleatoriosUnico(Random rng, List<Integer> lista,  int maximo) {
	    // se sortea hasta que la lista tenga maximo numeros distintos
	    while (lista.size() < maximo) {
	        Integer next = rng.nextInt(maximo);
	        if (!lista.contains(next)) {
	            lista.add(next);            
	        }
	    }
	}
}
