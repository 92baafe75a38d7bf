/*
 * Holds the legal pages' URLs; a null URL makes its UrlSpan link do nothing.
 */
package com.navent.realestate.common.vo

/** The legal pages' URLs, as the preferences hold them (null when absent). */
class REUrlHelper(
    val policies: String?,
    val termsOfUse: String?,
    val dataProtection: String?,
    val inquiryBook: String?,
    val termsOfContract: String?,
)

enum class LeadType { FOR_CALL }
