/*
 * Stand-in for the Stylus Studio pipeline runtime's SaxonXSLTOperation
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: go() runs
 * its stylesheet on Saxon-HE over its input edge; an input edge added with a
 * port name is the stylesheet parameter of that name.
 */
package com.stylusstudio.xmlpipeline.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XsltTransformer;

public class SaxonXSLTOperation extends BaseOperation {

    private String scriptUrl;
    private final Map<String, EdgeImpl> parameters = new LinkedHashMap<String, EdgeImpl>();

    public SaxonXSLTOperation(String name, ContentType contentType, Environment environment) {
    }

    public void setScriptUrl(String scriptUrl) {
        this.scriptUrl = scriptUrl;
    }

    public void addInputEdge(String portName, EdgeImpl edge) {
        parameters.put(portName, edge);
    }

    @Override
    public void go() throws Exception {
        Processor processor = new Processor(false);
        XsltTransformer transformer = processor.newXsltCompiler().compile(new StreamSource(new File(scriptUrl))).load();
        transformer.setSource(new StreamSource(new ByteArrayInputStream(input())));
        for (Map.Entry<String, EdgeImpl> parameter : parameters.entrySet()) {
            transformer.setParameter(new QName(parameter.getKey()), processor.newDocumentBuilder()
                    .build(new StreamSource(new ByteArrayInputStream(parameter.getValue().getContent()))));
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        transformer.setDestination(processor.newSerializer(result));
        transformer.transform();
        output(result.toByteArray());
    }
}
