// Stand-in for a preference class of the settings screen's library (its name is scrambled and
// kept as it is): it records what it is told.
package de.Maxr1998.modernpreferences.preferences

open class E1ZmvCrugydgQcmOkWj {
    var value = false
        private set
    var updates = 0
        private set

    fun JokzQNAf6H2P(value: Boolean) {
        this.value = value
    }

    fun lux7bVjGlf8AHcAa() {
        updates++
    }
}
