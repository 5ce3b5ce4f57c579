/*
 * Holds one question and its answer as mutable strings.
 */
package tw.gov.draronor.mydata.domain

data class Faq(var q: String, var ans: String)
