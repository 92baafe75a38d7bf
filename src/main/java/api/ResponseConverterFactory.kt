/*
 * Converts String answers from the raw response text. Retrofit asks converter factories in the
 * order they were added, so this one must come before the JSON converter.
 */
package api

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Reads plain-text answers (String results) as they are; other types go on to the JSON converter. */
class ResponseConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit) =
        if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
}
