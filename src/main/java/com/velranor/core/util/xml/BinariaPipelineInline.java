/*
 * Reads a pipeline description in XML into edges and typed nodes, then runs it straight from the
 * constructor. The constructor sorts nodes into per-operation maps and gives each port a DataType.
 * run then resolves each input, converter and XQuery node to a concrete file by matching base
 * names against the supplied file lists. It walks the edges in their natural sort order, running
 * the source node of each edge and storing that node's output in resultados under the edge's
 * destination port ID. Later nodes read their inputs from resultados by their own input port IDs,
 * so a producer's edge must sort before any edge that consumes its output.
 */
package com.velranor.core.util.xml;

import com.ddtek.xmlconverter.ConvertToXML;
import com.ddtek.xmlconverter.ConverterFactory;
import com.ddtek.xmlconverter.ConverterResolver;
import com.ddtek.xquery3.XQConnection;
import com.ddtek.xquery3.XQConstants;
import com.ddtek.xquery3.XQPreparedExpression;
import com.ddtek.xquery3.XQStaticContext;
import com.ddtek.xquery3.xqj.DDXQDataSource;
import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.xml.inter.BinariaXMLInt;
import com.stylusstudio.xmlpipeline.runtime.DataType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Carga un archivo de pipeline XML (nodos y aristas) y lo ejecuta,
 * resolviendo los recursos de entrada, convertidores y XQuery a partir
 * de las listas de archivos recibidas.
 */
public class BinariaPipelineInline {

    private File archivoResultado;
    private File pipelineFile;
    private List<File> archivosConv;
    private List<File> archivosFuentes;
    private List<File> archivosXQuery;
    private List<File> archivosXsl;
    /**
     * Parsed from the edges element and sorted in place by run, so the order the file lists them
     * in is not the order they execute in.
     */
    private List<Edge> edges = new ArrayList<Edge>();
    /**
     * Every parsed node by ID, whatever its operation, so run can look up each edge's fromNode.
     */
    private Map<String, Node> nodos = new HashMap<String, Node>();
    private Map<String, Node> inputNodes = new HashMap<String, Node>();
    private Map<String, Node> outputNodes = new HashMap<String, Node>();
    private Map<String, Node> convNodes = new HashMap<String, Node>();
    private Map<String, Node> xQueryNodes = new HashMap<String, Node>();
    private Map<String, Node> xslNodes = new HashMap<String, Node>();
    /**
     * For each INPUT node, either the literal Default Value (text inputs) or the absolute path of
     * the matching source file.
     */
    private Map<Node, String> inputs = new HashMap<Node, String>();
    /**
     * For each CONVERTTOXML node, the matching converter's absolute path with a "converter:"
     * prefix.
     */
    private Map<Node, String> converters = new HashMap<Node, String>();
    private Map<Node, String> xquerys = new HashMap<Node, String>();
    /**
     * Values passed between pipeline steps, keyed by port ID: a String (path or literal text) from
     * inputs, or a temporary File from converters and node-typed XQuery outputs.
     */
    private Map<String, Object> resultados = new HashMap<String, Object>();
    private BinariaXMLInt binariaXML;

