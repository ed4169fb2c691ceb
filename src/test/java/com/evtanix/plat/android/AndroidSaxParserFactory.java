package com.evtanix.plat.android;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * SAX parsers as Android's factory makes them, processing namespaces unasked (the trial card pages
 * read the text message service's answer by local names); the JVM's do not. The build's runs under
 * Robolectric (tests, the start, the crawler) use it, through surefire's argLine in pom.xml.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();
    { jvm.setNamespaceAware(true); }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jvm.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
