package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' task listener (the served Task library needs Play services).
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
