/*
 * Reads, transforms and writes XML for the rest of the application. One non-validating JDOM
 * builder, set up in the constructor to skip external entities, parses every file or string loaded
 * as JDOM. cargarXMLDOM instead builds its own W3C DOM parser with the same two features off.
 * Parameter files are read child by child into maps, name lists or tokenizers built from the campo
 * and nombre attributes and the element text. Multi-file conversions sort definition files by
 * extension and hand them to BinariaPipeline, so binariaArchivo must be injected first. Load and
 * conversion methods throw GeneralException, while writers and parameter readers log or print
 * errors and return null, empty or partial results.
 */
package com.velranor.core.util.xml;

import com.ddtek.xmlconverter.Converter;
import com.ddtek.xmlconverter.ConverterFactory;
import com.ddtek.xmlconverter.exception.ConverterException;
import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.archivo.inter.BinariaArchivoInt;
import com.velranor.core.util.xml.inter.BinariaXMLInt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.XSLTransformer;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BinariaXML implements BinariaXMLInt {

	private static Logger log = Logger.getLogger(BinariaXML.class);

	/**
	 * Used only by imprimeXMLFile(Document): null sends output to the system temporary directory,
	 * otherwise the directory is created on demand.
	 */
	private String ubicacionArchivos = null;



	/**
	 * Shared by every JDOM parse in this class, so the features set in the constructor decide how
	 * all loaded files and strings are read.
	 */
	private SAXBuilder builder;

	/**
	 * Read only by covertirDatosAXML(List, List) to get file extensions; it must be set through
	 * setBinariaArchivo before that call with a non-empty list, or the first lookup throws
	 * NullPointerException.
	 */
	private BinariaArchivoInt binariaArchivo;


	public BinariaXML() {
		super();
		// false turns off DTD validation, so documents without a matching DTD still load.
		builder = new SAXBuilder(false);
		// NO SE RESUELVEN ENTIDADES EXTERNAS
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Escribe el DOM recibido en un archivo XML temporal con sangria.
	 *
	 * @param fuente
	 * @return el archivo generado
	 */
	public File convertirAXml(DOMSource fuente) {
		File archivoXML = null;
		try {
			// The millisecond count is only a prefix; createTempFile adds a unique part, so calls
			// in the same millisecond still get separate files.
			archivoXML = File.createTempFile(System.currentTimeMillis() + "",
					".xml");

			StreamResult result = new StreamResult(archivoXML);
			Transformer transformador = TransformerFactory.newInstance()
					.newTransformer();
			transformador.setOutputProperty(OutputKeys.INDENT, "yes");
			transformador.transform(fuente, result);
		} catch (TransformerConfigurationException ex) {
			log.error("error", ex);
		} catch (TransformerException ex) {
			log.error("error", ex);
		} catch (IOException ex) {
			log.error("error", ex);
		}
		// Null if the temporary file could not be created; if only the transform failed, the file
		// exists but may be empty.
		return archivoXML;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, File> parsearImpresionXML(File archivoImopresionXML,
			String identificador) {
		// Each child of the root becomes its own file, keyed by its identificador attribute.
		// Example: children with numero="12" and numero="15", called with "numero", give keys "12"
		// and "15". A repeated value keeps only the last file in the map, though every file is
		// written. On a parse or write error the map holds the children done so far.
		Map<String, File> archivos = new HashMap<String, File>();
		try {
			Document documentoImpresion = builder.build(archivoImopresionXML);

			for (Element elemento : (List<Element>) documentoImpresion.getRootElement()
					.getChildren()) {
				XSLTransformer trans = new XSLTransformer(BinariaXML.class
						.getResourceAsStream("/Documentos.xsl"));

				// Cloning leaves the source document untouched, and the detached copy has no
				// parent, which JDOM requires before an element can be the root of a new Document.
				Document docIndividual = trans.transform(new Document(
						(Element) ((Content) elemento.clone()).detach()));

				// The prefix is the attribute value plus "_", so a one-character value gives a
				// two-character prefix that createTempFile rejects with an uncaught
				// IllegalArgumentException.
				File archivoIndividual = File.createTempFile(
						elemento.getAttributeValue(identificador) + "_",
						".xml");
				XMLOutputter outXml = new XMLOutputter();
				FileOutputStream out = new FileOutputStream(archivoIndividual);
				outXml.output(docIndividual, out);
				out.close();

				archivos.put(elemento.getAttributeValue(identificador),
						archivoIndividual);
			}
		} catch (JDOMException ex) {
			log.error("error", ex);

		} catch (IOException ex) {
			log.error("error", ex);
		}
		return archivos;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File covertirDatosAXML(File fuente, File conv)
			throws GeneralException {
		// Converts a data file to XML using the conversion definition conv. Either argument null
		// throws error.sis.arcihvo_invalido before any file is created, and converter or I/O
		// failures throw error.sis.conversion_xml.
		File archivoXML = null;
		if (fuente != null && conv != null) {
			try {
				archivoXML = File.createTempFile("archivoXML", ".xml");

				ConverterFactory factory = new ConverterFactory();

				// The conversion definition and the input data.
				Source convSource = new StreamSource(conv);
				Source converterSource = new StreamSource(fuente);

				// The destination for the convert() method call.
				Result converterResult = new StreamResult(archivoXML);

				// Create the converter object to convert to XML and run the
				// conversion.
				Converter toXml = factory.newConvertToXML(convSource);
				toXml.convert(converterSource, converterResult);

				return archivoXML;
			} catch (ConverterException ex) {
				ex.printStackTrace();
				throw new GeneralException("error.sis.conversion_xml");
			} catch (IOException ex) {
				throw new GeneralException("error.sis.conversion_xml");
			}
		} else {
			throw new GeneralException("error.sis.arcihvo_invalido");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File covertirDatosAXML(List<File> archivosFuentes,
			List<File> archivosConversion) throws GeneralException {
		File archivoResultado = null;
		File archivoPipeLine = null;
		List<File> archivosConv = new ArrayList<File>();
		List<File> archivosXsl = new ArrayList<File>();
		List<File> archivosXQuery = new ArrayList<File>();
		// Sorts definition files by the extension binariaArchivo reports: at most one pipeline,
		// any number of conv, xsl and xquery files, and other extensions are ignored. Example:
		// [a.conv, b.xsl, c.pipeline, d.txt] gives pipeline c, conv [a], xsl [b] and no XQuery.
		// With no pipeline file, null is passed on.
		for (File file : archivosConversion) {
			if ("pipeline".equals(binariaArchivo.extencionArchivo(file))) {
				if (archivoPipeLine != null) {
					throw new GeneralException(
							"error.sis.conversion.dos_o_mas_pipeline");
				} else {
					archivoPipeLine = file;
				}
				continue;
			} else if ("conv".equals(binariaArchivo.extencionArchivo(file))) {
				archivosConv.add(file);
				continue;
			} else if ("xsl".equals(binariaArchivo.extencionArchivo(file))) {
				archivosXsl.add(file);
				continue;
			} else if ("xquery".equals(binariaArchivo.extencionArchivo(file))) {
				archivosXQuery.add(file);
			}
		}
		BinariaPipeline binariaPipeline = new BinariaPipeline(archivoPipeLine,
				archivosFuentes, archivosConv, archivosXQuery, archivosXsl);
		archivoResultado = binariaPipeline.getArchivoResultado();

		return archivoResultado;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, String> mapearParametrosXML(File archivoParametros) {
		// Keys are campo|nombre and values are the element's text. Example: campo="fecha"
		// nombre="inicio" with text 2 gives "fecha|inicio" -> "2". A missing attribute becomes the
		// literal null in the key, and a repeated key keeps the last value.
		Map<String, String> parametros = new HashMap<String, String>();
		// CARGAMOS LOS PARAMETROS AL SISTEMA
		if (archivoParametros != null) {
			try {
				Document parametrosXML = builder.build(archivoParametros);
				for (Element elementoHijo : (List<Element>) parametrosXML.getRootElement()
						.getChildren()) {
					parametros.put(
							elementoHijo.getAttributeValue("campo") + "|"
									+ elementoHijo.getAttributeValue("nombre"),
							elementoHijo.getText());
				}

			} catch (JDOMException ex) {
				log.error("error", ex);
			} catch (IOException ex) {
				log.error("error", ex);
			}
		}
		return parametros;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector<String> mapearParametrosNombresXML(File archivoParametros) {
		Vector<String> nombres = null;
		log.debug("BINARIA --> ENTRANDO AL METODO");
		// LISTA DE LOS NOMBRES DE LOS PARAMETROS
		try {
			// Created before parsing, so a read error returns an empty or partial list rather than
			// null; a child without nombre adds null.
			nombres = new Vector<String>();
			Document parametrosXML = builder.build(archivoParametros);
			for (Element elementoHijo : (List<Element>) parametrosXML.getRootElement()
					.getChildren()) {
				nombres.add(elementoHijo.getAttributeValue("nombre"));
			}

		} catch (JDOMException ex) {
			log.error("error", ex);
		} catch (IOException ex) {
			log.error("error", ex);
		}
		return nombres;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<StringTokenizer> mapearParametrosNombreXML(
			File archivoParametros) {
		List<StringTokenizer> parametros = null;
		// LISTA DE NOMBRE|CAMPO|VALOR PARA PARAMETROS
		try {
			// Tokens come in the order nombre, campo, text, the reverse of the key in
			// mapearParametrosXML. StringTokenizer drops empty tokens: nombre="a", campo="" and
			// text x give "a||x" and only the tokens a and x. A | inside the text adds tokens.
			parametros = new ArrayList<StringTokenizer>();
			Document parametrosXML = builder.build(archivoParametros);
			for (Element elementoHijo : (List<Element>) parametrosXML.getRootElement()
					.getChildren()) {
				parametros.add(new StringTokenizer(
						elementoHijo.getAttributeValue("nombre")
								+ "|"
								+ elementoHijo.getAttributeValue("campo")
								+ "|" + elementoHijo.getText(),
						"|"));
			}

		} catch (JDOMException ex) {
			log.error("error", ex);
		} catch (IOException ex) {
			log.error("error", ex);
		}
		return parametros;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Document cargaXML(File archivoXML) throws GeneralException {
		// Parse errors, read errors and a null result all surface as the same GeneralException
		// message, so callers never receive null.
		Document xml = null;
		InputStream stream = null;
		try {
			stream = new FileInputStream(archivoXML);
			xml = builder.build(stream);
		} catch (JDOMException ex) {
			ex.printStackTrace();
			throw new GeneralException("no se cargo el archivo o archivo invalido");
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new GeneralException("no se cargo el archivo o archivo invalido");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		if (xml == null) {
			throw new GeneralException("no se cargo el archivo o archivo invalido");
		}
		return xml;
	
	}

	@Override
	public Document cargaXMLStr(String xmlStr) throws GeneralException {
		Document xml = null;
		try {
			xml = builder.build(new StringReader(xmlStr));
		} catch (JDOMException ex) {
			ex.printStackTrace();
			throw new GeneralException("no se cargo el archivo o archivo invalido");
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new GeneralException("no se cargo el archivo o archivo invalido");
		}

		if (xml == null) {
			throw new GeneralException("no se cargo el archivo o archivo invalido");
		}
		return xml;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public org.w3c.dom.Document cargarXMLDOM(File archivoXML)
			throws GeneralException {
		org.w3c.dom.Document xml = null;
		try {
			// A fresh factory on each call, sharing no settings with the JDOM builder; namespace
			// awareness stays at its default of off.
			DocumentBuilderFactory factoryDOM = DocumentBuilderFactory.newInstance();
			// NO SE RESUELVEN ENTIDADES EXTERNAS
			factoryDOM.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoryDOM.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builderDOM = factoryDOM.newDocumentBuilder();
			xml = builderDOM.parse(archivoXML);
			return xml;
		} catch (ParserConfigurationException ex) {
			throw new GeneralException(
					"no se cargo el archivo o archivo invalido");
		} catch (SAXException ex) {
			throw new GeneralException(
					"no se cargo el archivo o archivo invalido");
		} catch (IOException ex) {
			throw new GeneralException(
					"no se cargo el archivo o archivo invalido");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void imprimeXML(Document doc) {
		XMLOutputter out = new XMLOutputter();
		try {
			out.output(doc, System.out);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File imprimeXMLFile(Document doc) {
		Format formato = Format.getPrettyFormat();
		XMLOutputter out = new XMLOutputter(formato);
		FileOutputStream streamOut = null;
		File auxTemp;
		File archivoResultado = null;
		try {

			// Without a directory the name is a unique temporary file prefixed by the root name,
			// which needs at least three characters for createTempFile. With one, the name is root
			// plus milliseconds: directory salida, root factura and time 1234 give
			// salida/factura1234.xml, and a second call in the same millisecond writes the same
			// file.
			if(ubicacionArchivos == null){
				archivoResultado = File.createTempFile(doc.getRootElement()
						.getName(), ".xml");
			}
			else{
				auxTemp = new File(ubicacionArchivos);
				if(!auxTemp.exists()){
					auxTemp.mkdirs();
				}
				archivoResultado = new File(auxTemp + File.separator +doc.getRootElement()
						.getName()+ System.currentTimeMillis()+".xml");
			}
			streamOut = new FileOutputStream(archivoResultado);
			out.output(doc, streamOut);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (streamOut != null) {
				try {
					streamOut.close();
				} catch (IOException ex) {

				}
			}
		}
		return archivoResultado;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File imprimeXMLFile(Document doc, String identificador) {
		Format formato = Format.getPrettyFormat();
		XMLOutputter out = new XMLOutputter(formato);
		FileOutputStream streamOut = null;
		File archivoResultado = null;
		try {
			// identificador is the temporary-file prefix, so it needs at least three characters or
			// createTempFile throws IllegalArgumentException.
			archivoResultado = File
					.createTempFile(identificador, ".xml");
			streamOut = new FileOutputStream(archivoResultado);
			out.output(doc, streamOut);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (streamOut != null) {
				try {
					streamOut.close();
				} catch (IOException ex) {

				}
			}
		}
		return archivoResultado;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File imprimeXMLFilePaquete(Document doc, Integer paquete,
			Boolean grande) {
		Format formato = Format.getPrettyFormat();
		XMLOutputter out = new XMLOutputter(formato);
		FileOutputStream streamOut = null;
		File archivoResultado = null;
		try {
			// Example: paquete 7 with grande true gives PAQUETE_G7_ plus a unique part and .xml;
			// grande false drops the G, and a null grande throws NullPointerException on unboxing.
			String grandeStr = "";
			if (grande) {
				grandeStr = "G";
			}

			// la carpeta de los paquetes se crea donde no existe
			File carpetaPaquetes = new File(
					"C:/Documents and Settings/Usuario Ejemplo/Escritorio/PAQUETES PDF/");
			// mkdirs does nothing when the folder exists; if it cannot be created, createTempFile
			// throws and the method returns null.
			carpetaPaquetes.mkdirs();
			archivoResultado = File.createTempFile("PAQUETE_" + grandeStr
					+ paquete + "_", ".xml", carpetaPaquetes);
			streamOut = new FileOutputStream(archivoResultado);
			out.output(doc, streamOut);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (streamOut != null) {
				try {
					streamOut.close();
				} catch (IOException ex) {

				}
			}
		}
		return archivoResultado;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void imprimeXML(Node node, String indent) {
		// Logs a W3C DOM tree at debug level, recursing into children; each element level adds two
		// spaces, while the document node starts its children at no indent. Each fragment is its
		// own log call, so attributes and the closing > land on separate lines. Node types not
		// listed, such as comments, log nothing.
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:

			log.debug(indent + "<?xml version=\"1.0\"?>");
			// recurse on each child
			NodeList nodes = node.getChildNodes();
			if (nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					imprimeXML(nodes.item(i), "");
				}
			}
			break;

		case Node.ELEMENT_NODE:
			String name = node.getNodeName();
			log.debug(indent + "<" + name);
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node current = attributes.item(i);
				log.debug(" " + current.getNodeName() + "=\""
						+ current.getNodeValue() + "\"");
			}
			log.debug(">");
			// recurse on each child
			NodeList children = node.getChildNodes();
			if (children != null) {
				for (int i = 0; i < children.getLength(); i++) {
					imprimeXML(children.item(i), indent + "  ");
				}
			}

			log.debug(indent + "</" + name + ">");
			break;

		case Node.ENTITY_REFERENCE_NODE:
			log.debug("&" + node.getNodeName() + ";");
			break;

		case Node.CDATA_SECTION_NODE:
		case Node.TEXT_NODE:
			log.debug(indent + node.getNodeValue());
			break;

		case Node.PROCESSING_INSTRUCTION_NODE:
			log.debug(indent + "<?" + node.getNodeName() + " "
					+ node.getNodeValue() + " ?>");
			break;

		case Node.DOCUMENT_TYPE_NODE:
			// With a public ID this logs PUBLIC and then the system ID; otherwise SYSTEM and the
			// system ID, which may print as null.
			DocumentType docType = (DocumentType) node;
			log.debug("<!DOCTYPE " + docType.getName());
			if (docType.getPublicId() != null) {
				log.debug("PUBLIC \"" + docType.getPublicId() + "\"");
			} else {
				log.debug(" SYSTEM ");
			}
			log.debug("\"" + docType.getSystemId() + "\" >");
		}
	}

	public final BinariaArchivoInt getBinariaArchivo() {
		return binariaArchivo;
	}

	public final void setBinariaArchivo(BinariaArchivoInt binariaArchivo) {
		this.binariaArchivo = binariaArchivo;
	}

	public void setUbicacionArchivos(String ubicacionArchivos) {
		this.ubicacionArchivos = ubicacionArchivos;
	}

	public String getUbicacionArchivos() {
		return ubicacionArchivos;
	}





}
