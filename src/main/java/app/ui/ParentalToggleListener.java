/*
 * Toggles the parental lock on one category row when it is clicked. It flags the parental-control
 * activity to return a result, clears cached objects, and then either deletes the lock row for
 * this category and the current user or inserts a new one. After that it flips the model's
 * selected flag and changes the row icon to match. The model's isSelected flag stands for
 * "currently locked", and it must match the stored rows for the next click to take the right
 * branch.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.database.AppPrefs;
import app.database.ParentalControlDb;
import app.util.AppUtilsKt;

import com.velbevel.devplayer.activities.ParentalControlActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.player.classicoplu.R;

public final class ParentalToggleListener implements View.OnClickListener {
    public final ParentalCategoryAdapter adapter;
    public final CategoryModel model;
    public final ParentalCategoryAdapter.ParentalCategoryViewHolder holder;

    public ParentalToggleListener(ParentalCategoryAdapter parentalCategoryAdapter, CategoryModel categoryModel, ParentalCategoryAdapter.ParentalCategoryViewHolder parentalCategoryViewHolder) {
        this.adapter = parentalCategoryAdapter;
        this.model = categoryModel;
        this.holder = parentalCategoryViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ParentalCategoryAdapter parentalCategoryAdapter = this.adapter;
        CategoryModel categoryModel = this.model;
        ParentalCategoryAdapter.ParentalCategoryViewHolder parentalCategoryViewHolder = this.holder;
        Context context = parentalCategoryAdapter.getContext();
        // Only a ParentalControlActivity context gets setHasResult; the change is still applied
        // from any other context.
        if (context instanceof ParentalControlActivity) {
            ((ParentalControlActivity) context).setHasResult(true);
        }
        AppUtilsKt.clearCacheObjects();
        // A selected category is currently locked, so this branch unlocks it.
        if (categoryModel.isSelected()) {
            // The flag is cleared before the delete runs, so a failed delete still leaves the row
            // showing as unlocked.
            categoryModel.setSelected(false);
            ParentalControlDb parentalControlDb = parentalCategoryAdapter.getPrefs();
            String categoryId = categoryModel.getCategoryId();
            SQLiteDatabase writableDatabase = parentalControlDb.getWritableDatabase();
            // The open database is stored on the helper so the finally block can close that same
            // handle through getDatabase.
            parentalControlDb.setDatabase(writableDatabase);
            if (writableDatabase != null) {
                try {
                    SharedPreferences preferences = AppPrefs.prefs;
                    // Falls back to "-1" when prefs are absent or hold null, so the delete still
                    // has a user argument.
                    String userId = "-1";
                    if (preferences != null) {
                        String storedUserId = preferences.getString("userId", "-1");
                        if (storedUserId != null) {
                            userId = storedUserId;
                        }
                    }
                    // Deletes only the row that matches both this category and this user;
                    // String.valueOf turns a null category id into the text "null".
                    writableDatabase.delete("table_parental_control", "category_id=? AND userid=?",
                            new String[]{String.valueOf(categoryId), userId});
                } catch (Exception e) {
                    // Errors are printed and dropped, and the finally block still closes the
                    // database.
                    e.printStackTrace();
                } finally {
                    SQLiteDatabase database = parentalControlDb.getDatabase();
                    if (database != null) {
                        database.close();
                    }
                }
            }
        } else {
            // Locking writes the row first and then marks the model as selected.
            parentalCategoryAdapter.getPrefs().insert(categoryModel, false);
            categoryModel.setSelected(true);
        }
        // The icon view may be null; the lock state changes anyway.
        ImageView lockIcon = parentalCategoryViewHolder.getLockIcon();
        if (lockIcon != null) {
            Drawable drawable;
            // The password icon marks a locked category and the unlock icon an open one.
            if (categoryModel.isSelected()) {
                drawable = ContextCompat.getDrawable(parentalCategoryAdapter.getContext(), R.drawable.ic_password);
            } else {
                drawable = ContextCompat.getDrawable(parentalCategoryAdapter.getContext(), R.drawable.ic_unlock);
            }
            lockIcon.setImageDrawable(drawable);
        }
    }
}
