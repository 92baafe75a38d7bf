package converter

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/** Converts JSON bodies with the app's Gson. */
object JsonConverterFactory {
    fun create(json: Gson): Converter.Factory = GsonConverterFactory.create(json)
}
