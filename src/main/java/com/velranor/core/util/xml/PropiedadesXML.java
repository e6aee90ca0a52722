package com.velranor.core.util.xml;

import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * 
 *	Parsea el contenido de un XML para transformarla en propiedades
 *
 */
public class PropiedadesXML extends Properties {

	/**
	 * Crea un nuevo parser XML a partir de un elemento XML raíz
	 * 
	 * @param documento				Elemento raiz
	 */
	public PropiedadesXML(Element documento) {
		super();
		
		List<Element> elementos = documento.getChildren("property");
		for (Element elemento : elementos) {
			// Only direct "property" children with both attributes count. A repeated name keeps
			// the last value.
			if (elemento.getAttributeValue("name") != null && elemento.getAttributeValue("value") != null) {
				setProperty(elemento.getAttributeValue("name"), elemento.getAttributeValue("value"));
			}
		}
	}

}
