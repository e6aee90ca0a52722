/*
 * Plain data holder for a node: an id, an operation, a PropiedadesXML and separate maps of input
 * and output ports keyed by string.
 */
package com.velranor.core.util.xml;

import java.util.Map;

public class Node {
	private String id;

	private String operation;

	private PropiedadesXML propiedades;

	private Map<String, Port> inputPorts;
	private Map<String, Port> outputPorts;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public PropiedadesXML getPropiedades() {
		return propiedades;
	}
	public void setPropiedades(PropiedadesXML propiedades) {
		this.propiedades = propiedades;
	}
	public Map<String, Port> getInputPorts() {
		return inputPorts;
	}
	/**
	 * Stores the caller's map itself, so later changes to that map show through this node; the
	 * same holds for the output ports.
	 */
	public void setInputPorts(Map<String, Port> inputPorts) {
		this.inputPorts = inputPorts;
	}
	public Map<String, Port> getOutputPorts() {
		return outputPorts;
	}
	public void setOutputPorts(Map<String, Port> outputPorts) {
		this.outputPorts = outputPorts;
	}
}
