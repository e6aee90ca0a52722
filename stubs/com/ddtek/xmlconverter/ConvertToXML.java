/*
 * Stand-in for DataDirect XML Converters' ConvertToXML (com.ddtek.xmlconverter),
 * which no registry serves. It converts delimited text to XML by a conversion
 * file of its own form:
 *
 *   <conversion separator="," header="yes"/>
 *
 * separator splits each line into fields; header="yes" takes the column names
 * from the first line. Each further line becomes a row element of the table
 * root, with one child per field named after its column, or col1, col2...
 * A Source is a stream, a reader, a file, a path or a URI, with or without the
 * "converter:" prefix.
 */
package com.ddtek.xmlconverter;

import com.ddtek.xmlconverter.exception.ConverterException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ConvertToXML extends Converter {

    private final String separator;
    private final boolean header;

    ConvertToXML(Source conversion) throws ConverterException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(open(conversion))).getDocumentElement();
            separator = root.getAttribute("separator");
            header = "yes".equals(root.getAttribute("header"));
            if (!"conversion".equals(root.getTagName()) || separator.isEmpty()) {
                throw new IllegalArgumentException("No conversion element with a separator");
            }
        } catch (Exception ex) {
            throw new ConverterException("Invalid conversion file " + conversion.getSystemId(), ex);
        }
    }

    @Override
    public void convert(Source source, Result result) throws ConverterException {
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(toDocument(source)), result);
        } catch (TransformerException ex) {
            throw new ConverterException("The XML can't be written", ex);
        }
    }

    Document toDocument(Source source) throws ConverterException {
        try (BufferedReader reader = open(source)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element table = document.createElement("table");
            document.appendChild(table);
            String[] columns = new String[0];
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(Pattern.quote(separator), -1);
                if (first && header) {
                    columns = fields;
                } else if (!line.trim().isEmpty()) {
                    Element row = document.createElement("row");
                    for (int i = 0; i < fields.length; i++) {
                        Element field = document.createElement(i < columns.length ? columns[i].trim() : "col" + (i + 1));
                        field.setTextContent(fields[i]);
                        row.appendChild(field);
                    }
                    table.appendChild(row);
                }
                first = false;
            }
            return document;
        } catch (Exception ex) {
            throw new ConverterException("The data can't be converted", ex);
        }
    }

    private static BufferedReader open(Source source) throws IOException {
        StreamSource stream = source instanceof StreamSource ? (StreamSource) source : new StreamSource(source.getSystemId());
        if (stream.getReader() != null) {
            return new BufferedReader(stream.getReader());
        }
        InputStream input = stream.getInputStream();
        if (input == null) {
            String id = stream.getSystemId().replaceFirst("^converter:", "");
            input = id.startsWith("file:") ? new URL(id).openStream() : new FileInputStream(id);
        }
        return new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
    }
}
