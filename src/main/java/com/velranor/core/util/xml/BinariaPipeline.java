/*
 * Builds and runs a data pipeline from a pipeline XML description and caller-supplied source,
 * converter, XQuery and XSLT files. The constructor parses the description's edges and nodes into
 * Edge, Node and Port objects, sorts the nodes by operation, creates the public input and output
 * ports by reflection and then calls go(). init creates one runtime operation per converter,
 * XQuery and XSLT node and one EdgeImpl per edge, wires each edge to both of its ends, and picks
 * files by name match or by order of first appearance. process starts the operations and close
 * closes them; the result goes to a temporary file.
 */
package com.velranor.core.util.xml;

import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.xml.inter.BinariaXMLInt;
import com.stylusstudio.xmlpipeline.runtime.AbstractPipeline;
import com.stylusstudio.xmlpipeline.runtime.ContentType;
import com.stylusstudio.xmlpipeline.runtime.ConvertToXML;
import com.stylusstudio.xmlpipeline.runtime.DDXQCollectionSet;
import com.stylusstudio.xmlpipeline.runtime.DDXQOperation;
import com.stylusstudio.xmlpipeline.runtime.DataType;
import com.stylusstudio.xmlpipeline.runtime.EdgeImpl;
import com.stylusstudio.xmlpipeline.runtime.Environment;
import com.stylusstudio.xmlpipeline.runtime.PipelineOperation;
import com.stylusstudio.xmlpipeline.runtime.PublicInputPort;
import com.stylusstudio.xmlpipeline.runtime.PublicOutputPort;
import com.stylusstudio.xmlpipeline.runtime.RuntimeManager;
import com.stylusstudio.xmlpipeline.runtime.SaxonXSLTOperation;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 *         Clase que se encarga de gestionar la ejecucion del pipeline bin
 *         indicando los diferentes archivos (fuentes, conversor, xquery y xsl) a
 *         ejecutar
 */
