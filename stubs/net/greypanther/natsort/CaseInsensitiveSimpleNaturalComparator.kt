// Stand-in for net.greypanther's natural-order comparator (net.greypanther.natsort), which no registry here
// serves. It compares texts case-insensitively, and runs of digits by their numeric value ("Ep 9" < "ep 10").
package net.greypanther.natsort

class CaseInsensitiveSimpleNaturalComparator<T : CharSequence> private constructor() : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        var i = 0
        var j = 0
        while (i < a.length && j < b.length) {
            if (a[i].isDigit() && b[j].isDigit()) {
                val startA = i
                val startB = j
                while (i < a.length && a[i].isDigit()) i++
                while (j < b.length && b[j].isDigit()) j++
                val numberA = a.substring(startA, i).trimStart('0')
                val numberB = b.substring(startB, j).trimStart('0')
                val byNumber = if (numberA.length != numberB.length) numberA.length - numberB.length else numberA.compareTo(numberB)
                if (byNumber != 0) return byNumber
            } else {
                val byChar = a[i].lowercaseChar().compareTo(b[j].lowercaseChar())
                if (byChar != 0) return byChar
                i++
                j++
            }
        }
        return (a.length - i) - (b.length - j)
    }

    companion object {
        @JvmStatic
        fun <T : CharSequence> getInstance(): Comparator<T> = CaseInsensitiveSimpleNaturalComparator()
    }
}
