/*
 * Stand-in for DataDirect XQuery's XQConnection (com.ddtek.xquery3), which no
 * registry serves. Queries are compiled by Saxon-HE's s9api; every query knows
 * the prefix ddtek and its function ddtek:serialize-to-url.
 */
package com.ddtek.xquery3;

import java.io.IOException;
import java.io.Reader;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryCompiler;

public class XQConnection {

    private final Processor processor = new Processor(false);
    private final String serialization;
    private XQStaticContext staticContext = new XQStaticContext();

    public XQConnection(String serialization) {
        this.serialization = serialization;
        processor.registerExtensionFunction(new SerializeToUrl(processor));
    }

    public XQStaticContext getStaticContext() {
        return staticContext;
    }

    public void setStaticContext(XQStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    public XQPreparedExpression prepareExpression(Reader query) throws XQException {
        try {
            return prepare(newCompiler().compile(query).load());
        } catch (IOException ex) {
            throw new XQException("The query can't be read", ex);
        } catch (SaxonApiException ex) {
            throw new XQException(ex.getMessage(), ex);
        }
    }

    public XQPreparedExpression prepareExpression(String query) throws XQException {
        try {
            return prepare(newCompiler().compile(query).load());
        } catch (SaxonApiException ex) {
            throw new XQException(ex.getMessage(), ex);
        }
    }

    /**
     * Closing does nothing in this stub, so the connection and its prepared expressions stay
     * usable, whereas in XQJ calls on a closed connection throw XQException.
     */
    public void close() throws XQException {
    }

    private XQueryCompiler newCompiler() {
        XQueryCompiler compiler = processor.newXQueryCompiler();
        compiler.declareNamespace("ddtek", SerializeToUrl.NAMESPACE);
        return compiler;
    }

    private XQPreparedExpression prepare(net.sf.saxon.s9api.XQueryEvaluator evaluator) {
        return new XQPreparedExpression(processor, evaluator, staticContext.getBindingMode() == 1, serialization);
    }
}
