package com.navent.realestate.listing.data.repos

/** What the contact form sends for a posting; [share] tells whether name and phone were kept. */
class ContactRequest(
    val email: String,
    val message: String,
    val name: String,
    val phone: String,
    val share: Boolean,
)
