/*
 * One listener class serves several dialogs by holding three untyped slots whose meaning depends
 * on kind, which onClick casts back. Kind 3 expects (RadioGroup, SortListener, Dialog). Every
 * other kind, not only 4, is read as (Dialog, FileActionListener, FileModel). Passing the slots in
 * the wrong order therefore fails with a ClassCastException only when the button is clicked.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.player.classicoplu.R;
import com.velbevel.ndplayer.models.FileModel;

import app.listener.FileActionListener;
import app.listener.SortListener;

/**
 * Dialog buttons of the local-media dialogs, chosen by kind: 3 saves the sort choice, 4 shows the
 * file info.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Read only in onClick, to pick the branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogActionClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3:
                RadioGroup radioGroup = (RadioGroup) this.first;
                SortListener sortListener = (SortListener) this.second;
                Dialog sortDialog = (Dialog) this.third;
                // The same codes the sort dialog reads: 1 A to Z, 2 Z to A, 0 default.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                // Stays 0 when no button is checked (-1) or when the checked id is neither A to Z
                // nor Z to A.
                int sortType = 0;
                if (checkedId == R.id.rb_atoz) {
                    sortType = 1;
                } else if (checkedId == R.id.rb_ztoa) {
                    sortType = 2;
                }
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                sortDialog.dismiss();
                sortListener.onSortSelected(sortType);
                break;
            // Every kind other than 3 takes this path.
            default:
                Dialog dialog = (Dialog) this.first;
                FileActionListener fileActionListener = (FileActionListener) this.second;
                FileModel fileModel = (FileModel) this.third;
                // Dismissed before onInfo, as in the sort branch.
                dialog.dismiss();
                fileActionListener.onInfo(fileModel);
                break;
        }
    }
}
