/*
 * Stand-in for the RSS-Parser library's Parser (com.prof.rssparser), which no registry here
 * serves. Own code: fetches an RSS 2.0 feed with OkHttp on a background thread, reads its <item>
 * elements with XmlPullParser and hands the articles, or the failure, to the OnTaskCompleted
 * callback on that background thread.
 */
package com.prof.rssparser;

import org.xmlpull.v1.XmlPullParserFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an RSS feed into Article objects: execute runs fetch on a new thread, and fetch needs a
 * 2xx response with a body before it hands the stream to parse. parse fills an Article only
 * between an item's start and end tags, and copies description into content when no
 * content:encoded came. text collects nested text until the element's depth returns to zero. Dates
 * matching none of DATE_FORMATS become null. Call onFinish before execute, or the outcome is
 * dropped.
 */
public class Parser {

    public interface OnTaskCompleted {
        void onTaskCompleted(ArrayList<Article> list);

        void onError(Exception e);
    }

    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
    };

    private final OkHttpClient client;
    private OnTaskCompleted onComplete;

    public Parser() {
        this(new OkHttpClient());
    }

    public Parser(OkHttpClient client) {
        this.client = client;
    }

    public void onFinish(OnTaskCompleted onComplete) {
        this.onComplete = onComplete;
    }

    /** Starts fetching and parsing url; the callback set by onFinish gets the outcome. */
    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Article> articles;
                try {
                    articles = fetch(url);
                } catch (Exception e) {
                    if (onComplete != null) onComplete.onError(e);
                    return;
                }
                if (onComplete != null) onComplete.onTaskCompleted(articles);
            }
        }, "rss-parser").start();
    }

    private ArrayList<Article> fetch(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return parse(body.byteStream());
        }
    }

    /** Reads the <item> elements of an RSS 2.0 document, in document order. */
    public static ArrayList<Article> parse(InputStream in) throws Exception {
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(in, null);
        ArrayList<Article> articles = new ArrayList<>();
        Article article = null;
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = xpp.getName();
                if ("item".equalsIgnoreCase(name)) {
                    article = new Article();
                } else if (article != null) {
                    if ("title".equalsIgnoreCase(name)) {
                        article.setTitle(text(xpp));
                    } else if ("link".equalsIgnoreCase(name)) {
                        article.setLink(text(xpp));
                    } else if ("pubDate".equalsIgnoreCase(name)) {
                        article.setPubDate(parseDate(text(xpp)));
                    } else if ("author".equalsIgnoreCase(name) || "dc:creator".equalsIgnoreCase(name)) {
                        article.setAuthor(text(xpp));
                    } else if ("description".equalsIgnoreCase(name)) {
                        article.setDescription(text(xpp));
                    } else if ("content:encoded".equalsIgnoreCase(name)) {
                        article.setContent(text(xpp));
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(xpp.getName()) && article != null) {
                if (article.getContent() == null) article.setContent(article.getDescription());
                articles.add(article);
                article = null;
            }
        }
        return articles;
    }

    /** The text of the current element (CDATA included), leaving the parser on its end tag. */
    private static String text(XmlPullParser xpp) throws Exception {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = xpp.nextToken();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                sb.append(xpp.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return sb.toString().trim();
    }

    private static Date parseDate(String value) {
        if (value == null || value.isEmpty()) return null;
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
