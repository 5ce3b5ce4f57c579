/*
 * Orders lists of family-member maps or MessageItems, with the mode fixed at construction. Each
 * call casts both arguments to the type its mode expects, so a mismatched element throws
 * ClassCastException.
 */
package app.handlers

import app.model.MessageItem

/**
 * 通用排序比較器
 * mode: 0=家庭成員(稱謂優先), 1=家庭成員(生日), 2=訊息列表(時間降序), 其他=NCA訊息(時間降序)
 */
class SortingComparator(private val mode: Int) : Comparator<Any> {

    override fun compare(o: Any, o1: Any): Int {
        when (mode) {
            // 家庭成員依稱謂排序（F 最前，M 排在 F 以外之前，f 排在 m 之前）
            0 -> {
                val lhs = o as HashMap<String, String>
                val rhs = o1 as HashMap<String, String>

                // 依 F、M、f、m 的順序，其他稱謂排在最後；同稱謂者維持原順序
                val order = listOf("m", "f", "M", "F")
                // Indexes are m=0, f=1, M=2, F=3, and any other code gets -1. Comparing rhs
                // against lhs puts the higher index first: lhs F (3) against rhs M (2) gives
                // 2.compareTo(3) = -1, so F sorts earlier.
                return order.indexOf(rhs["relationCode"]).compareTo(order.indexOf(lhs["relationCode"]))
            }

            // 依生日 由小到大排序
            1 -> {
                val lhs = o as HashMap<String, String>
                val rhs = o1 as HashMap<String, String>

                // Dates compare as strings, and the call throws if either map lacks birthYyymmdd.
                return lhs["birthYyymmdd"]!!.compareTo(rhs["birthYyymmdd"]!!)
            }

            // 訊息列表依時間 由新到舊排序
            2 -> {
                val lhs = o as MessageItem
                val rhs = o1 as MessageItem

                // Swapping the operands sorts newest first; the else branch does the same.
                return rhs.time.compareTo(lhs.time)
            }

            // NCA訊息依時間 由新到舊排序
            else -> {
                val lhs = o as MessageItem
                val rhs = o1 as MessageItem

                return rhs.time.compareTo(lhs.time)
            }
        }
    }
}
