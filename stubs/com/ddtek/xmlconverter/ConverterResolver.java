/*
 * Stand-in for DataDirect XML Converters' ConverterResolver
 * (com.ddtek.xmlconverter), which no registry serves. It resolves
 * "converter:CONV?DATA" to the XML of DATA converted by CONV; any other href
 * gets null, JAXP's sign for its default resolution.
 */
package com.ddtek.xmlconverter;

import com.ddtek.xmlconverter.exception.ConverterException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

public class ConverterResolver implements URIResolver {

    private final ConverterFactory factory;

    ConverterResolver(ConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    public Source resolve(String href, String base) throws TransformerException {
        int query = href.indexOf('?');
        if (!href.startsWith("converter:") || query < 0) {
            return null;
        }
        try {
            ConvertToXML converter = factory.newConvertToXML(new StreamSource(href.substring(0, query)));
            return new DOMSource(converter.toDocument(new StreamSource(href.substring(query + 1))));
        } catch (ConverterException ex) {
            throw new TransformerException(ex);
        }
    }
}