    public BinariaPipelineInline(File pipeLineFile, List<File> archivosFuentes,
            List<File> archivosConv, List<File> archivosXQuery, List<File> archivosXsl,
            File resultado) throws GeneralException {
        this.pipelineFile = pipeLineFile;
        this.archivosFuentes = archivosFuentes;
        this.archivosConv = archivosConv;
        this.archivosXQuery = archivosXQuery;
        this.archivosXsl = archivosXsl;
        this.archivoResultado = resultado;
        //cargar archivo xml de pipeline
        binariaXML = new BinariaXML();
        // The root must have both an edges and a nodes child, because getChild returns null when
        // one is missing and the calls below would then throw NullPointerException.
        Document xmlDocument = binariaXML.cargaXML(pipeLineFile);

        // Each edge keeps its raw attribute strings, and a missing attribute is stored as null.
        for (Element elementoEdges : (List<Element>) xmlDocument.getRootElement().getChild("edges").getChildren("edge")) {
            Edge e = new Edge();
            e.setId(elementoEdges.getAttributeValue("ID"));
            e.setFromNode(elementoEdges.getAttributeValue("fromNode"));
            e.setToNode(elementoEdges.getAttributeValue("toNode"));
            e.setFromPort(elementoEdges.getAttributeValue("fromPort"));
            e.setToPort(elementoEdges.getAttributeValue("toPort"));
            edges.add(e);
        }

        for (Element elementoNodos : (List<Element>) xmlDocument.getRootElement().getChild("nodes").getChildren("node")) {
            Node nd = new Node();
            nd.setId(elementoNodos.getAttributeValue("ID"));
            nd.setOperation(elementoNodos.getAttributeValue("Operation"));
            // The properties element is cloned and detached, so the node's PropiedadesXML holds a
            // standalone copy rather than a live part of the pipeline document.
            PropiedadesXML pXML = new PropiedadesXML((Element) ((Element) elementoNodos.getChild("properties").clone()).detach());
            nd.setPropiedades(pXML);
            Map<String, Port> iPorts;
            Port p;
            iPorts = new HashMap<String, Port>();
            for (Element elemento : (List<Element>) elementoNodos.getChildren("input_port")) {
                p = new Port();
                p.setId(elemento.getAttributeValue("ID"));
                p.setName(elemento.getAttributeValue("name"));
                pXML = new PropiedadesXML(elemento.getChild("properties"));
                // Maps "node" to NODE and "text" or "xs:string" to STRING; any other value,
                // including a missing one, stays ANY.
                String tipoData = pXML.getProperty("DataType");
                DataType dt = DataType.ANY;
                if ("node".equals(tipoData)) {
                    dt = DataType.NODE;
                } else if ("any".equals(tipoData)) {
                    dt = DataType.ANY;
                } else if ("text".equals(tipoData) || "xs:string".equals(tipoData)) {
                    dt = DataType.STRING;
                }
                p.setDataType(dt);
                // Ports are keyed by ID, so a repeated port ID inside one node keeps only the last
                // one.
                iPorts.put(p.getId(), p);
            }
            nd.setInputPorts(iPorts);

            Map<String, Port> oPorts;
            oPorts = new HashMap<String, Port>();
            for (Element elemento : (List<Element>) elementoNodos.getChildren("output_port")) {
                p = new Port();
                p.setId(elemento.getAttributeValue("ID"));
                p.setName(elemento.getAttributeValue("name"));
                pXML = new PropiedadesXML(elemento.getChild("properties"));
                String tipoData = pXML.getProperty("DataType");
                DataType dt = DataType.ANY;
                if ("node".equals(tipoData)) {
                    dt = DataType.NODE;
                } else if ("any".equals(tipoData)) {
                    dt = DataType.ANY;
                } else if ("text".equals(tipoData) || "xs:string".equals(tipoData)) {
                    dt = DataType.STRING;
                }
                p.setDataType(dt);
                oPorts.put(p.getId(), p);
            }
            nd.setOutputPorts(oPorts);
            // A later node with the same ID replaces the earlier one. Operations not listed below
            // are kept only in nodos and are skipped when their edges are processed.
            nodos.put(nd.getId(), nd);
            if ("INPUT".equals(nd.getOperation())) {
                inputNodes.put(nd.getId(), nd);
            } else if ("CONVERTTOXML".equals(nd.getOperation())) {
                convNodes.put(nd.getId(), nd);
            } else if ("XSLT".equals(nd.getOperation())) {
                xslNodes.put(nd.getId(), nd);
            } else if ("OUTPUT".equals(nd.getOperation())) {
                outputNodes.put(nd.getId(), nd);
            } else if ("XQUERY".equals(nd.getOperation())) {
                xQueryNodes.put(nd.getId(), nd);
            }
        }
        // The pipeline runs as soon as it has been built, so a successfully constructed instance
        // has already written its outputs.
        try {
            run(pipeLineFile.toURI().toString());
        } catch (GeneralException ex) {
            // GeneralException passes through unchanged so its specific message key (for example,
            // a missing resource) reaches the caller; any other failure is printed and wrapped
            // with the generic key.
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new GeneralException("error.sis.proceso_data");
        }
    }

