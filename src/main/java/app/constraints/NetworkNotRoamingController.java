/*
 * Tracks work specs whose required network type is NOT_ROAMING, reading b_2 states from the field
 * c tracker of g_2.d(...).
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import b2.o_2;
import e2.a_2;
import s1.j_2;
import s1.k_2;
import x1.b_2;
import z1.g_2;

public class NetworkNotRoamingController extends ConstraintController<b_2> {

    public static final String TAG = j_2.e("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, a_2 taskExecutor) {
        super(g_2.d(context, taskExecutor).c);
    }

    @Override
    public boolean hasConstraint(o_2 workSpec) {
        return workSpec.j.a == k_2.NOT_ROAMING;
    }

    @Override
    public boolean isConstrainedValue(b_2 state) {
        // Below API 24 this logs on every call and checks field a only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            j_2.c().a(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.a;
        }
        // From API 24 both a and d must be true; a=true with d=false keeps the spec constrained.
        return !state.a || !state.d;
    }
}
