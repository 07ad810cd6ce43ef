/*
 * Price query input where duration and bookingType have no defaults and must be passed.
 */
package com.norvovia.app.data.model

class BookPricePost(
       val startTime: String? = null,
       val duration: Int?,
       val fieldId: String? = null,
       val date: String?= null,
       val bookingType: Int?
)
