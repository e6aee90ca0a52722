/*
 * Serializable holder of a method name, a bean name and a list of parameter objects, exposed
 * through plain get/set pairs with no checks.
 */
package com.velranor.core.util.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobBinariaMap implements Serializable {
	
	private String metodo;
	
	/**
	 * Starts as an empty mutable list, and the getter returns this live list, so callers can add
	 * parameters in place.
	 */
	private List<Object> parametros = new ArrayList<Object>();
	
	private String nombreBean;

	public String getMetodo() {
		return metodo;
	}

	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}

	public List<Object> getParametros() {
		return parametros;
	}

	public void setParametros(List<Object> parametros) {
		this.parametros = parametros;
	}

	public String getNombreBean() {
		return nombreBean;
	}

	public void setNombreBean(String nombreBean) {
		this.nombreBean = nombreBean;
	}

}