    public final void run(String s) throws Exception {

        ConverterFactory cFactory = new ConverterFactory();
        // The resolver comes from the same ConverterFactory that later creates the converters, and
        // it is also installed on the Saxon transformer factory.
        ConverterResolver resolver = cFactory.newResolver();
        TransformerFactory tFactory = new TransformerFactoryImpl();
        tFactory.setAttribute("http://saxon.sf.net/feature/version-warning", new Boolean(false));
        tFactory.setURIResolver(resolver);
        Reader xqueryReader = null;
        XQConnection xqconnection = null;

        DDXQDataSource xqds = new DDXQDataSource();

        //Acá se busca el archivo correspondiente
        String archivoInput;

        for (String id : inputNodes.keySet()) {
            Node nodo = inputNodes.get(id);
            // For non-text inputs the path is reduced to its base name and then looked up in
            // archivosFuentes. For example, "C:\datos\ventas.csv" becomes "C:/datos/ventas.csv",
            // then "ventas.csv", which is resolved to the absolute path of the first source file
            // whose name contains it.
            archivoInput = nodo.getPropiedades().getProperty("Default Value");
            if (!nodo.getPropiedades().getProperty("DataType").equals("text")) {
                archivoInput = archivoInput.replace("\\", "/");
                archivoInput = archivoInput.substring(archivoInput.lastIndexOf("/") + 1);
                archivoInput = buscaArchivo(archivosFuentes, archivoInput, "error.sis_proceso_data_falta_recurso_fuente");
            }
            inputs.put(nodo, archivoInput);
        }

        //Acá se busca el archivo correspondiente
        for (String id : convNodes.keySet()) {
            Node nodo = convNodes.get(id);
            String converterStr = nodo.getPropiedades().getProperty("Adapter URL");
            converterStr = converterStr.replace("\\", "/");
            converterStr = converterStr.substring(converterStr.lastIndexOf("/") + 1);
            // Only the file name from Adapter URL is used, so the converter is always taken from
            // archivosConv, never from the stored path.
            converterStr = buscaArchivo(archivosConv, converterStr, "error.sis_proceso_data_falta_recurso_conv");
            converterStr = "converter:" + converterStr;
            converters.put(nodo, converterStr);
        }

        //Acá se busca el archivo correspondiente
        for (String id : xQueryNodes.keySet()) {
            Node nodo = xQueryNodes.get(id);
            // As with inputs and converters, any directory part of the .xquery file property is
            // dropped before the lookup in archivosXQuery.
            String archivoXQuery = nodo.getPropiedades().getProperty(".xquery file");
            archivoXQuery = archivoXQuery.replace("\\", "/");
            archivoXQuery = archivoXQuery.substring(archivoXQuery.lastIndexOf("/") + 1);
            archivoXQuery = buscaArchivo(archivosXQuery, archivoXQuery, "error.sis_proceso_data_falta_recurso_xquery");
            xquerys.put(nodo, archivoXQuery);
        }

        try {
            xqconnection = xqds.getConnection();
            XQStaticContext staticContext = xqconnection.getStaticContext();
            // modo de binding diferido
            staticContext.setBindingMode(1);
            xqconnection.setStaticContext(staticContext);
            // Relies on Edge's natural ordering; this order decides which results already exist in
            // resultados when each node runs.
            Collections.sort(edges);

            // The edge's source node is executed once for each outgoing edge, and its output is
            // stored under that edge's toPort. A node with two outgoing edges therefore runs
            // twice.
            for (Edge e : edges) {
                // An edge whose fromNode does not match a parsed node ID gives null here, and the
                // operation check then throws NullPointerException.
                Node nodo = nodos.get(e.getFromNode());
                if ("INPUT".equals(nodo.getOperation())) {
                    System.out.println("Procesando Input " + nodo.getId());
                    // Passes the resolved path, or the literal text, on to the next node's input
                    // port without reading it.
                    resultados.put(e.getToPort(), inputs.get(nodo));
                    System.out.println("Finalizado Input " + nodo.getId());
                } else if ("CONVERTTOXML".equals(nodo.getOperation())) {
                    System.out.println("Procesando ConvertXML " + nodo.getId());
                    // create a temporary file to hold results
                    File convertToXMLResult = File.createTempFile("convertToXMLResult", ".xml");
                    convertToXMLResult.deleteOnExit();
                    Source xslSheet;
                    String fSource;
                    String fileName;
                    Source doc;
                    Result result;
                    // construct a Source for the converter, dropping the "converter:" prefix
                    fileName = converters.get(nodo).substring(10);
                    xslSheet = new StreamSource(fileName);
                    // get the path of the source file
                    fSource = (String) resultados.get(((Port) nodo.getInputPorts().values().toArray()[0]).getId());
                    // The String is treated as a system ID, which the converter resolves as a URI
                    // or path.
                    doc = new StreamSource(fSource);
                    // the temporary file is where the results are written to
                    result = new StreamResult(convertToXMLResult);
                    // construct a ConvertToXML instance for the converter
                    ConvertToXML cToXML = cFactory.newConvertToXML(xslSheet);
                    // convert the source document to XML
                    cToXML.convert(doc, result);
                    resultados.put(e.getToPort(), convertToXMLResult);
                    System.out.println("Finalizado ConvertXML " + nodo.getId());
                } else if ("XSLT".equals(nodo.getOperation())) {
                    System.out.println("Procesando XLS " + nodo.getId());
                    System.out.println("Finalizado XLS " + nodo.getId());
                } else if ("XQUERY".equals(nodo.getOperation())) {
                    XQPreparedExpression expression;

                    System.out.println("Procesando XQuery1 " + nodo.getId());

                    System.gc();
                    // Aca se lee el xquery
                    xqueryReader = new InputStreamReader(new FileInputStream(xquerys.get(nodo)), "UTF-8");
                    expression = xqconnection.prepareExpression(xqueryReader);
                    xqueryReader.close();
                    //para cada uno de los input de necesite expression.bindDocument
                    for (String puertoInput : nodo.getInputPorts().keySet()) {
                        Port puerto = nodo.getInputPorts().get(puertoInput);
                        // A STRING port is not bound from resultados. It always receives the
                        // result directory path with forward slashes and a trailing slash; for
                        // example, "C:\salida" is bound as "C:/salida/".
                        if (puerto.getDataType().getTypeString().equals(DataType.STRING.getTypeString())) {
                            expression.bindString(new QName(puerto.getName()), this.archivoResultado.getAbsolutePath().replace("\\", "/") + "/", null);
                            continue;
                        }
                        QName qName = null;
                        // A port named exactly "Input" supplies the context item, so the query
                        // reads it through "." instead of an external variable.
                        if ("Input".equals(puerto.getName())) {
                            qName = XQConstants.CONTEXT_ITEM;
                        } else {
                            qName = new QName(puerto.getName());
                        }
                        // A String result is read as a file path and a File result is used
                        // directly. A port with no stored value, or a value of any other type, is
                        // left unbound.
                        if (resultados.get(puerto.getId()) instanceof String) {
                            expression.bindDocument(qName, new StreamSource(new File((String) resultados.get(puerto.getId()))));
                        } else if (resultados.get(puerto.getId()) instanceof File) {
                            expression.bindDocument(qName, new StreamSource((File) resultados.get(puerto.getId())));
                        }
                    }

                    System.out.println("LUEGO DE PRIMER FOR");
                    Writer wr;
                    // The query runs again for each output port. Node-typed output goes to a new
                    // temporary file stored under the current edge's toPort; every other type is
                    // printed to standard output and stores nothing.
                    for (String puertoOutput : nodo.getOutputPorts().keySet()) {
                        Port puertoOut = nodo.getOutputPorts().get(puertoOutput);
                        if ("node".equals(puertoOut.getDataType().getTypeString())) {
                            File xqueryResult = File.createTempFile("xqueryResult", ".xml");
                            xqueryResult.deleteOnExit();
                            expression.executeQuery().writeSequenceToResult(new StreamResult(xqueryResult));
                            resultados.put(e.getToPort(), xqueryResult);
                        } else {
                            // The writer wraps System.out and is only flushed, never closed, so
                            // standard output stays usable afterwards.
                            wr = new OutputStreamWriter(System.out);
                            System.out.println("ANTES DEL executeQuery2");
                            expression.executeQuery().writeSequenceToResult(new StreamResult(wr));
                            System.out.println("LUEGO DEL executeQuery2");
                            System.gc();
                            if (wr != null) {
                                wr.flush();
                            }
                        }
                    }

                    System.out.println("LUEGO DE SEGUNDO FOR");

                    expression.close();

                    System.out.println("Finalizado XQuery " + nodo.getId());
                }
            }
        } finally {
            // Closes the connection even when a step throws, so each run opens and releases its
            // own XQuery connection.
            if (xqueryReader != null) {
                xqueryReader.close();
            }
            if (xqconnection != null) {
                xqconnection.close();
            }
        }
    }

