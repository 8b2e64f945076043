/*
 * Lists saved user profiles, marks the one that is currently logged in, and routes taps, long
 * presses and menu choices to a UserActionListener. onCreateViewHolder inflates each row into a
 * ViewHolder. onBindViewHolder writes the name and username as HTML-styled text, picks the icon by
 * comparing the row with stored session and login-type values, and wires the handlers.
 * showPopupMenu opens the edit and delete menu and hands the choice to a UserMenuListener, which
 * calls back into this adapter's listener. users is read directly, so whoever changes it must
 * notify the adapter.
 */
package app.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.UserActionListener
import app.database.AppPrefs
import app.database.SessionPrefs
import app.util.EditDeleteMenuItemListener
import app.util.htmlToSpanned
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.utils.SwipeRevealLayout
import com.player.classicoplu.R

class UserListAdapter(
    var activity: Activity,
    var listener: UserActionListener,
    val users: ArrayList<MultiUserDBModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val user = users[position]
        // An unnamed profile shows its p1 value instead, or an empty string when p1 is also null.
        val displayName = if (user.name.isNullOrEmpty()) user.p1.orEmpty() else user.name
        // Inline HTML makes only the label bold and black; the value after it keeps the TextView's
        // own style.
        viewHolder.nameText.text = htmlToSpanned("<font color='#000000'><b>${activity.getString(R.string.name)}:</b></font> $displayName")
        viewHolder.urlText.text = htmlToSpanned("<font color='#000000'><b>${activity.getString(R.string.username)}:</b></font> ${user.p1.orEmpty()}")

        // A missing preferences object or key gives an empty string, and the login type falls back
        // to xtream code api. To count as logged in, a row needs p1, p2, name and type to equal
        // these four values exactly.
        val username = SessionPrefs.prefs?.getString("username", "") ?: ""
        val password = SessionPrefs.prefs?.getString("password", "") ?: ""
        val name = SessionPrefs.prefs?.getString("name", "") ?: ""
        val loginType = AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"

        // The profile that is currently logged in gets the white icons
        if (username == user.p1 && password == user.p2 && name == user.name && loginType == user.type) {
            // Within each branch, m3u playlist profiles get a playlist icon and every other type
            // gets the profile icon.
            if (user.type == "xtream code m3u") {
                val icon = ContextCompat.getDrawable(activity, R.drawable.ic_playlist_white)
                viewHolder.profileImage.setImageDrawable(icon)
            } else {
                val icon = ContextCompat.getDrawable(activity, R.drawable.ic_profile_eyes_white)
                viewHolder.profileImage.setImageDrawable(icon)
            }
        } else {
            // Other profiles get the black or plain variants. Every branch sets a drawable, so a
            // recycled row never keeps an earlier row's highlight.
            if (user.type == "xtream code m3u") {
                val icon = ContextCompat.getDrawable(activity, R.drawable.ic_playlist_black)
                viewHolder.profileImage.setImageDrawable(icon)
            } else {
                val icon = ContextCompat.getDrawable(activity, R.drawable.ic_profile_eyes)
                viewHolder.profileImage.setImageDrawable(icon)
            }
        }

        // Both the foreground and the next icon select the user; the delete icon passes only its
        // userid.
        viewHolder.foreground.setOnClickListener { listener.onUserSelected(user) }
        viewHolder.nextIcon.setOnClickListener { listener.onUserSelected(user) }
        viewHolder.deleteIcon.setOnClickListener { listener.onDeleteUser(user.userid) }
        // Taps on the card and on outerLayout are forwarded with performClick, so they run
        // whatever click handler the target view holds.
        viewHolder.cardOuter.setOnClickListener { viewHolder.innerLayout.performClick() }
        viewHolder.editIcon.setOnClickListener { showPopupMenu(it, user) }
        viewHolder.outerLayout.setOnClickListener { viewHolder.nextIcon.performClick() }
        // The text views are marked selected so single-line text can marquee-scroll if the layout
        // enables it.
        viewHolder.urlText.isSelected = true
        viewHolder.nameText.isSelected = true
        // Long presses differ by area. The outer layout opens the menu, the card and foreground
        // select the user, and the inner layout starts editing. Each returns true to consume the
        // press.
        viewHolder.outerLayout.setOnLongClickListener {
            showPopupMenu(it, user)
            true
        }
        viewHolder.cardOuter.setOnLongClickListener {
            listener.onUserSelected(user)
            true
        }
        viewHolder.innerLayout.setOnLongClickListener {
            listener.onEditUser(user)
            true
        }
        viewHolder.foreground.setOnLongClickListener {
            listener.onUserSelected(user)
            true
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.user_adapter_layout, viewGroup, false)
        return ViewHolder(view)
    }

    fun showPopupMenu(anchor: View, user: MultiUserDBModel) {
        // Menu item clicks go to an EditDeleteMenuItemListener built around a UserMenuListener
        // bound to this adapter and this user.
        val callback = UserMenuListener(this, user)
        val popupMenu = PopupMenu(activity, anchor)
        popupMenu.inflate(R.menu.menu_profile_edit)
        popupMenu.setOnMenuItemClickListener(EditDeleteMenuItemListener(callback))
        popupMenu.show()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val urlText: TextView = itemView.findViewById(R.id.tvURL)
        val nameText: TextView = itemView.findViewById(R.id.tvUsername)
        val cardOuter: CardView = itemView.findViewById(R.id.cardOuter)
        val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        val nextIcon: ImageView = itemView.findViewById(R.id.iv_next)
        val editIcon: ImageView = itemView.findViewById(R.id.ivEdit)
        val deleteIcon: ImageView = itemView.findViewById(R.id.delete_icon)
        val foreground: RelativeLayout = itemView.findViewById(R.id.rlForeground)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.llOuter)
        val innerLayout: LinearLayout = itemView.findViewById(R.id.ll_inner_outer)
        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipelayout)
    }
}
