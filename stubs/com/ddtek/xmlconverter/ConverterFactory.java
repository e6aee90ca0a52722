/*
 * Stand-in for DataDirect XML Converters' ConverterFactory
 * (com.ddtek.xmlconverter), which no registry serves.
 */
package com.ddtek.xmlconverter;

import com.ddtek.xmlconverter.exception.ConverterException;

import javax.xml.transform.Source;

public class ConverterFactory {

    /** A converter to XML driven by the conversion file (.conv) given. */
    public ConvertToXML newConvertToXML(Source conversion) throws ConverterException {
        return new ConvertToXML(conversion);
    }

    public ConverterResolver newResolver() {
        return new ConverterResolver(this);
    }
}
