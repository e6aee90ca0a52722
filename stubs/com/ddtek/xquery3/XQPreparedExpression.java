/*
 * Stand-in for DataDirect XQuery's XQPreparedExpression (com.ddtek.xquery3),
 * which no registry serves: a compiled query, its bindings and its run, on
 * Saxon-HE's s9api.
 */
package com.ddtek.xquery3;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmValue;

public class XQPreparedExpression {

    private final Processor processor;
    private final XQueryEvaluator evaluator;
    private final boolean deferred;
    private final String serialization;
    private final Map<QName, Source> deferredDocuments = new LinkedHashMap<QName, Source>();

    XQPreparedExpression(Processor processor, XQueryEvaluator evaluator, boolean deferred, String serialization) {
        this.processor = processor;
        this.evaluator = evaluator;
        this.deferred = deferred;
        this.serialization = serialization;
    }

    public void bindDocument(QName name, Source document) throws XQException {
        if (deferred) {
            deferredDocuments.put(name, document);
        } else {
            bind(name, build(document));
        }
    }

    /**
     * This stub ignores the item type and always binds the value as an xs:string, whereas XQJ
     * casts the string to the given type and uses xs:string only when the type is null.
     */
    public void bindString(QName name, String value, XQItemType type) throws XQException {
        bind(name, new XdmAtomicValue(value));
    }

    public XQResultSequence executeQuery() throws XQException {
        for (Map.Entry<QName, Source> document : deferredDocuments.entrySet()) {
            bind(document.getKey(), build(document.getValue()));
        }
        try {
            return new XQResultSequence(processor, evaluator.evaluate(), serialization);
        } catch (SaxonApiException ex) {
            throw new XQException(ex.getMessage(), ex);
        }
    }

    public void close() throws XQException {
    }

    private XdmItem build(Source document) throws XQException {
        try {
            return processor.newDocumentBuilder().build(document);
        } catch (SaxonApiException ex) {
            throw new XQException(ex.getMessage(), ex);
        }
    }

    private void bind(QName name, XdmItem value) throws XQException {
        if (XQConstants.CONTEXT_ITEM.equals(name)) {
            try {
                evaluator.setContextItem(value);
            } catch (SaxonApiException ex) {
                throw new XQException(ex.getMessage(), ex);
            }
        } else {
            evaluator.setExternalVariable(new net.sf.saxon.s9api.QName(name), value);
        }
    }
}
