/*
 * SAX callbacks that build one PatchEntry per patch element and append it to the caller's list in
 * document order. Attribute values are applied when the element starts and child text when each
 * child ends, so a child value overrides an attribute of the same name.
 */
package com.zenlavex.homemate.common.patch;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * Reads the patch list XML into PatchEntry items: each <patch> element, with fileName, md5, url
 * and tags ('#'-separated) as attributes or as child elements.
 */
public class PatchListHandler extends DefaultHandler {
    private static final String TAG_PATCH = "patch";

    private final List<PatchEntry> patchList;
    private PatchEntry current;
    private final StringBuilder text = new StringBuilder();

    public PatchListHandler(List<PatchEntry> patchList) {
        this.patchList = patchList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = elementName(localName, qName);
        // Cleared at every element start because characters() may arrive in several pieces and
        // must collect only the current element's text.
        text.setLength(0);
        if (TAG_PATCH.equals(name)) {
            current = new PatchEntry();
            for (int i = 0; i < attributes.getLength(); i++) {
                setField(current, elementName(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i));
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = elementName(localName, qName);
        // Elements outside a patch element are ignored.
        if (current == null) {
            return;
        }
        if (TAG_PATCH.equals(name)) {
            patchList.add(current);
            current = null;
        } else {
            // Any other element inside a patch sets a field from its trimmed text, and names that
            // setField does not know are dropped. For example, <md5> ab12 </md5> sets md5 to ab12.
            setField(current, name, text.toString().trim());
        }
    }

    /**
     * A parser without namespace support leaves localName empty, so the qualified name is used
     * instead.
     */
    private static String elementName(String localName, String qName) {
        return localName != null && localName.length() > 0 ? localName : qName;
    }

    private static void setField(PatchEntry entry, String name, String value) {
        if ("fileName".equals(name)) {
            entry.setFileName(value);
        } else if ("md5".equals(name)) {
            entry.setMd5(value);
        } else if ("url".equals(name)) {
            entry.setUrl(value);
        } else if ("tags".equals(name)) {
            entry.setTags(value);
        }
    }
}
