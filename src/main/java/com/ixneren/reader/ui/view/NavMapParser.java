/*
 * SAX handler that turns a navigation map into two tables keyed by play order: the src of each
 * content element and the trimmed text of each text element. startElement and endElement both go
 * through handleElement, where a null Attributes marks an end tag, and characters collects text
 * between them. The playOrder field holds the number from the latest navPoint start, so content
 * and text read after it are filed under that number. A static helper separately pulls the inner
 * text of the first matching tag out of a raw HTML string.
 */
package com.ixneren.reader.ui.view;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NavMapParser extends DefaultHandler {

    public String currentSrc;

    public String currentLabel;

    public int playOrder;

    public Hashtable<Integer, String> srcByPlayOrder = new Hashtable<>();
    public Hashtable<Integer, String> textByPlayOrder = new Hashtable<>();
    public String currentText;

    static public String extractTagContent(String html, String tag){
        String starttag = "<" + tag;
        String endtag = "</" + tag + ">";

        // find a start tag followed by '>' or whitespace
        int ps = html.indexOf(starttag);
        // Skips matches that only begin a longer tag name: for tag "p", "<para" is rejected
        // because the character after "<p" is 'a', while "<p>" and "<p class" are accepted.
        while (ps != -1){
            // A start tag at the very end of the string has no following character to check, so
            // nothing is returned.
            if (ps + tag.length() + 1 >= html.length()) return null;
            char next = html.charAt(ps + tag.length() + 1);
            if (next == '>' || Character.isWhitespace(next)) break;
            ps = html.indexOf(starttag, ps + 1);
        }

        if (ps == -1)
            return null;

        ps = html.indexOf(">", ps);
        if (ps == -1)
            return null;

        // The end tag is searched only after the start tag's '>', and the text between them is
        // returned; for "<b>hi</b>" with tag "b" this gives "hi".
        int pe = html.indexOf(endtag, ps);
        if (pe == -1)
            return null;
        return html.substring(ps + 1, pe);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handleElement(localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handleElement(localName, qName, null);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each call appends the chunk to currentText. It is trimmed and read when a text element
        // ends.
        currentText = (currentText == null ? "" : currentText) + new String(ch, start, length);
    }

    // attributes == null marks the end of an element
    public void handleElement(String name, String qName, Attributes attributes) {
        if (attributes == null){
            if (qName.equals("text")){
                // Text seen before any navPoint has set a playOrder is dropped, because 0 is the
                // field's initial value.
                if (this.playOrder == 0){
                    return;
                }
                this.textByPlayOrder.put(this.playOrder, this.currentText.trim());
                this.currentText = "";
            }
            return;
        }
        if (qName.equals("navPoint")){
            int index = attributes.getIndex("playOrder");
            if (index >= 0){
                this.playOrder = Integer.parseInt(attributes.getValue("playOrder"));
            }
            return;
        }

        if (qName.equals("text")){
            this.currentText = "";
            return;
        }

        if (qName.equals("content")){
            int index = attributes.getIndex("src");
            if (index >= 0){
                this.currentSrc = attributes.getValue("src");
                // Filed under the current play order; a later content for the same order replaces
                // the earlier src.
                srcByPlayOrder.put(this.playOrder, this.currentSrc);
            }
            return;
        }
    }
}
