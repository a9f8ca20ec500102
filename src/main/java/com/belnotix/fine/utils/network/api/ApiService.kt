package com.belnotix.fine.utils.network.api

import com.belnotix.fine.bean.HttpResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The exchange's REST endpoints, relative to ApiConstants.BASE_URL.
 */
interface ApiService {
    /** Sends a verification code by SMS; operationType says what the code is for. */
    @FormUrlEncoded
    @POST("common/send_mobile_code")
    fun sendMobileCode(
        @Field("countryCode") countryCode: String,
        @Field("mobile") mobile: String,
        @Field("operationType") operationType: Int,
        @Field("geetest_challenge") challenge: String,
        @Field("geetest_validate") validate: String,
        @Field("geetest_seccode") seccode: String
    ): Observable<HttpResult<String>>

    /** Sends a verification code by email. */
    @FormUrlEncoded
    @POST("common/send_email_code")
    fun sendEmailCode(
        @Field("email") email: String,
        @Field("operationType") operationType: Int,
        @Field("geetest_challenge") challenge: String,
        @Field("geetest_validate") validate: String,
        @Field("geetest_seccode") seccode: String
    ): Observable<HttpResult<String>>

    /** Ends the session of the token sent with the request. */
    @POST("user/logout")
    fun logout(): Observable<HttpResult<Any>>
}
