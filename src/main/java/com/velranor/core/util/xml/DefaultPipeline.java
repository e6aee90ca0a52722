package com.velranor.core.util.xml;

import com.ddtek.xquery3.XQConnection;
import com.ddtek.xquery3.XQPreparedExpression;
import com.ddtek.xquery3.XQStaticContext;
import com.ddtek.xquery3.xqj.DDXQDataSource;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URI;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Prepares the pipeline's XQuery and binds its input document. It does not execute the query.
 */
public class DefaultPipeline {

	/**
	 * The entry point of application.
	 * 
	 * @param args
	 *            the input arguments
	 */
	public static void main(String[] args) throws Exception {
		// Execute the program
		DefaultPipeline thePipeline = new DefaultPipeline();
		thePipeline.run("file:///c:/Users/usuario%20ejemplo/TRABAJO/PROYECTO/DefaultPipeline.pipeline");
	}

	/**
	 * Prepares the pipeline's XQuery and binds its input document.
	 * 
	 * @param baseString
	 *            the absolute URI of the design file
	 * @throws Exception
	 *             if any error occurs while preparing the query
	 */
	public void run(String baseString) throws Exception {
		URI baseURI = new URI(baseString);
		Reader xqueryReader = null;
		XQConnection xqconnection = null; // used for XQJ requests
		DDXQDataSource ddxqDataSource = new DDXQDataSource();

		String XQueryOperator_uri = baseURI.resolve("DefaultXQueryBIN.xquery")
				.toString();
		XQPreparedExpression XQueryOperator_xqExpr = null;
		String XQueryOperator_documentos_path = baseURI.resolve(
				"../../../../../01_CLIENTE_Encabezado.xml").toString();

		try {

			xqconnection = ddxqDataSource.getConnection();
			XQStaticContext context = xqconnection.getStaticContext();
			// deferred binding mode
			context.setBindingMode(1);
			xqconnection.setStaticContext(context);

			System.out.println("Running node XQueryOperator");
			// new File(URI) accepts only absolute, hierarchical file: URIs. Any other URI throws
			// IllegalArgumentException.
			xqueryReader = new FileReader(new File(new URI(XQueryOperator_uri)));
			XQueryOperator_xqExpr = xqconnection.prepareExpression(xqueryReader);
			XQueryOperator_xqExpr.bindDocument(new QName("documentos"),
					new StreamSource(
							XQueryOperator_documentos_path));

		} finally {
			// close/cleanup resources
			if (xqueryReader != null) {
				xqueryReader.close();
			}
			if (xqconnection != null) {
				xqconnection.close();
			}
			if (XQueryOperator_xqExpr != null) {
				XQueryOperator_xqExpr.close();
			}
		}
	}
}
