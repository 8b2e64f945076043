/*
 * Runs one of two loading steps for the live player, chosen by the reload flag, and returns
 * whether something was found. With reload, it rebuilds the activity's category list from the
 * stream database. Without it, it takes the category at categoryIndex, shows its name as the title
 * and loads that category's live streams into streamList. The second step reads the list the first
 * one builds.
 */
package app.player.callbacks;

import android.widget.TextView;

import app.database.StreamDbHelper;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.player.classicoplu.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class LoadCategoriesTask implements Callable {

    public final boolean reload;
    public final StreamLivePlayerActivity activity;

    public LoadCategoriesTask(boolean reload, StreamLivePlayerActivity activity) {
        this.reload = reload;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        boolean reload = this.reload;
        StreamLivePlayerActivity activity = this.activity;
        StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (reload) {
            try {
                // The list is replaced before it is filled, so a failure midway leaves a partial
                // list on the activity.
                activity.categoryList = new ArrayList<>();
                ArrayList<CategoryModel> livecategories = new StreamDbHelper(activity).getCategories("live", "live", true);
                if (!livecategories.isEmpty()) {
                    // Keep only categories for which live streams exist
                    for (CategoryModel category : livecategories) {
                        // A category is kept only if it has at least one live stream, so empty
                        // categories never show.
                        if (new StreamDbHelper(activity).hasStream(category.getCategoryId(), "live", "live")) {
                            ArrayList<CategoryModel> categoryList = activity.categoryList;
                            if (categoryList != null) {
                                categoryList.add(category);
                            }
                        }
                    }
                }
                // Add UnCategorized if streams exist
                if (new StreamDbHelper(activity).hasStream("-2", "live", "live")) {
                    CategoryModel unCategorized = new CategoryModel();
                    unCategorized.setCategoryName("UnCategories");
                    unCategorized.setCategoryId("-2");
                    ArrayList<CategoryModel> categoryList = activity.categoryList;
                    if (categoryList != null) {
                        categoryList.add(unCategorized);
                    }
                }
                // Add FAVORITES if streams exist
                if (new StreamDbHelper(activity).hasStream("-3", "favourite", "live")) {
                    CategoryModel fav = new CategoryModel();
                    fav.setCategoryName("FAVORITES");
                    fav.setCategoryId("-3");
                    ArrayList<CategoryModel> categoryList = activity.categoryList;
                    if (categoryList != null) {
                        // Favorites go to the front, so with live categories A and B and both
                        // special groups present, the list reads FAVORITES, A, B, UnCategories.
                        categoryList.add(0, fav);
                    }
                }
                ArrayList<CategoryModel> categories = activity.categoryList;
                // True only when at least one category remains after filtering; any exception is
                // printed and reported as false.
                return Boolean.valueOf(!(categories == null || categories.isEmpty()));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            ArrayList<CategoryModel> categoryList = activity.categoryList;
            // categoryIndex must be a valid index into the list; a null list leaves no current
            // category.
            activity.currentCategory = categoryList == null ? null : categoryList.get(activity.categoryIndex);
            TextView textView = (TextView) activity.findViewCached(R.id.tvTitle);
            if (textView != null) {
                CategoryModel cat = activity.currentCategory;
                String title = cat != null ? cat.getCategoryName() : null;
                textView.setText(title != null ? title : "");
            }
            StreamDbHelper helper = new StreamDbHelper(activity);
            CategoryModel currentCat = activity.currentCategory;
            // With no current category, the id passed is null.
            activity.streamList = helper.getStreams(currentCat != null ? currentCat.getCategoryId() : null, "live", "live");
            return Boolean.valueOf(!activity.streamList.isEmpty());
        }
    }
}
