/*
 * Part of the stand-in for DataDirect XQuery (com.ddtek.xquery3), which no
 * registry serves: ddtek:serialize-to-url($items, $url, $options) as a
 * Saxon-HE integrated extension function. It writes the items to the file at
 * $url (a file: URI or a path) with the comma-separated serialization options
 * and returns the empty sequence.
 */
package com.ddtek.xquery3;

import java.io.File;
import java.net.URI;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;

class SerializeToUrl extends ExtensionFunctionDefinition {

    static final String NAMESPACE = "http://www.datadirect.com/xquery";

    private final Processor processor;

    SerializeToUrl(Processor processor) {
        this.processor = processor;
    }

    /** Sets options such as "omit-xml-declaration=no,indent=yes" on the serializer. */
    static void setOptions(Serializer serializer, String options) {
        for (String option : options.split(",")) {
            int equals = option.indexOf('=');
            if (equals > 0) {
                serializer.setOutputProperty(Serializer.Property.get(option.substring(0, equals).trim()),
                        option.substring(equals + 1).trim());
            }
        }
    }

    @Override
    public StructuredQName getFunctionQName() {
        return new StructuredQName("ddtek", NAMESPACE, "serialize-to-url");
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        return new SequenceType[] {SequenceType.ANY_SEQUENCE, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};
    }

    @Override
    public SequenceType getResultType(SequenceType[] argumentTypes) {
        return SequenceType.EMPTY_SEQUENCE;
    }

    @Override
    public boolean hasSideEffects() {
        return true;
    }

    @Override
    public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
            @Override
            public Sequence<?> call(XPathContext context, Sequence[] arguments) throws XPathException {
                String url = arguments[1].head().getStringValue();
                File file = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
                Serializer serializer = processor.newSerializer(file);
                setOptions(serializer, arguments[2].head().getStringValue());
                try {
                    serializer.serializeXdmValue(XdmValue.wrap(arguments[0]));
                } catch (SaxonApiException ex) {
                    throw new XPathException(ex);
                }
                return EmptySequence.getInstance();
            }
        };
    }
}
