package com.norvovia.app.data.model

/**
 * Only a Retrofit return type: nothing reads its fields.
 */
class BookingAvailableEstablishments
