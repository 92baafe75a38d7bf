package app.provider

import com.google.gson.Gson

/** The app-level module that ServiceProvider is given. */
class AppModule

/** The app's configuration: the JSON parser of its API client. */
class AppConfig(val json: Gson)

/** Marks a screen that holds its own view binding. */
interface ViewBindingHolder
