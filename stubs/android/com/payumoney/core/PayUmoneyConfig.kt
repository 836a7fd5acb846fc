// Stands in for PayUmoneyConfig of the PayUmoney SDK (not served by any registry): holds the UI
// settings the app sets; the billing stand-in shows no UI, so nothing reads them.
package com.payumoney.core

class PayUmoneyConfig private constructor() {
    var doneButtonText: String? = null
    var payUmoneyActivityTitle: String? = null

    fun disableExitConfirmation(disable: Boolean) {}

    companion object {
        private val instance = PayUmoneyConfig()
        fun getInstance(): PayUmoneyConfig = instance
    }
}
