/*
 * Drives an activation screen. onViewCreated binds a LogViewModel to the inflated layout, attaches
 * LiveData observers and click handlers, and stores a generated MAC address both as the view
 * model's password and in AppPrefs under "mac". attemptLogin takes the text from et_p1 as the view
 * model's userName and sends it with that stored password through a Retrofit PlayerApi activate
 * call. The response goes to a LoginCallback that wraps the same view model. Views are looked up
 * once and cached in viewMap, which is emptied when the view hierarchy is destroyed.
 */
package app.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.callbacks.DispatchCallback
import app.callbacks.ListDispatchObserver
import app.callbacks.MultiDispatchCallback
import app.callbacks.ResultCallbacks
import app.callbacks.ViewClickListener
import app.database.AppPrefs
import com.player.classicoplu.databinding.FragmentNigolBinding
import app.velbetor.LoginCallback
import app.util.ActivationResponseHandler
import app.util.ApiClient
import app.util.ButtonBackgroundFocusListener
import app.util.DialogHelper
import app.util.PlayerApi
import app.util.StreamLauncher
import app.util.decodeBase64Text
import app.util.generateMacAddress
import app.util.normalizeServerUrl
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.player.classicoplu.R
import java.util.Random

class ActivationFragment : Fragment(), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Stays null until onViewCreated, and attemptLogin does nothing while it is null.
     */
    var viewModel: LogViewModel? = null
    var binding: FragmentNigolBinding? = null
    /**
     * Maps a view id to its View so repeated lookups skip findViewById, and only non-null results
     * are stored.
     */
    var viewMap : MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentNigolBinding.inflate(inflater, container, false)
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed hierarchy, so findCachedView fills the map again from
        // the next view instead of returning detached views.
        viewMap.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize ViewModel
        viewModel = ViewModelProvider(this).get(LogViewModel::class.java)
        // The binding's lifecycle owner is the hosting activity, not viewLifecycleOwner, so
        // data-bound updates follow the activity's lifecycle.
        binding?.setLifecycleOwner(activity)
        binding?.setViewModel(viewModel)

        // Observe messages
        viewModel?.messageResId?.observe(viewLifecycleOwner, DispatchCallback(this, 7))
        viewModel?.toastResId?.observe(viewLifecycleOwner, MultiDispatchCallback(this, 3))
        viewModel?.loading?.observe(viewLifecycleOwner, ListDispatchObserver(this, 2))
        viewModel?.smartData?.observe(viewLifecycleOwner, ResultCallbacks(this, 4))

        // VPN button setup
        findCachedView(R.id.buttonVpn)?.visibility = View.GONE
        findCachedView(R.id.buttonVpn)?.setOnClickListener(EmptyClickListener.INSTANCE)
        val vpnBaseModels = mutableListOf<Any>()

        vpnBaseModels.apply {
            context?.let { context ->
                findCachedView(R.id.buttonLogin)?.setOnFocusChangeListener(
                    ButtonBackgroundFocusListener(
                        findCachedView(R.id.buttonLogin) as Button?,
                        context,
                        R.drawable.button1_drawable,
                        R.drawable.button1_drawable
                    )
                )
            }
        }

        // Input field hints
        (findCachedView(R.id.et_p1) as EditText?)?.hint =
            getString(if (isActivationMode) R.string.activation_code else R.string.username)

        // Login button
        findCachedView(R.id.buttonLogin)?.setOnClickListener(ViewClickListener(this, 16))
        // tvHelp is handled by this fragment's onClick, which opens a support email when a context
        // is attached.
        findCachedView(R.id.tvHelp)?.setOnClickListener(this)

        // Result is not used
        (Random().nextInt(8378600) + 10000).toString()

        // Display MAC address
        val macAddress = generateMacAddress(requireContext())
        // The generated MAC address becomes the password that attemptLogin sends with the
        // activation code.
        viewModel?.password = macAddress
        // The editor is nullable, so nothing is stored when it is null, and
        // SharedPreferences.Editor.apply writes asynchronously.
        AppPrefs.editor?.putString("mac", macAddress)
        AppPrefs.editor?.apply()

        val displayInput = "Mac Address: $macAddress"
        (findCachedView(R.id.tvMacAddress) as TextView?)?.text = displayInput
    }


    /**
     * Read only once, when onViewCreated sets the hint, so changing it afterwards does not update
     * a hint already shown; the default true selects the activation_code hint.
     */
    var isActivationMode: Boolean = true

    /**
     * Dispatches by view id, and any other id is ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonLogin -> attemptLogin()
            R.id.tvHelp -> {
                context?.let {
                    StreamLauncher.sendSupportEmail(it, true)

                }
            }
        }
    }

    /**
     * Returns the cached view when one exists; otherwise it searches the current fragment view. It
     * returns null before onCreateView, after the view is destroyed, or when the id is absent.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewMap[viewId] != null) {
            return viewMap[viewId]
        }

        val child = view?.findViewById<View>(viewId)
        if (child != null) {
            viewMap[viewId] = child
            return child
        }
        return null
    }


    /**
     * Checks the entered code, then starts an asynchronous activation request; the outcome is
     * reported only through the view model's LiveData.
     */
    fun attemptLogin() {
        viewModel?.let { vm ->
            val activationCode = (findCachedView(R.id.et_p1) as EditText).text.toString()
            // The raw untrimmed text is stored, so surrounding spaces are also sent to the server.
            vm.userName = activationCode


            var isValid = true
            // Trims control characters and spaces, like Java's String.trim()
            if (activationCode.trim { it <= ' ' }.isEmpty()) {
                vm.messageResId.value = 1
                isValid = false
            }

            // The request is sent only when the input is non-blank and DialogHelper.isAppValid()
            // returns true.
            if (isValid && DialogHelper.isAppValid()) {
                vm.currentIndex = 0

                if (activationCode.isEmpty()) {
                    vm.messageResId.value = 0
                    return
                }

                // Loading is switched on before the call so observers can show progress while the
                // request is in flight.
                vm.loading.value = true
                val password = vm.password

                val loginCallback = LoginCallback(vm)

                try {
                    val apiClient = ApiClient.instance
                    // The base URL comes from an encoded constant that is decoded and passed
                    // through normalizeServerUrl before the client is built.
                    val retrofit = apiClient.getClient(
                        normalizeServerUrl(decodeBase64Text("aHR0cDovL2NvYnJhc3BvcnQuYXBpLWFuZHJvaWQud2luL2NvYnJh"))
                    )

                    val call = retrofit.create(PlayerApi::class.java)
                        .activate(activationCode, password)

                    // enqueue runs the request off the main thread, and ActivationResponseHandler
                    // passes the result on to loginCallback.
                    call?.enqueue(ActivationResponseHandler(loginCallback))
                } catch (e: Exception) {
                    loginCallback.onError("Something went wrong, Please try again")
                }
            }
        }
    }
}
