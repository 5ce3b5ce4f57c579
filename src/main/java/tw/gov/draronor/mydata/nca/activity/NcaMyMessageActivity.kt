/*
 * Carries one compile-time constant, zero, in its companion; instances hold no state.
 */
package tw.gov.draronor.mydata.nca.activity

/**
 * What SortingComparator reads of the military side's message list: its default count.
 */
class NcaMyMessageActivity {

    companion object {
        const val defaultCount = 0
    }
}
