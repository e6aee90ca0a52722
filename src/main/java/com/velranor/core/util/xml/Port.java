/*
 * Plain data holder for a port: an id, a name and a DataType, with no checks on any of them.
 */
package com.velranor.core.util.xml;

import com.stylusstudio.xmlpipeline.runtime.DataType;

public class Port {
	private String id;

	private String name;

	private DataType dataType;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DataType getDataType() {
		return dataType;
	}
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
}
