/* Stand-in for the SAX RSS reader library's RssReader: parses an RSS 2.0 document with SAX. */
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RssReader {
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm Z"};

    /**
     * Parses the text of an RSS 2.0 document.
     */
    public static RssFeed read(String source) throws SAXException, IOException {
        // This version only parses text that is already in memory, so the caller must fetch the
        // document first. The library's read instead takes a URL or an InputStream and reads the
        // document from it.
        RssHandler handler = new RssHandler();
        try {
            SAXParserFactory.newInstance().newSAXParser()
                    .parse(new InputSource(new StringReader(source)), handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        return handler.feed;
    }

    static Date parseDate(String text) {
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Collects the text of the elements directly inside each item.
     */
    private static class RssHandler extends DefaultHandler {
        final RssFeed feed = new RssFeed();
        private final List<String> path = new ArrayList<String>();
        private final StringBuilder text = new StringBuilder();
        private RssItem item;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String name = name(localName, qName);
            path.add(name);
            text.setLength(0);
            if ("item".equals(name)) {
                item = new RssItem();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String name = name(localName, qName);
            path.remove(path.size() - 1);
            if ("item".equals(name) && item != null) {
                feed.addRssItem(item);
                item = null;
            } else if (item != null && !path.isEmpty() && "item".equals(path.get(path.size() - 1))) {
                String value = text.toString();
                if ("title".equals(name)) {
                    item.title = value;
                } else if ("link".equals(name)) {
                    item.link = value;
                } else if ("description".equals(name)) {
                    item.description = value;
                } else if ("content:encoded".equals(name)) {
                    item.content = value;
                } else if ("pubDate".equals(name)) {
                    item.pubDate = parseDate(value);
                }
            }
            text.setLength(0);
        }

        private static String name(String localName, String qName) {
            return qName != null && qName.length() > 0 ? qName : localName;
        }
    }
}
