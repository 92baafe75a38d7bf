/*
 * Declares the listings server's endpoints; every call returns LiveData of ApiResponse, and
 * LiveDataCallAdapterFactory starts the request as soon as the method is called.
 */
package api

import androidx.lifecycle.LiveData
import com.navent.realestate.listing.data.repos.ContactRequest
import listing.Page
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The listings server's API. */
interface ListingsApi {

    /** A page of one list: alerts (of [alertId]), contacted, favorites or visited. */
    @GET("postings/{list}")
    fun postings(@Path("list") list: String, @Query("alert_id") alertId: String?): LiveData<ApiResponse<Page>>

    /**
     * Sets or clears a posting's favourite flag on the server; the answer is read as plain text.
     */
    @PUT("favorites/{id}")
    fun favorite(@Path("id") id: String, @Query("checked") checked: Boolean): LiveData<ApiResponse<String>>

    @POST("postings/{id}/contact")
    fun contact(@Path("id") id: String, @Body request: ContactRequest): LiveData<ApiResponse<String>>

    @GET("postings/{id}/phones")
    fun phones(@Path("id") id: String, @Query("session") session: Boolean): LiveData<ApiResponse<List<String>>>

    /**
     * Records a lead for a posting; the body is sent as a map whose values may be null.
     */
    @POST("postings/{id}/leads")
    fun lead(@Path("id") id: String, @Body lead: Map<String, String?>): LiveData<ApiResponse<String>>
}
