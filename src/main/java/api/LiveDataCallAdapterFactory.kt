/*
 * Lets Retrofit interfaces return LiveData<ApiResponse<T>>. The factory unwraps the two type
 * layers to find T, and the adapter enqueues the call and posts one ApiResponse holding either the
 * body or an error text.
 */
package api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/** An API answer: its body, or why the call failed (the server's answer, or the connection's error). */
class ApiResponse<T>(val body: T?, val error: String?)

/** Adapts calls that return LiveData<ApiResponse<T>>: each call starts at once and posts its answer. */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other adapter factories.
        if (getRawType(returnType) != LiveData::class.java) return null
        // For LiveData<ApiResponse<Page>> this is ApiResponse<Page>; the next line takes Page from
        // it, and Page becomes the type the converters parse.
        val response = getParameterUpperBound(0, returnType as ParameterizedType)
        val body = getParameterUpperBound(0, response as ParameterizedType)
        return object : CallAdapter<Any, LiveData<ApiResponse<Any>>> {
            override fun responseType() = body

            override fun adapt(call: Call<Any>) = MutableLiveData<ApiResponse<Any>>().also { data ->
                call.enqueue(object : Callback<Any> {
                    // The error text is the HTTP code followed by the error body's text, e.g. "404
                    // " then the body.
                    override fun onResponse(call: Call<Any>, response: Response<Any>) = data.postValue(
                        if (response.isSuccessful) ApiResponse(response.body(), null)
                        else ApiResponse(null, "${response.code()} ${response.errorBody()?.string()}"),
                    )

                    // A connection failure carries the Throwable's toString.
                    override fun onFailure(call: Call<Any>, t: Throwable) = data.postValue(ApiResponse(null, "$t"))
                })
            }
        }
    }
}
