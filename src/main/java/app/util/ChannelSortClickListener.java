/*
 * Handles the confirm click of a sort dialog. It reads which radio button is checked, stores a
 * matching sort code for the given type through SortUtils, then calls the action listener and
 * dismisses the dialog. The four fields are captured at construction time and used only inside
 * onClick.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.player.classicoplu.R;

import app.listeners.ActionListener;

public final class ChannelSortClickListener implements View.OnClickListener {
    public final ActionListener callBack;
    public final Dialog dialog;
    public final RadioGroup radioGroup;
    public final String type;

    public ChannelSortClickListener(RadioGroup radioGroup, String type, ActionListener actionListener, Dialog dialog) {
        this.radioGroup = radioGroup;
        this.type = type;
        this.callBack = actionListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RadioGroup radioGroupSorting = radioGroup;
        String type = this.type;
        ActionListener actionListener = callBack;
        Dialog dialog = this.dialog;

        // Each of these throws a NullPointerException with its label before anything is saved;
        // radioGroup itself is not checked.
        java.util.Objects.requireNonNull(type, "$type");
        java.util.Objects.requireNonNull(actionListener, "$callBack");
        java.util.Objects.requireNonNull(dialog, "$dialog");

        int checkedRadioButtonId = radioGroupSorting.getCheckedRadioButtonId();
        // Codes by button: top added 1, A to Z 2, Z to A 3, channel ascending 4, channel
        // descending 5.
        switch (checkedRadioButtonId) {
            case R.id.rb_atoz:
                SortUtils.saveSortOrder(type, "2");
                break;
            case R.id.rb_channel_asc:
                SortUtils.saveSortOrder(type, "4");
                break;
            case R.id.rb_channel_desc:
                SortUtils.saveSortOrder(type, "5");
                break;
            case R.id.rb_top_added:
                SortUtils.saveSortOrder(type, "1");
                break;
            case R.id.rb_ztoa:
                SortUtils.saveSortOrder(type, "3");
                break;
            // Any other id, including -1 when no button is checked, stores "0".
            default:
                SortUtils.saveSortOrder(type, "0");
                break;
        }
        // Runs after the code is stored, so the listener already sees the new value, and the
        // dialog is dismissed only after that.
        actionListener.onAction();
        dialog.dismiss();
    }
}
