package config

object ContactConstants {
    const val contactType = "contact_form"
}
