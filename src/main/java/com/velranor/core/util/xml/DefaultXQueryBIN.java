/*
 * Splits XML files by the values of one attribute using generated XQuery. For each input URI it
 * builds the query text, runs it on its own connection, and the query itself writes one file per
 * distinct value under the result URI prefix. Only the query's return values reach standard
 * output. Any query or I/O failure throws GeneralException with the key error.
 */
package com.velranor.core.util.xml;

import com.ddtek.xquery3.XQConnection;
import com.ddtek.xquery3.XQException;
import com.ddtek.xquery3.XQPreparedExpression;
import com.ddtek.xquery3.XQStaticContext;
import com.ddtek.xquery3.xqj.DDXQDataSource;
import com.velranor.core.exception.GeneralException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

public class DefaultXQueryBIN {
	
	public static void procesarXML(List<String> uriArchivos,
			String uriArchivosResult,String identificador) throws GeneralException {
		String xquery;
		System.out.println(uriArchivos);
		Writer outWriter = null;
		XQConnection xqconnection = null;
		XQPreparedExpression xqExpr = null;
		try {
			for(String uriArchivo : uriArchivos){
				xquery = "let $doc := doc (\""+uriArchivo+"\")\n"
				+"\n"
				+ "for $reg in distinct-values($doc//self::*/@"+identificador+")\n"
				+ "	let $url := concat(\""+uriArchivosResult+"\", "
				+ "encode-for-uri($reg), \".xml\")\n"
				+ "	let $salida := \n"

				+ "					for $det in $doc//self::*[@"+identificador+" = $reg]\n"
				+ "						return $det\n"
				+ "return (ddtek:serialize-to-url($salida, $url, "
				+ "\"omit-xml-declaration=no,indent=yes\"))\n";

				// Create a data source to get a connection
				DDXQDataSource dataSource = new DDXQDataSource();

				// Options are serialization options
				dataSource.setOptions("serialize=indent=yes");

				// Connect to the default datasource
				xqconnection = dataSource.getConnection();
				XQStaticContext context = xqconnection.getStaticContext();
				// deferred binding mode
				context.setBindingMode(1);
				xqconnection.setStaticContext(context);
				// Query output goes to standard output
				outWriter = new OutputStreamWriter(System.out);
				xqExpr = xqconnection.prepareExpression(xquery);

				xqExpr.executeQuery().writeSequenceToResult(new StreamResult(outWriter));
				outWriter.flush();
				// se cierran la expresion y la conexion de este archivo antes del siguiente
				xqExpr.close();
				xqconnection.close();
			}

		} catch (XQException ex) {
			ex.printStackTrace();
			throw new GeneralException("error");
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new GeneralException("error");
		}finally{
			// close/cleanup resources
			try {
				if(outWriter != null){
					outWriter.flush();
				}
				if(xqExpr != null){
					xqExpr.close();
				}
				if(xqconnection != null){
					xqconnection.close();
				}
			} catch (XQException ex) {
				throw new GeneralException("error");
			} catch (IOException ex) {
				throw new GeneralException("error");
			}
		}

	}
}
