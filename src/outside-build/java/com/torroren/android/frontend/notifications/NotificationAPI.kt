package com.torroren.android.frontend.notifications

import T2.e_2
import android.content.Context
import f3.d_2
import h3.c_2
import h3.j_2
import h3.l_2
import k3.B_2
import k3.z_2
import t3.i_2

internal class NotificationAPI(
  private val baseURL: String,
  private val context: Context,
  private val client: e_2 = createNotificationClient(context)
) {

  suspend fun registerFCM(
    install_id: String, firebase_token: String?, bundle_id: String
  ): B_2 {
    val request = d_2()
    i_2.n0(request, "$baseURL/api/v2/register_fcm")
    X1.e_2.z(request, "install_id", install_id)
    X1.e_2.z(request, "firebase_token", firebase_token)
    X1.e_2.z(request, "bundle_id", bundle_id)
    X1.e_2.z(request, "platform", "Android")
    request.b = z_2.c
    val response: c_2 = l_2(request, client).b(j_2(2, null))
    return response.f()
  }

  suspend fun getNotifications(
    install_id: String,
    date_after: String? = null
  ): c_2 {
    val request = d_2()
    i_2.n0(request, "$baseURL/api/v2/notifications")
    X1.e_2.z(request, "install_id", install_id)
    if (date_after != null) {
      X1.e_2.z(request, "date_after", date_after)
    }
    request.b = z_2.b
    val response: c_2 = l_2(request, client).b(j_2(2, null))
    return response
  }

  suspend fun setRead(
    delivery_id: String,
    install_id: String,
    read_status: Boolean = true
  ): B_2 {
    val request = d_2()
    i_2.n0(request, "$baseURL/api/v2/notifications/set_read")
    X1.e_2.z(request, "delivery_id", delivery_id)
    X1.e_2.z(request, "install_id", install_id)
    X1.e_2.z(request, "read_status", read_status)
    request.b = z_2.c
    val response: c_2 = l_2(request, client).b(j_2(2, null))
    return response.f()
  }
}
