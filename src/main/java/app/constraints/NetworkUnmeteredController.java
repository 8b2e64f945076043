/*
 * Tracks work specs that need an unmetered network and reports them as constrained from the b_2
 * state of the field c tracker.
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import b2.o_2;
import e2.a_2;
import s1.k_2;
import x1.b_2;
import z1.g_2;

public class NetworkUnmeteredController extends ConstraintController<b_2> {

    public NetworkUnmeteredController(Context context, a_2 taskExecutor) {
        super(g_2.d(context, taskExecutor).c);
    }

    @Override
    public boolean hasConstraint(o_2 workSpec) {
        final k_2 requiredNetworkType = workSpec.j.a;
        // TEMPORARILY_UNMETERED is matched only from API 30; on older devices specs with that type
        // are not tracked by this controller.
        return requiredNetworkType == k_2.UNMETERED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && requiredNetworkType == k_2.TEMPORARILY_UNMETERED);
    }

    @Override
    public boolean isConstrainedValue(b_2 state) {
        // Field c has the opposite sense here compared with the metered controller: a=true with
        // c=false is met, while c=true keeps the spec constrained.
        return !state.a || state.c;
    }
}
