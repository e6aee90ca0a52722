/*
 * Stand-in for the Stylus Studio pipeline runtime's DDXQOperation
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: go() runs
 * its query through the DataDirect XQuery stand-in, with its input edge as
 * the context item.
 */
package com.stylusstudio.xmlpipeline.runtime;

import com.ddtek.xquery3.XQConnection;
import com.ddtek.xquery3.XQConstants;
import com.ddtek.xquery3.XQPreparedExpression;
import com.ddtek.xquery3.xqj.DDXQDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.Reader;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class DDXQOperation extends BaseOperation {

    private String scriptUrl;

    public DDXQOperation(String name, ContentType contentType, Environment environment) {
    }

    public void setScriptUrl(String scriptUrl) {
        this.scriptUrl = scriptUrl;
    }

    public void setXQueryCollections(DDXQCollectionSet collections) {
    }

    @Override
    public void go() throws Exception {
        XQConnection connection = new DDXQDataSource().getConnection();
        try (Reader query = new FileReader(scriptUrl)) {
            XQPreparedExpression expression = connection.prepareExpression(query);
            expression.bindDocument(XQConstants.CONTEXT_ITEM, new StreamSource(new ByteArrayInputStream(input())));
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            expression.executeQuery().writeSequenceToResult(new StreamResult(result));
            output(result.toByteArray());
        } finally {
            connection.close();
        }
    }
}
