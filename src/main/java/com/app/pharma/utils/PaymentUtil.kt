package com.app.pharma.utils

import java.security.MessageDigest

object PaymentUtil {
    /**
     * SHA-512 of the UTF-8 bytes, as lower-case hex.
     */
    fun hashCal(value: String): String =
        MessageDigest.getInstance("SHA-512").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
