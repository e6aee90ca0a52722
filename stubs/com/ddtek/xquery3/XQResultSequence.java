/*
 * Stand-in for DataDirect XQuery's XQResultSequence (com.ddtek.xquery3),
 * which no registry serves: the result of a query, serialized by Saxon-HE.
 */
package com.ddtek.xquery3;

import java.io.File;
import java.net.URI;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmValue;

public class XQResultSequence {

    private final Processor processor;
    private final XdmValue value;
    private final String serialization;

    XQResultSequence(Processor processor, XdmValue value, String serialization) {
        this.processor = processor;
        this.value = value;
        this.serialization = serialization;
    }

    /** Writes the sequence to a StreamResult on a Writer, a stream or a file. */
    public void writeSequenceToResult(Result result) throws XQException {
        StreamResult stream = (StreamResult) result;
        Serializer serializer = processor.newSerializer();
        if (stream.getWriter() != null) {
            serializer.setOutputWriter(stream.getWriter());
        } else if (stream.getOutputStream() != null) {
            serializer.setOutputStream(stream.getOutputStream());
        } else {
            serializer.setOutputFile(new File(URI.create(stream.getSystemId())));
        }
        SerializeToUrl.setOptions(serializer, serialization);
        try {
            serializer.serializeXdmValue(value);
        } catch (SaxonApiException ex) {
            throw new XQException(ex.getMessage(), ex);
        }
    }
}
