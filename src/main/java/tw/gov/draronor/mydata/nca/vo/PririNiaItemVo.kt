/*
 * Holds one item's content text and link URL, neither nullable.
 */
package tw.gov.draronor.mydata.nca.vo

class PririNiaItemVo(
    /*標案內容*/
    val content: String,
    /*連結網址*/
    val url: String,
)