    private Hashtable m_pipelineInputs = new Hashtable();

    public final void bindInputObject(String portName, Object obj, Object ignored) {
        if (!(obj instanceof InputStream)) {
            throw new IllegalArgumentException("bindInputObject for inline pipeline code supports only InputStream.");
        }
        // store stream in pipeline input objects table
        m_pipelineInputs.put(portName, new StreamSource((InputStream) obj));
    }

    private Hashtable m_pipelineOutputs = new Hashtable();

    final public void bindOutputObject(String portName, Object obj) {
        if (!(obj instanceof OutputStream)) {
            throw new IllegalArgumentException("bindOutputObject for inline pipeline code supports only OutputStream.");
        }
        // store stream in pipeline output objects table
        m_pipelineOutputs.put(portName, new StreamResult((OutputStream) obj));
    }

    private static void copySourceToResult(StreamSource source, StreamResult result) throws Exception {
        if (source.getReader() != null) {
            Reader rdr = source.getReader();
            Writer wtr = new OutputStreamWriter(result.getOutputStream());
            char buffer[] = new char[8000];
            int ret;
            while ((ret = rdr.read(buffer, 0, buffer.length)) > 0) {
                wtr.write(buffer, 0, ret);
            }
            wtr.flush();
        } else if (source.getInputStream() != null) {
            InputStream inStrm = source.getInputStream();
            OutputStream outStrm = result.getOutputStream();
            byte buffer[] = new byte[8000];
            int ret;
            while ((ret = inStrm.read(buffer, 0, buffer.length)) > 0) {
                outStrm.write(buffer, 0, ret);
            }
        } else {
            InputStream inStrm = null;
            try {
                inStrm = new FileInputStream(new URI(source.getSystemId()).getPath());
                OutputStream outStrm = result.getOutputStream();
                byte buffer[] = new byte[8000];
                int ret;
                while ((ret = inStrm.read(buffer, 0, buffer.length)) > 0) {
                    outStrm.write(buffer, 0, ret);
                }
            } finally {
                if (inStrm != null) {
                    inStrm.close();
                }
            }
        }
    }

    public final File getArchivoResultado() {
        return archivoResultado;
    }

    /**
     * Since the constructor has already run the pipeline, a new value here affects only later
     * direct calls to run, where it becomes the directory bound to STRING ports.
     */
    public final void setArchivoResultado(File archivoResultado) {
        this.archivoResultado = archivoResultado;
    }

    /**
     * Returns the absolute path of the first file, in list order, whose name contains the key.
     * This is a substring match, so "a.xq" also matches "data.xq". If nothing matches, it throws
     * GeneralException with the supplied message key.
     */
    private String buscaArchivo(List<File> archivos, String archivoBuscar, String mensajeErrorNoEncontrado) throws GeneralException {
        String rutaEncontrado = null;
        boolean noEncontrado = true;
        for (File file : archivos) {
            if (file.getName().contains(archivoBuscar)) {
                rutaEncontrado = file.getAbsolutePath();
                noEncontrado = false;
                break;
            }
        }
        if (noEncontrado) {
            System.out.println("NO ENCONTRADO " + archivoBuscar);
            throw new GeneralException(mensajeErrorNoEncontrado);
        }
        return rutaEncontrado;
    }
}