public class BinariaPipeline extends AbstractPipeline implements
		PipelineOperation {

	/**
	 * Temporary XML file written by the OUTPUT node; it stays null until init wires an edge into
	 * an OUTPUT node, and each such edge replaces it.
	 */
	private File archivoResultado = null;
	/**
	 * Caller-supplied files: converter and source files are picked by name match, XQuery and XSLT
	 * scripts by position.
	 */
	private List<File> archivosConv;
	private List<File> archivosFuentes;
	private List<File> archivosXQuery;
	private List<File> archivosXsl;
	/**
	 * Edges and nodes in the order they appear in the pipeline XML; that order drives file
	 * assignment in init and start order in process.
	 */
	private List<Edge> edges = new ArrayList<Edge>();
	private List<Node> nodos = new ArrayList<Node>();
	/**
	 * Subsets of nodos split by Operation value; a node with any other Operation is only in nodos
	 * and is never built, wired, started or closed.
	 */
	private List<Node> inputNodes = new ArrayList<Node>();
	private List<Node> outputNodes = new ArrayList<Node>();
	private List<Node> convNodes = new ArrayList<Node>();
	private List<Node> xQueryNodes = new ArrayList<Node>();
	private List<Node> xslNodes = new ArrayList<Node>();
	private Map<Edge, EdgeImpl> edgesList = new HashMap<Edge, EdgeImpl>();
	/**
	 * Runtime objects per node, filled by the constructor (public ports) and by init (operations),
	 * then looked up with the same Node instances when wiring, running and closing.
	 */
	private Map<Node, PublicInputPort> inputs = new HashMap<Node, PublicInputPort>();
	private Map<Node, PublicOutputPort> outputs = new HashMap<Node, PublicOutputPort>();
	private Map<Node, ConvertToXML> convs = new HashMap<Node, ConvertToXML>();
	private Map<Node, SaxonXSLTOperation> xsls = new HashMap<Node, SaxonXSLTOperation>();
	private Map<Node, DDXQOperation> xQuerys = new HashMap<Node, DDXQOperation>();
	/**
	 * Version string passed to the AbstractPipeline constructor; the processor names below become
	 * RuntimeManager properties in createRuntimeManager.
	 */
	public static final String REQUIRED_RUNTIME_VERSION = "Java Deployer 1.06";
	public static final String XQUERY_PROCESSOR = "DataDirect XQuery";
	public static final String FO_PROCESSOR = "RenderX XEP";
	public static final String VALIDATE_PROCESSOR = "Java built-in";
	public static final String XSLT_PROCESSOR = "Saxon";
	public static final String EXECUTION_LOG = "stdout";
	private BinariaXMLInt binariaXML;
	/**
	 * A single collection set, created in init and shared by every XQuery operation.
	 */
	DDXQCollectionSet m_DDXQCollectionSet;

	/**
	 * Constructor de la clase Binaria Pipeline
	 * 
	 * @param pipelineFile
	 * @param fuentes
	 * @param conv
	 * @param xquery
	 * @param xsl
	 * @throws GeneralException
	 */
	public BinariaPipeline(File pipelineFile, List<File> fuentes,
			List<File> conv, List<File> xquery, List<File> xsl)
			throws GeneralException {
		super("main", createRuntimeManager(), "file:///"
				+ pipelineFile.getAbsolutePath().replace("\\", "/"),
				REQUIRED_RUNTIME_VERSION);
		archivosFuentes = fuentes;
		archivosXQuery = xquery;
		archivosXsl = xsl;
		archivosConv = conv;

		setParentEnvironment(null);

		try {
			binariaXML = new BinariaXML();
			Document documento = binariaXML.cargaXML(pipelineFile);

			Element raiz = documento.getRootElement(); //Raiz del XML

			// Each edge only records node and port IDs as strings; they are resolved against node
			// IDs in init, so an edge may name a node declared after it.
			Element edgesE = raiz.getChild("edges");
			for (Element edge : (List<Element>) edgesE.getChildren("edge")) {
				Edge edgeO = new Edge();
				edgeO.setId(edge.getAttributeValue("ID"));
				edgeO.setFromNode(edge.getAttributeValue("fromNode"));
				edgeO.setToNode(edge.getAttributeValue("toNode"));
				edgeO.setFromPort(edge.getAttributeValue("fromPort"));
				edgeO.setToPort(edge.getAttributeValue("toPort"));

				edges.add(edgeO);
			}

			Element nodes = raiz.getChild("nodes");
			for (Element n : (List<Element>) nodes.getChildren("node")) {
				Node nodeO = new Node();
				nodeO.setId(n.getAttributeValue("ID"));
				// Every node needs a properties child; without one getChild returns null and the
				// clone call throws, aborting construction. PropiedadesXML gets a detached copy,
				// so the parsed document keeps its own element.
				nodeO.setOperation(n.getAttributeValue("Operation"));

				// Generando las propiedades del nodo
				PropiedadesXML propiedades = new PropiedadesXML((Element) ((Element) n //
						.getChild("properties") //
						.clone()) //
						.detach() //
				);
				nodeO.setPropiedades(propiedades);

				// Generando los puntos de entrada del nodo
				Map<String, Port> inputPorts = new HashMap<String, Port>();
				for (Element inputPort : (List<Element>) n.getChildren("input_port")) {
					Port port = new Port();
					port.setId(inputPort.getAttributeValue("ID"));
					port.setName(inputPort.getAttributeValue("name"));

					// Generando la propiedades del puerto de entrada
					PropiedadesXML propiedadesPort = new PropiedadesXML(
							inputPort.getChild("properties"));
					// An input port whose DataType is neither "node" nor "any" keeps a null type;
					// init turns a null target type into ANY.
					String dataType = propiedadesPort.getProperty("DataType");
					DataType dataTypePort = null;
					if ("node".equals(dataType)) {
						dataTypePort = DataType.NODE;
					} else if ("any".equals(dataType)) {
						dataTypePort = DataType.ANY;
					}
					port.setDataType(dataTypePort);

					// Ports are keyed by ID, which is what an edge's fromPort and toPort name; a
					// repeated ID keeps only the last port.
					inputPorts.put(port.getId(), port);
				}
				nodeO.setInputPorts(inputPorts);

				// Generando los puntos de salida del nodo
				Map<String, Port> outputPorts = new HashMap<String, Port>();
				for (Element outputPort : (List<Element>) n.getChildren("output_port")) {
					Port port = new Port();
					port.setId(outputPort.getAttributeValue("ID"));
					port.setName(outputPort.getAttributeValue("name"));

					// Generando la propiedades del puerto de salida
					PropiedadesXML propiedadesPort = new PropiedadesXML(
							outputPort.getChild("properties"));
					String dataType = propiedadesPort.getProperty("DataType");
					// Output ports start as ANY, so an unrecognised DataType still yields a usable
					// type.
					DataType dataTypePort = DataType.ANY;
					if ("node".equals(dataType)) {
						dataTypePort = DataType.NODE;
					} else if ("any".equals(dataType)) {
						dataTypePort = DataType.ANY;
					}
					port.setDataType(dataTypePort);

					outputPorts.put(port.getId(), port);
				}
				nodeO.setOutputPorts(outputPorts);
				nodos.add(nodeO);

				// Clasificando los nodos segun su operacion
				if ("INPUT".equals(nodeO.getOperation())) {
					inputNodes.add(nodeO);
				} else if ("CONVERTTOXML".equals(nodeO.getOperation())) {
					convNodes.add(nodeO);
				} else if ("XSLT".equals(nodeO.getOperation())) {
					xslNodes.add(nodeO);
				} else if ("OUTPUT".equals(nodeO.getOperation())) {
					outputNodes.add(nodeO);
				} else if ("XQUERY".equals(nodeO.getOperation())) {
					xQueryNodes.add(nodeO);
				}
			}

			// Se crean los objetos de entrada de datos
			Class claseInput = Class
					.forName("com.stylusstudio.xmlpipeline.runtime.PublicInputPort");
			// Se crean los objetos de salida de datos
			Class claseOutput = Class
					.forName("com.stylusstudio.xmlpipeline.runtime.PublicOutputPort");

			// Carga la constructo de las clases
			Class[] cArgs = new Class[] { String.class, AbstractPipeline.class };
			// Both public port classes are built through a (String, AbstractPipeline) constructor,
			// with this pipeline as owner.
			Constructor constructorInput = claseInput.getConstructor(cArgs);
			Constructor constructorOutput = claseOutput.getConstructor(cArgs);

			// Crea cada objeto de entrada
			for (Node n : inputNodes) {
				// Port names follow "Pipeline Input <node ID>"; for example, node 3 gives
				// "Pipeline Input 3".
				Object[] parametros = new Object[] {
						"Pipeline Input " + n.getId(), this };
				PublicInputPort input = (PublicInputPort) constructorInput
						.newInstance(parametros);
				inputs.put(n, input);
			}

			// Crea cada objeto de salida
			for (Node n : outputNodes) {
				Object[] parametros = new Object[] {
						"Pipeline Output " + n.getId(), this };
				PublicOutputPort output = (PublicOutputPort) constructorOutput
						.newInstance(parametros);
				outputs.put(n, output);
			}

			// Called last, once all parsed state and public ports exist, because init and process
			// read that state.
			this.go();
		} catch (Exception e) {
			// Any failure in loading, parsing, building ports or go() is printed and then reported
			// as a GeneralException with key error.sis.proceso_data, without the original cause
			// attached.
			e.printStackTrace();
			throw new GeneralException("error.sis.proceso_data");
		}
	}

	/**
	 * Metodo que se encarga de crear las diferentes propiedades por defecto con
	 * las que funcionara el pipeline
	 * 
	 * @return
	 */
	public static RuntimeManager createRuntimeManager() {
		// Static because it supplies the manager as an argument to super(...), before the instance
		// exists.
		RuntimeManager manager = new RuntimeManager();
		manager.setExecutionLog(EXECUTION_LOG);
		manager.setProperty("XQuery", XQUERY_PROCESSOR);
		manager.setProperty("FO", FO_PROCESSOR);
		manager.setProperty("Validate", VALIDATE_PROCESSOR);
		manager.setProperty("XSLT", XSLT_PROCESSOR);
		return manager;
	}

	@Override
	public boolean init() throws Exception {
		// Builds the XQuery, converter and XSLT operations, then one EdgeImpl per edge connected
		// at both ends with script, adapter, source and result files set; it always returns true
		// if nothing throws.
		m_DDXQCollectionSet = new DDXQCollectionSet(0);

		// Se incia las variables de xQuery

		Class clase = null;
		Constructor constructor = null;
		Class[] cArgs = null;
		Object[] parametros = null;

		clase = Class
				.forName("com.stylusstudio.xmlpipeline.runtime.DDXQOperation");
		// XQuery operations get ContentType.UNKNOWN here; their script URL is set later, during
		// edge wiring.
		cArgs = new Class[] { String.class, ContentType.class, Environment.class };
		constructor = clase.getConstructor(cArgs);
		int i = 0;
		for (Node n : xQueryNodes) {
			parametros = new Object[] { "XQuery " + n.getId(),
					ContentType.UNKNOWN, this.getEnvironment() };
			DDXQOperation dDXQOperation = (DDXQOperation) constructor
					.newInstance(parametros);
			dDXQOperation.setXQueryCollections(m_DDXQCollectionSet);
			xQuerys.put(n, dDXQOperation);
		}

		// Se inician las variables de conversion
		clase = Class
				.forName("com.stylusstudio.xmlpipeline.runtime.ConvertToXML");
		cArgs = new Class[] { String.class, Environment.class };
		constructor = clase.getConstructor(cArgs);
		for (Node n : convNodes) {
			parametros = new Object[] { "Convert to XML " + n.getId(),
					this.getEnvironment() };
			ConvertToXML convertToXML = (ConvertToXML) constructor
					.newInstance(parametros);
			// The converter is chosen by the base name of the node's Adapter URL. For example,
			// C:\conv\csv.conv is cut to csv, and the first file in archivosConv whose name
			// contains csv is used.
			String nombreArchivo = n.getPropiedades().getProperty(
					"Adapter URL");
			// The slash position is found on a normalized copy but applied to the original;
			// single-character replacement keeps the lengths equal, so the positions line up.
			nombreArchivo = nombreArchivo.substring(nombreArchivo
					.replace("\\", "/").lastIndexOf("/") + 1);
			// The name needs a dot after its last slash; otherwise lastIndexOf gives -1 and
			// substring throws.
			nombreArchivo = nombreArchivo.substring(0,
					nombreArchivo.lastIndexOf("."));
			i = 0;
			// Prints the whole converter list to standard output, once per converter node.
			System.out.println(this.archivosConv);
			// If no name matches, i ends equal to the list size and the get call below throws
			// IndexOutOfBoundsException.
			for (File f : this.archivosConv) {
				if (f.getName().contains(nombreArchivo)) {
					break;
				}
				i++;
			}
			convertToXML
					.setAdapter("converter:file:///"
							+ archivosConv.get(i).getAbsolutePath()
									.replace("\\", "/"));
			convs.put(n, convertToXML);
		}
		// Se inician las variables de transformacion
		clase = Class
				.forName("com.stylusstudio.xmlpipeline.runtime.SaxonXSLTOperation");
		cArgs = new Class[] { String.class, ContentType.class, Environment.class };
		constructor = clase.getConstructor(cArgs);
		i = 0;
		for (Node n : xslNodes) {
			parametros = new Object[] { "XSLT operator " + n.getId(),
					ContentType.UNKNOWN, this.getEnvironment() };
			SaxonXSLTOperation xSLTOperator = (SaxonXSLTOperation) constructor
					.newInstance(parametros);
			xsls.put(n, xSLTOperator);
		}

		// Se inician las variables de los enlaces
		clase = Class
				.forName("com.stylusstudio.xmlpipeline.runtime.EdgeImpl");
		// The EdgeImpl constructor takes a name, the environment, and the source and target data
		// types.
		cArgs = new Class[] { String.class, Environment.class, DataType.class,
				DataType.class };
		constructor = clase.getConstructor(cArgs);

		// Indexes into archivosXsl and archivosXQuery, taken from each node's order of first
		// appearance in the edge scan.
		int iArchivosXsl = 0;
		int iArchivosXQuery = 0;
		//Se almacenan las referencias de las transformaciones y consultas para ordenar los archivos relacionados
		List<String> idsXslAux = new ArrayList<String>();
		// IDs of XSLT and XQuery nodes in the order first met while scanning edges; a node's
		// position here is the index of its script file.
		List<String> idsXQueryAux = new ArrayList<String>();

		for (Edge e : edges) {
			// The types stay ANY when no node has the edge's ID; a port ID missing from a matching
			// node makes get return null, and getDataType then throws.
			DataType fromDataType = DataType.ANY;
			DataType toDataType = DataType.ANY;

			for (Node n : nodos) {
				if (e.getFromNode().equals(n.getId())) {
					fromDataType = n.getOutputPorts().get(e.getFromPort())
							.getDataType();
				}
				if (e.getToNode().equals(n.getId())) {
					toDataType = n.getInputPorts().get(e.getToPort())
							.getDataType();
					if (toDataType == null) {
						toDataType = DataType.ANY;
					}
				}
			}

			// The edge is named "edge_<edge ID>"; for example, edge 7 gives "edge_7".
			parametros = new Object[] { "edge_" + e.getId(),
					this.getEnvironment(), fromDataType, toDataType };
			EdgeImpl edgeImpl = (EdgeImpl) constructor.newInstance(parametros);
			// A second pass over the nodes wires the edge: the source node gets it as an output
			// edge and the target node as an input edge.
			for (Node n : nodos) {
				if (e.getFromNode().equals(n.getId())) {
					if ("INPUT".equals(n.getOperation())) {
						PublicInputPort publicInputPort = inputs.get(n);
						// The INPUT source file is matched the same way as converters, e.g.
						// D:\in\datos.bin is cut to datos. The same rules apply for a missing dot
						// or no matching file.
						String nombreArchivo = n
								.getPropiedades()
								.getProperty(
								"Default Value");
						nombreArchivo = nombreArchivo.substring(nombreArchivo
								.replace("\\", "/").lastIndexOf("/") + 1);
						nombreArchivo = nombreArchivo.substring(0,
								nombreArchivo.lastIndexOf("."));
						i = 0;
						for (File f : this.archivosFuentes) {
							if (f.getName().contains(nombreArchivo)) {
								break;
							}
							i++;
						}
						// This runs again for every edge leaving the same INPUT node, each time
						// with the same URL and DataType.ANY.
						publicInputPort.setInputUrl(archivosFuentes.get(i)
								.getAbsolutePath().replace("\\", "/"),
								DataType.ANY);
						publicInputPort.addOutputEdge(edgeImpl);
					} else if ("CONVERTTOXML".equals(n.getOperation())) {
						ConvertToXML convertToXML = convs.get(n);
						convertToXML.addOutputEdge(edgeImpl);
					} else if ("XSLT".equals(n.getOperation())) {
						SaxonXSLTOperation xSLTOperation = xsls.get(n);
						xSLTOperation.addOutputEdge(edgeImpl);
						//el mismo xsl conserva su archivo, cada xsl nuevo toma el siguiente
						iArchivosXsl = indiceNodo(idsXslAux, n.getId());
						// An XSLT script is set only when the node is an edge source. Distinct
						// XSLT sources take archivosXsl entries in order of first appearance:
						// edges from X2, X1, X2 give X2 index 0 and X1 index 1.
						xSLTOperation.setScriptUrl(archivosXsl.get(iArchivosXsl)
								.getAbsolutePath().replace("\\", "/"));
					} else if ("XQUERY".equals(n.getOperation())) {
						DDXQOperation dDXQOperation = xQuerys.get(n);
						dDXQOperation.addOutputEdge(edgeImpl);
					}

				}
				if (e.getToNode().equals(n.getId())) {
					if ("CONVERTTOXML".equals(n.getOperation())) {
						ConvertToXML convertToXML = convs.get(n);
						convertToXML.addInputEdge(edgeImpl);
					} else if ("XSLT".equals(n.getOperation())) {
						SaxonXSLTOperation xSLTOperation = xsls.get(n);
						// An unknown toPort ID makes get return null and getName throw. An unnamed
						// port or one named Input takes the main input; any other name attaches
						// the edge as that named input.
						String portName = n.getInputPorts()
								.get(e.getToPort())
								.getName();
						if (portName == null) {
							xSLTOperation.addInputEdge(edgeImpl);
						} else if ("Input".equals(portName)) {
							xSLTOperation.addInputEdge(edgeImpl);
						} else {
							xSLTOperation.addInputEdge(portName, edgeImpl);
						}
					} else if ("OUTPUT".equals(n.getOperation())) {
						PublicOutputPort publicOutputPort = outputs.get(n);
						// Every edge into an OUTPUT node creates a new temporary file and replaces
						// archivoResultado, so only the last one is kept.
						archivoResultado = File.createTempFile(
								"archivoResultado", ".xml");
						// A plain absolute path, not a file URL as used for inputs and scripts,
						// with DOCUMENT as the data type.
						publicOutputPort.setOutputUrl(
								archivoResultado.getAbsolutePath(),
								DataType.DOCUMENT);
						publicOutputPort.addInputEdge(edgeImpl);
					} else if ("XQUERY".equals(n.getOperation())) {
						DDXQOperation dDXQOperation = xQuerys.get(n);
						// An XQuery script is set only when the node is an edge target, with the
						// same first-appearance order used to index archivosXQuery.
						iArchivosXQuery = indiceNodo(idsXQueryAux, n.getId());
						dDXQOperation
								.setScriptUrl(archivosXQuery.get(
										iArchivosXQuery).getAbsolutePath()
										.replace("\\", "/"));
						dDXQOperation.addInputEdge(edgeImpl);
					}

				}

			}

		}

		return true;
	}

	/**
	 * Posicion del nodo entre los nodos ya vistos de su tipo; si es nuevo se
	 * agrega al final
	 */
	private int indiceNodo(List<String> idsVistos, String id) {
		// Adds the ID the first time it is seen and returns its zero-based position; for example,
		// with [X2] already seen, X1 is added and gets 1, and X2 again gets 0.
		if (!idsVistos.contains(id)) {
			idsVistos.add(id);
		}
		return idsVistos.indexOf(id);
	}

	@Override
	public void process() throws Exception {
		// Starts each operation with go(), in the document order of the nodes; nodes with any
		// other operation are skipped.
		for (Node n : nodos) {
			if ("INPUT".equals(n.getOperation())) {
				PublicInputPort publicInputPort = inputs.get(n);
				publicInputPort.go();
			} else if ("CONVERTTOXML".equals(n.getOperation())) {
				ConvertToXML convertToXML = convs
						.get(n);
				convertToXML.go();
			} else if ("XSLT".equals(n.getOperation())) {
				SaxonXSLTOperation xSLTOperation = xsls.get(n);
				xSLTOperation.go();
			} else if ("OUTPUT".equals(n.getOperation())) {
				PublicOutputPort publicOutputPort = outputs.get(n);
				publicOutputPort.go();
			} else if ("XQUERY".equals(n.getOperation())) {
				DDXQOperation dDXQOperation = xQuerys.get(n);
				dDXQOperation.go();
			}
		}

	}

	@Override
	public void close() {
		// Closes the operations in the same node order and then closes the runtime manager last.
		for (Node n : nodos) {
			if ("INPUT".equals(n.getOperation())) {
				PublicInputPort publicInputPort = inputs.get(n);
				this.closeOperation(publicInputPort);
			} else if ("CONVERTTOXML".equals(n.getOperation())) {
				ConvertToXML convertToXML = convs.get(n);
				this.closeOperation(convertToXML);
			} else if ("XSLT".equals(n.getOperation())) {
				SaxonXSLTOperation xSLTOperation = xsls.get(n);
				this.closeOperation(xSLTOperation);
			} else if ("OUTPUT".equals(n.getOperation())) {
				PublicOutputPort publicOutputPort = outputs.get(n);
				this.closeOperation(publicOutputPort);
			} else if ("XQUERY".equals(n.getOperation())) {
				DDXQOperation dDXQOperation = xQuerys.get(n);
				this.closeOperation(dDXQOperation);
			}
		}
		this.getManager().close();
	}

	/**
	 * @return the archivoResultado
	 */
	public final File getArchivoResultado() {
		// Null until init wires an edge into an OUTPUT node; after that, the file from the last
		// such edge.
		return archivoResultado;
	}

	/**
	 * @param archivoResultado
	 *            the archivoResultado to set
	 */
	public final void setArchivoResultado(File archivoResultado) {
		// Replaces only the reference; init overwrites it whenever it wires an edge into an OUTPUT
		// node.
		this.archivoResultado = archivoResultado;
	}

}
