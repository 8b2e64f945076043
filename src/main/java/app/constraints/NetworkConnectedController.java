/*
 * Tracks work specs that need a CONNECTED network type and reads b_2 states from the tracker in
 * field c of g_2.d(...).
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import b2.o_2;
import e2.a_2;
import s1.k_2;
import x1.b_2;
import z1.g_2;

public class NetworkConnectedController extends ConstraintController<b_2> {
    public NetworkConnectedController(Context context, a_2 taskExecutor) {
        super(g_2.d(context, taskExecutor).c);
    }

    @Override
    public boolean hasConstraint(o_2 workSpec) {
        return workSpec.j.a == k_2.CONNECTED;
    }

    @Override
    public boolean isConstrainedValue(b_2 value) {
        // From API 26 both a and b must be true, so a=true with b=false still counts as
        // constrained; older versions look at a alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !(value.a && value.b);
        } else {
            return !value.a;
        }
    }
}
