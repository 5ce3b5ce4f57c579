package tw.gov.draronor.mydata.nca.vo

/**
 * One military news article from the RSS feed: the feed parser's Article (title, link, pubDate,
 * content). The list built by the parser reaches the news screens as this type.
 */
typealias NcaNewsVo = com.prof.rssparser.Article
