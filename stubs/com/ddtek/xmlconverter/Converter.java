/*
 * Stand-in for DataDirect XML Converters' Converter (com.ddtek.xmlconverter),
 * which no registry serves.
 */
package com.ddtek.xmlconverter;

import com.ddtek.xmlconverter.exception.ConverterException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

public abstract class Converter {

    public abstract void convert(Source source, Result result) throws ConverterException;
}
