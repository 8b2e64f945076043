/*
 * Binds the caller's own list (the same ArrayList, not a copy) to rows showing the two stored
 * names and the app icon from PackageManager. The click and long-click handlers receive the
 * adapter and the row position, and they reach players and listener through it.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.classicoplu.R
import com.velbevel.devplayer.models.ExternalPlayerModelClass

/**
 * The saved external players (playerUrl holds the app name, playerName the package). A tap or a
 * long press offers removal; the listener hears when the last one is gone.
 */
class PlayerAdapter(
    @JvmField val context: Context,
    @JvmField val players: ArrayList<ExternalPlayerModelClass>,
    @JvmField val listener: OnListEmptyListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lets the screen react once no players are left in the list.
     */
    interface OnListEmptyListener {
        fun onListEmpty()
    }

    override fun getItemCount(): Int = players.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PlayerViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val playerHolder = holder as PlayerViewHolder
        val player = players[position]
        playerHolder.appNameView.text = player.playerUrl
        playerHolder.packageNameView.text = player.playerName
        try {
            // getApplicationIcon takes a package name, so playerName must hold one. A package that
            // is not installed throws NameNotFoundException.
            playerHolder.logoView.setImageDrawable(context.packageManager.getApplicationIcon(player.playerName))
        } catch (e: PackageManager.NameNotFoundException) {
            // Null also clears an icon left behind by a recycled row.
            playerHolder.logoView.setImageDrawable(null)
        }
        // The position is captured when the row is bound. It stays valid only until the list
        // changes and the rows are bound again.
        playerHolder.containerView.setOnClickListener(ItemClickListener(this, position, 0))
        playerHolder.containerView.setOnLongClickListener(PlayerLongClickListener(this, position))
    }

    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val appNameView: TextView = itemView.findViewById(R.id.tv_appname)
        val packageNameView: TextView = itemView.findViewById(R.id.tv_packagename)
        val logoView: ImageView = itemView.findViewById(R.id.iv_app_logo)
        val containerView: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }
}
