// Stand-in for Firebase instance ids (no Firebase project or push server here): asking for the
// instance id ends unsuccessfully.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task

class FirebaseInstanceId private constructor() {
    val instanceId: Task<String>
        get() = Task(false)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
