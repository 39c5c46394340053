package com.torroren.android.sdk.brand.views.notifications.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.common.util.image.ImageLoader
import com.torroren.android.sdk.brand.views.notifications.Notification
import org.apache.commons.lang3.time.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class NotificationRecyclerViewAdapter(
    val notifications: List<Notification>,
    val context: Context
) : RecyclerView.Adapter<NotificationRecyclerViewAdapter.NotificationViewHolder>() {

    var clickListener: ((Notification) -> Unit)? = null

    override fun getItemCount(): Int = notifications.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.apply(notifications[position], this, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val rowItem = LayoutInflater.from(parent.context).inflate(
            R.layout.pn_cardview_row_layout,
            parent,
            false
        )
        return NotificationViewHolder(rowItem)
    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cvPushNotification: CardView = itemView.findViewById(R.id.cvPushNotification)
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        var tvReceivingTime: TextView = itemView.findViewById(R.id.tvReceivingTime)
        var ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)

        private fun isSameDay(date1: Date, date2: Date): Boolean {
            val iso8601Format = SimpleDateFormat("yyyyMMdd", Locale.US)
            val date1Text = iso8601Format.format(date1)
            val date2Text = iso8601Format.format(date2)
            return date1Text == date2Text
        }

        @SuppressLint("SimpleDateFormat")
        fun apply(
            notification: Notification,
            adapter: NotificationRecyclerViewAdapter,
            context: Context
        ) {
            tvTitle.text = notification.title
            tvDescription.text = notification.message
            val notificationDate = try {
                DateUtils.parseDate(notification.date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
            } catch (e: ParseException) {
                Date()
            }
            if (isSameDay(notificationDate, Date())) {
                tvReceivingTime.text = context.getString(R.string.PushNotificationToday)
            } else {
                val iso8601Format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US)
                tvReceivingTime.text = iso8601Format.format(notificationDate)
            }
            if (URLUtil.isValidUrl(notification.imageUrl)) {
                val image = ImageLoader.loadBitmap(notification.imageUrl!!)
                if (image != null) {
                    ivIcon.setImageBitmap(image)
                } else {
                    ivIcon.setImageResource(0)
                }
            } else {
                ivIcon.setImageResource(0)
            }

            val branding = BrandingHolder.branding()
            if (!notification.read) {
                tvTitle.setTypeface(null, Typeface.BOLD)
                tvDescription.setTypeface(null, Typeface.BOLD)

                tvReceivingTime.setTextColor(branding.universalPrimary(context))
                tvReceivingTime.setTypeface(null, Typeface.BOLD)
            } else {
                tvTitle.setTypeface(null, Typeface.NORMAL)
                tvDescription.setTypeface(null, Typeface.NORMAL)

                tvReceivingTime.setTextColor(branding.universalPrimary(context))
                tvReceivingTime.setTypeface(null, Typeface.NORMAL)
            }

            cvPushNotification.setOnClickListener { adapter.clickListener?.invoke(notification) }
        }

    }

}
