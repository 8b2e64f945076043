package app.constraints;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks one kind of constraint for a set of work specs and reports its state to a callback.
 *
 * @param <T> the type of the tracked constraint state
 */
public abstract class ConstraintController<T> implements x1.a_2<T> {

    public final List<String> matchingWorkSpecIds = new ArrayList<>();
    public ConstraintsCallback listener;
    public z1.d<T> tracker;
    public T currentValue;

    public ConstraintController(z1.d<T> tracker) {
        this.tracker = tracker;
    }

    /**
     * Replaces the tracked work specs with those of the given ones that have this constraint.
     *
     * @param workSpecs the work specs to check
     */
    public void replaceWorkSpecs(Iterable<b2.o_2> workSpecs) {
        // Clearing first means a spec missing from the new iterable stops being tracked here.
        matchingWorkSpecIds.clear();
        for (b2.o_2 spec : workSpecs) {
            if (hasConstraint(spec)) {
                matchingWorkSpecIds.add(spec.a_5);
            }
        }

        if (matchingWorkSpecIds.isEmpty()) {
            // No matching work specs, so stop listening to the tracker.
            tracker.b(this);
        } else {
            z1.d<T> constraintTracker = tracker;
            // The tracker's lock is held so adding this controller and reading the first state
            // happen as one step.
            synchronized (constraintTracker.c) {
                // The cached state is delivered to this controller only when add reports a change.
                if (constraintTracker.d.add(this)) {
                    // The first listener reads the initial state and starts the tracking.
                    if (constraintTracker.d.size() == 1) {
                        constraintTracker.e = constraintTracker.a();
                        s1.j_2.c().a(z1.d.f, String.format("%s: initial state = %s",
                                constraintTracker.getClass().getSimpleName(), constraintTracker.e));
                        constraintTracker.d();
                    }
                    // Stores the tracker's cached state and notifies the listener with it.
                    a(constraintTracker.e);
                }
            }
        }

        // Notifies again with the stored value, so the listener hears about the new spec set even
        // when nothing was delivered above.
        notifyListener(listener, currentValue);
    }

    /**
     * Receives the latest constraint state from the tracker.
     */
    @Override
    public void a(T currentValue) {
        this.currentValue = currentValue;
        notifyListener(listener, currentValue);
    }

    /**
     * Check if this value represents a constrained state.
     *
     * @param value Non-null constraint value
     * @return {@code true} if the value represents a constrained state
     */
    public abstract boolean isConstrainedValue(T value);

    /**
     * Verify whether the work spec has a particular constraint
     *
     * @param workSpec The work spec to verify
     * @return {@code true} If the work spec has a particular constraint
     */
    public abstract boolean hasConstraint(b2.o_2 workSpec);

    /**
     * Reports every tracked id as unmet, or the ids that pass the listener's own check as met,
     * under the listener's lock.
     */
    public final void notifyListener(ConstraintsCallback listener, T value) {
        // Nothing is reported without tracked specs or without a listener.
        if (matchingWorkSpecIds.isEmpty() || listener == null) {
            return;
        }
        // A null value counts as constrained, so isConstrainedValue is only ever given non-null
        // values.
        if (value == null || isConstrainedValue(value)) {
            List<String> workSpecIds = matchingWorkSpecIds;
            // The listener must be an x1.d; any other ConstraintsCallback fails here with
            // ClassCastException.
            x1.d workConstraintsTracker = (x1.d) listener;
            synchronized (workConstraintsTracker.c) {
                x1.c_2 callback = workConstraintsTracker.a;
                if (callback != null) {
                    callback.c(workSpecIds);
                }
            }
        } else {
            List<String> workSpecIds = matchingWorkSpecIds;
            x1.d workConstraintsTracker = (x1.d) listener;
            synchronized (workConstraintsTracker.c) {
                ArrayList<String> metWorkSpecIds = new ArrayList<>();
                for (String workSpecId : workSpecIds) {
                    // Only ids that pass x1.d's own check go into the met list; the rest are left
                    // out.
                    if (workConstraintsTracker.a(workSpecId)) {
                        s1.j_2.c().a(x1.d.d, String.format("Constraints met for %s", workSpecId));
                        metWorkSpecIds.add(workSpecId);
                    }
                }
                x1.c_2 callback = workConstraintsTracker.a;
                if (callback != null) {
                    callback.e(metWorkSpecIds);
                }
            }
        }
    }

    public interface ConstraintsCallback {
    }
}
