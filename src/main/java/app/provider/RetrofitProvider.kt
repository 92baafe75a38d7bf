package app.provider

import api.LiveDataCallAdapterFactory
import api.ResponseConverterFactory
import converter.JsonConverterFactory
import javax.inject.Provider
import retrofit2.Retrofit

/** Supplies a preconfigured, not yet built, Retrofit builder. */
class RetrofitProvider(val config: AppConfig) : Provider<Retrofit.Builder> {

    /**
     * Retrofit tries converter factories in the order added, so ResponseConverterFactory gets the
     * first chance before the JSON converter.
     */
    override fun get(): Retrofit.Builder =
        Retrofit.Builder()
            .baseUrl("https://api.listings.example/")
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(JsonConverterFactory.create(config.json))
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
}
