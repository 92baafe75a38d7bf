/*
 * Hands out a Retrofit builder preset with the API base URL, two converters and a LiveData call
 * adapter, leaving the caller to finish and build it.
 */
package app.provider

import api.LiveDataCallAdapterFactory
import api.ResponseConverterFactory
import javax.inject.Provider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Supplies a preconfigured, not yet built, Retrofit builder. */
class RetrofitProvider(val config: AppConfig) : Provider<Retrofit.Builder> {

    /**
     * Retrofit tries converters in the order they are added, so ResponseConverterFactory gets
     * first chance at each type before Gson, which uses config.json. Each call returns a new
     * builder.
     */
    override fun get(): Retrofit.Builder =
        Retrofit.Builder()
            .baseUrl("https://api.listings.example/")
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(config.json))
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
}
