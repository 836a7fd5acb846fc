package com.app.pharma.utils

import java.util.Calendar

object AppUtils {
    /**
     * Greeting for the current hour: morning 5-11, afternoon 12-16, evening 17-20, night otherwise.
     */
    val greetingMessage: String?
        get() = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            in 5..11 -> "Good Morning"
            in 12..16 -> "Good Afternoon"
            in 17..20 -> "Good Evening"
            else -> "Good Night"
        }
}
