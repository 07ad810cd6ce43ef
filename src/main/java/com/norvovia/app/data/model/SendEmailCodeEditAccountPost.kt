/*
 * Holds email, phone and user ID, all non-null and required.
 */
package com.norvovia.app.data.model

class SendEmailCodeEditAccountPost (
    val email : String,
    val phone : String,
    val userID : String
)
