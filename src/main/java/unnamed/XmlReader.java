/*
 * Builds a PropertyElement tree from an XML stream by pulling kXML events and handing them to a
 * HistoryNavigator rooted at a new empty element. A start tag opens a named child with its
 * attributes copied into a Hashtable, an end tag calls advance, and text goes to logMessage. A
 * parser exception is rethrown as an IOException carrying its message.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an XML stream into a PropertyElement tree; the returned element is the document, whose
 * child is the root element.
 */
public final class XmlReader {
	public static PropertyElement parse(InputStream in, String encoding) throws IOException {
		PropertyElement document = new PropertyElement();
		Navigator navigator = new HistoryNavigator(document);
		KXmlParser parser = new KXmlParser();
		try {
			parser.setInput(in, encoding);
			navigator.reset();
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Hashtable attributes = new Hashtable();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					navigator.open(parser.getName(), attributes);
				} else if (event == XmlPullParser.END_TAG) {
					navigator.advance();
				} else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
					navigator.logMessage(parser.getText());
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
		return document;
	}
}
