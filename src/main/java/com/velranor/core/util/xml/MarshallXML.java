/*
 * Reads a binding XML and a data XML through the injected BinariaXMLInt and returns a map keyed by
 * each mapping's name attribute. A mapping with a class attribute becomes a list of new instances,
 * one per matching child of the data root, filled by calling setters found by reflection. A
 * mapping without a class stores the mapping element's own text. setBinariaXMLInt has to be called
 * before marshall, because marshall calls the field directly and a null field raises
 * NullPointerException.
 */
package com.velranor.core.util.xml;

import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.xml.inter.BinariaXMLInt;
import com.velranor.core.util.xml.inter.MarshallXMLInt;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 
 *    Clase MarshallXML.java
 *
 */
public class MarshallXML implements MarshallXMLInt {
	
	/**
	 * Loads both the binding and the data files; set only through setBinariaXMLInt.
	 */
	private BinariaXMLInt binariaXML;

    /**
     * 
     *	Convierte el contenido de un XML en objetos segun un archivo de binding.
     *
     *	@param binding
     *	@param archivoXML
     *	@return mapa de nombre de mapping a su lista de objetos o su texto
     *	@throws GeneralException 
     */
	@Override
    public final Map<String, Object> marshall(File binding, File archivoXML) throws GeneralException {
		Map<String, Object> objetos = new HashMap<String, Object>();
		
		try {
			Document bindingDoc = binariaXML.cargaXML(binding);
			Document archivoXMLDoc = binariaXML.cargaXML(archivoXML);
			// Mapped classes are looked up with the system class loader, so they must be visible
			// to it.
			ClassLoader classLoader = ClassLoader.getSystemClassLoader();			
			List<Element> mappingElements =  bindingDoc.getRootElement().getChildren("mapping");
			List<Element> fieldElements = null;
			
			for (Element element : mappingElements) {
			    String classStr = element.getAttributeValue("class");
			    String className = element.getAttributeValue("name");			    
			    Object objetoMarshall = null;
			    Object objetoMapping = null;
			    
			    // A null or empty class attribute selects the text branch below.
			    if (classStr != null && !classStr.isEmpty()) {
                    Class claseMarshall = classLoader.loadClass(classStr);                    
                    // Data elements are matched by tag name equal to the mapping's name attribute.
                    // If none match, an empty list is stored.
                    List<Element> classElement = archivoXMLDoc.getRootElement().getChildren(className);                    
                    fieldElements = element.getChildren("field");
                    List objetosMapping = new ArrayList();
                    for (Element elementClase : classElement) {
                        objetoMarshall = claseMarshall.newInstance();
                        for (Element elementoCampo : fieldElements) {
                            String nameStr = elementoCampo.getAttributeValue("name");
                            String fieldStr = elementoCampo.getAttributeValue("field");
                            String typeStr = elementoCampo.getAttributeValue("type");
                            // A field without a type attribute is treated as a String.
                            if(typeStr == null || typeStr.isEmpty()) {
                                typeStr = "java.lang.String";
                            }
                            // getChildText gives null when the child tag is absent. For a String
                            // field that null is passed to the setter.
                            String valorFieldStr = elementClase.getChildText(nameStr);
                            Object valorField = null;
                            if ("java.lang.String".equals(typeStr)) {
                                valorField = valorFieldStr;
                            } else if("java.lang.Integer".equals(typeStr)) {
                                // Any type other than String or Integer leaves the value null, and
                                // that null is still passed to a setter taking that type.
                                valorField = Integer.parseInt(valorFieldStr);
                            }
                            // Nombre del setter: "set" + campo con la primera letra en mayuscula
                            fieldStr = fieldStr.substring(0, 1).toUpperCase() + fieldStr.substring(1);
                            // The setter parameter must be exactly the declared type. For example,
                            // field "edad" with type java.lang.Integer looks up setEdad(Integer),
                            // so a setEdad(int) is not found and NoSuchMethodException follows.
                            Method setField = claseMarshall.getMethod("set" + fieldStr, Class.forName(typeStr));
                            setField.invoke(objetoMarshall, valorField);
                        }
                        objetosMapping.add(objetoMarshall);
                    }
                    objetoMapping = objetosMapping;
			    } else {
			        System.out.println(className);
			        objetoMapping = element.getText();
			    }
                // If two mappings share a name, the later one replaces the earlier entry.
                objetos.put(className, objetoMapping);
			}

			return objetos;
		} catch (IllegalArgumentException ex) {			
			throw new UnsupportedOperationException("Not supported yet.");
		} catch (InvocationTargetException ex) {		
			throw new UnsupportedOperationException("Not supported yet.");
		} catch (NoSuchMethodException ex) {
		    ex.printStackTrace();
			throw new UnsupportedOperationException("Not supported yet.");
		} catch (SecurityException ex) {		
			throw new UnsupportedOperationException("Not supported yet.");
		} catch (InstantiationException ex) {			
			throw new UnsupportedOperationException("Not supported yet.");
		} catch (IllegalAccessException ex) {			
			throw new UnsupportedOperationException("Not supported yet.");
		} catch (ClassNotFoundException ex) {			
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
	
	/**
     * @return the binariaXML
     */
    public final BinariaXMLInt getBinariaXMLInt() {
        return binariaXML;
    }

	
	/**
     * @param binariaXMLInt the binariaXML to set
     */
    public final void setBinariaXMLInt(BinariaXMLInt binariaXMLInt) {
        this.binariaXML = binariaXMLInt;
    }
}
