/*
 * Reports work specs whose j.d flag is set as constrained while the Boolean from the tracker in
 * field b of g_2.d(...) is false.
 */
package app.constraints;

import android.content.Context;

import b2.o_2;
import e2.a_2;
import z1.g_2;

public class BatteryNotLowController extends ConstraintController<Boolean> {
    public BatteryNotLowController(Context context, a_2 eventExecutor) {
        super(g_2.d(context, eventExecutor).b);
    }

    @Override
    public boolean hasConstraint(o_2 workSpec) {
        return workSpec.j.d;
    }

    @Override
    public boolean isConstrainedValue(Boolean value) {
        // A value of true means the spec is met and false means it is constrained; null never
        // reaches this method.
        return !value;
    }
}
