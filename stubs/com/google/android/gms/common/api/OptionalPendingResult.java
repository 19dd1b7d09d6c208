// Stand-in for Google Play services: a result that may already be done.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }
}
