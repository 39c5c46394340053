package com.torroren.android.sdk.brand.pushnotification

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torroren.android.R
import com.torroren.android.sdk.brand.pushnotification.data.PnDataDbDaoV1
import com.torroren.android.sdk.brand.pushnotification.data.PnDbHelper
import com.torroren.android.core.branding.config.BrandingHolder
import java.text.DateFormat
import java.util.Date
import java.util.Locale

class RecyclerViewAdapter(
    var list: MutableList<PnDataDbDaoV1>,
    var context: Context
) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
    private var lastPosition = -1
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cvPushNotification: CardView = itemView
            .findViewById(R.id.cvPushNotification)
        var tvTitle: TextView = itemView
            .findViewById(R.id.tvTitle)
        var tvDescription: TextView = itemView
            .findViewById(R.id.tvDescription)
        var tvReceivingTime: TextView = itemView
            .findViewById(R.id.tvReceivingTime)
        var ivIcon: ImageView =
            itemView.findViewById(R.id.ivIcon)

        var rlPushNotification: RelativeLayout =
            itemView.findViewById(R.id.rlPushNotification)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pn_cardview_row_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    fun insert(position: Int, data: PnDataDbDaoV1) {
        list.add(position, data)
        notifyItemInserted(position)
    }

    fun remove(data: PnDataDbDaoV1) {
        val position = list.indexOf(data)
        list.removeAt(position)
        notifyItemRemoved(position)

        val db = PnDbHelper(context)
        val lastRow = data
        db.deleteARow(lastRow)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.tvTitle.text = list[position].title
        holder.tvDescription.text = list[position].description

        val bitmap = list[position].imageBitmap
        holder.ivIcon.setImageBitmap(bitmap)

        val today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(Date())
        if (list[position].timeStamp.contains(today)) {
            holder.tvReceivingTime.text = context.getString(R.string.PushNotificationToday)
        } else {
            holder.tvReceivingTime.text = list[position].timeStamp
        }
        setPnStyle(holder, list[position].wasOpened)

        holder.cvPushNotification.setOnClickListener { view: View ->

            if (list[position].link != null)
            {
                if (list[position].link!!.isNotEmpty())
                {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(list[position].link))
                    intent.putExtra("isPushNotificationLink", list[position].link)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    view.context.startActivity(intent)
                }
            }

            val pnDbHelper = PnDbHelper(view.context)
            var pnDataV: PnDataDbDaoV1 = list[position]
            pnDataV.wasOpened = true
            pnDbHelper.updateRow(pnDataV)
            setPnStyle(holder, true)
        }
        setAnimation(holder.rlPushNotification, position)
    }

    private fun setPnStyle(holder: ViewHolder, isOpened: Boolean) {
        val brandConfig = BrandingHolder.branding()
        //Change style of the pushNotifications
        if (!isOpened) {
            holder.tvTitle.setTypeface(null,Typeface.BOLD)
            holder.tvDescription.setTypeface(null,Typeface.BOLD)
            holder.tvReceivingTime.setTextColor(brandConfig.universalPrimary(context))
            holder.tvReceivingTime.setTypeface(null, Typeface.BOLD)
        } else {
            holder.tvTitle.setTypeface(null,Typeface.NORMAL)
            holder.tvDescription.setTypeface(null,Typeface.NORMAL)
            holder.tvReceivingTime.setTextColor(brandConfig.universalSecondary(context))
            holder.tvReceivingTime.setTypeface(null, Typeface.NORMAL)
        }
    }

    //Animation for pushNotifications
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(
                context,
                android.R.anim.slide_in_left
            )
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

}
