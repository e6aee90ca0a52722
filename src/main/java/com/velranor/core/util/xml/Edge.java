/*
 * Holds one directed link between two nodes, given by node and port identifiers plus a style, and
 * orders links by their source node.
 */
package com.velranor.core.util.xml;

public class Edge implements Comparable{
	private String id;
	
	private String fromNode;
	private String toNode;
	
	private String fromPort;
	private String toPort;

	private String style;
	
	
	
	public String getFromNode() {
		return fromNode;
	}
	public void setFromNode(String fromNode) {
		this.fromNode = fromNode;
	}
	public String getFromPort() {
		return fromPort;
	}
	public void setFromPort(String fromPort) {
		this.fromPort = fromPort;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getToNode() {
		return toNode;
	}
	public void setToNode(String toNode) {
		this.toNode = toNode;
	}
	public String getToPort() {
		return toPort;
	}
	public void setToPort(String toPort) {
		this.toPort = toPort;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public int compareTo(Object o) {
			Edge e = (Edge)o;
			// Both fromNode values are parsed as decimal integers, so "10" sorts after "9". A null
			// or non-numeric fromNode throws NumberFormatException, and edges with equal fromNode
			// compare as 0 whatever their other fields.
			Integer eInt = Integer.valueOf(e.fromNode);
			Integer thisInt = Integer.valueOf(fromNode);
			Integer comparado = 0;
			if(thisInt > eInt){
				comparado = 1;
			}
			else if(thisInt < eInt){
				comparado = -1;
			}
			else{
				comparado = 0;
			}
			return comparado;
	}
}
