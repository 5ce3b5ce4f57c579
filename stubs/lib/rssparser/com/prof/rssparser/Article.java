/*
 * Stand-in for the RSS-Parser library's Article (com.prof.rssparser), which no registry here
 * serves. Own code: one RSS 2.0 <item>, holding the fields the app reads.
 */
package com.prof.rssparser;

import java.util.Date;

public class Article {
    private String title;
    private String author;
    private String link;
    private Date pubDate;
    private String description;
    private String content;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    /** The item's pubDate, or null when it is missing or in no known date form. */
    public Date getPubDate() { return pubDate; }
    public void setPubDate(Date pubDate) { this.pubDate = pubDate; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    /** content:encoded when the item has it, otherwise its description. */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
