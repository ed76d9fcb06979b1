/*
 * Declares the backend endpoints as Retrofit suspend calls, resolved relative to the base URL that
 * ApiClient ends with /api/, so the paths here carry no leading slash. Group-scoped calls name
 * their group in an X-Group-Id header rather than the path, while auth, group listing, account and
 * FCM calls carry none. Calls declared without a return type discard the response body, and
 * Retrofit throws on a non-2xx status.
 */
package com.example.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {
    /**
     * Returns the raw Response so a caller can read the status without parsing a body.
     */
    @GET("ping") suspend fun ping(): retrofit2.Response<Unit>
    /**
     * Register and login send the same AuthReq and both return AuthRes.
     */
    @POST("auth/register") suspend fun register(@Body req: AuthReq): AuthRes
    @POST("auth/login") suspend fun login(@Body req: AuthReq): AuthRes
    @POST("groups") suspend fun createGroup(@Body req: CreateGroupReq): CreateGroupRes
    @POST("groups/join") suspend fun joinGroup(@Body req: JoinGroupReq)
    @GET("users/me/groups") suspend fun getMyGroups(): List<GroupResponse>
    /**
     * The group id travels as a header, so the same path serves every group.
     */
    @GET("group/data") suspend fun getGroupData(@Header("X-Group-Id") groupId: String): GroupDataResponse
    @GET("groups/version") suspend fun getGroupVersion(@Header("X-Group-Id") groupId: String): GroupVersionResponse
    @POST("bills") suspend fun createBill(@Header("X-Group-Id") groupId: String, @Body req: CreateBillReq)
    @DELETE("bills/{bill_id}") suspend fun deleteBill(@Header("X-Group-Id") groupId: String, @Path("bill_id") billId: String)
    @PUT("bills/{bill_id}") suspend fun editBill(@Header("X-Group-Id") groupId: String, @Path("bill_id") billId: String, @Body req: EditBillReq)
    /**
     * Marks the whole bill paid; settleShare below acts on a single bill share.
     */
    @PUT("bills/{bill_id}/mark_paid") suspend fun markBillAsPaid(@Header("X-Group-Id") groupId: String, @Path("bill_id") billId: String, @Body req: MarkBillPaidReq)
    @PUT("bill_shares/{share_id}/settle") suspend fun settleShare(@Header("X-Group-Id") groupId: String, @Path("share_id") shareId: String, @Body req: SettleShareReq)
    @POST("settlements") suspend fun createSettlement(@Header("X-Group-Id") groupId: String, @Body req: CreateSettlementReq)
    @PUT("settlements/{settlement_id}/respond") suspend fun respondSettlement(@Header("X-Group-Id") groupId: String, @Path("settlement_id") settlementId: String, @Body req: RespondSettlementReq)
    @DELETE("settlements/{settlement_id}") suspend fun deleteSettlement(@Header("X-Group-Id") groupId: String, @Path("settlement_id") settlementId: String)
    /**
     * POST without a body; only the path id and group header select the settlement.
     */
    @POST("settlements/{settlement_id}/undo") suspend fun undoSettlement(@Header("X-Group-Id") groupId: String, @Path("settlement_id") settlementId: String)
    /**
     * No user id is sent; the target comes from the group header plus the Authorization token
     * added by ApiClient's interceptor.
     */
    @DELETE("group/user") suspend fun deleteUser(@Header("X-Group-Id") groupId: String)
    @POST("group/remind") suspend fun sendReminder(@Header("X-Group-Id") groupId: String)
    /**
     * Account-wide, with no group header, unlike deleteUser above.
     */
    @DELETE("users/me") suspend fun deleteAccount()
    @POST("fcm-token") suspend fun registerFcm(@Body req: FcmTokenReq)
    // Retrofit rejects @Body on plain @DELETE, so the body-carrying form is declared explicitly
    @HTTP(method = "DELETE", path = "fcm-token", hasBody = true) suspend fun unregisterFcm(@Body req: FcmTokenReq)
    /**
     * Uses no group header and needs no token, though the interceptor still adds one when
     * available.
     */
    @GET("app/version") suspend fun checkAppVersion(): AppVersionInfo
}
