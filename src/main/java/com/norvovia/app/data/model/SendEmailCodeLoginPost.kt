/*
 * Wraps one required non-null string that takes a phone or email.
 */
package com.norvovia.app.data.model

class SendEmailCodeLoginPost (
    val phoneOrEmail : String
)
