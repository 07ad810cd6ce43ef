/*
 * Pairs a required non-null email and phone, with no defaults.
 */
package com.norvovia.app.data.model

class SendEmailCodeCreateAccountPost (
    val email : String,
    val phone : String
)
