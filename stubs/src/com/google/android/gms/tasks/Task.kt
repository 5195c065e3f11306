// Stand-in for Play services' Task, as far as the app calls it.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/**
 * A task that has already ended, successfully or not; listeners are told at once.
 */
class Task<T>(val isSuccessful: Boolean) {
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
