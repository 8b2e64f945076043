/*
 * Lists installed applications in a RecyclerView, showing each app's label, package name and icon
 * through the context's PackageManager. Each row's container gets a click listener built from this
 * adapter, the bound position and the code 1. OnAppClickListener declares a callback taking a
 * package name and an activity name, and the instance passed in is held in clickListener.
 */
package app.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.classicoplu.R

class ExternalPlayerAdapter(
    val context: Context,
    val apps: List<ApplicationInfo>,
    var clickListener: OnAppClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAppClickListener {
        fun onAppSelected(packageName: String?, activityName: String?)
    }

    /**
     * Fetched once at construction and reused for every label and icon load in onBindViewHolder.
     */
    var packageManager: PackageManager = context.packageManager

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val appHolder = holder as AppViewHolder
        appHolder.appNameView.text = apps[position].loadLabel(packageManager)
        appHolder.packageNameView.text = apps[position].packageName
        appHolder.logoView.setImageDrawable(apps[position].loadIcon(packageManager))
        // The position is captured at bind time. apps is a read-only List property, so positions
        // stay matched to rows unless that list is changed elsewhere.
        appHolder.containerView.setOnClickListener(ItemClickListener(this, position, 1))
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var packageNameView = itemView.findViewById<TextView>(R.id.tv_packagename)
        var appNameView = itemView.findViewById<TextView>(R.id.tv_appname)
        var logoView = itemView.findViewById<ImageView>(R.id.iv_app_logo)
        var containerView = itemView.findViewById<LinearLayout>(R.id.ll_outer)
    }
}
