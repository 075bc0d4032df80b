/*
 * Yields longs from first toward finalValue in steps of step, with finalValue last. The end is
 * detected by equality, so finalValue must be reachable from first by whole steps.
 */
package app.attrs

class LongProgressionIterator(
    first: Long,
    private val finalValue: Long,
    private val step: Long,
) : LongIteratorBase() {

    /**
     * Empty when first already lies past finalValue in the step's direction.
     */
    private var hasNext: Boolean = if (step > 0) first <= finalValue else first >= finalValue

    private var nextValue: Long = if (hasNext) {
        first
    } else {
        finalValue
    }

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = nextValue
        if (value == finalValue) {
            if (!hasNext) {
                throw NoSuchElementException()
            }
            hasNext = false
        } else {
            nextValue += step
        }
        return value
    }
}
